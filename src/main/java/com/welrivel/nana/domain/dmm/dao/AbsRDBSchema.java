package com.welrivel.nana.domain.dmm.dao;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.helper.QObjectCopyHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <b>RDBSchema base class.</b>
 * <p>
 * Overriding this class to implement all kinds of RDBMS. This class is like
 * {@link ResultSetMetaData} which provides more informational ways to describe
 * the scheme of a relational table. Every {@link AbsBizModel} has it's own
 * {@link IRDBSchema} used to generate table.
 * <p>
 * Like an B+Tree, the <code>RDBSchema</code> also can be multi-leveled. How do
 * we describing the two kinds of N:M relationship(such as "Country<-->City"),
 * or more than two kinds of N:M relationship(such as
 * "Dept<-->Emp<-->BankAccount").
 * <p>
 * 1. Generate RDBSchema for "Country" by using reference
 * "Country --> PK_Country", and nest RDBSchema for "City" into Country's
 * RDBSchema, by using assossciation "City.country --> PK_Country"
 * <p>
 * 2. Generate RDBSchema for "Country", and two-level nest RDBSchema design for
 * Dept, Emp and BankAccount.
 * <p>
 * 3. Multi-level RDBSchema design support not only for Table/Field
 * <code>DDL</code>, but also the complex <code>DQL</code> design.
 */
public abstract class AbsRDBSchema implements IRDBSchema {

  // ---------------------------------------------------------------------------
  // CONSTANTS
  // ---------------------------------------------------------------------------

  /**
   * The default indent for each next level.
   */
  protected static final int DEFAULT_INDENT_SIZE = 3;

  /**
   * The log utility.
   */
  private static final NaNaLog log = NaNaLogFactory.getLog(AbsRDBSchema.class);

  private static final long serialVersionUID = 1L;

  // ---------------------------------------------------------------------------
  // MEMBERS
  // ---------------------------------------------------------------------------

  /**
   * The database type to match this <code>RDBSchema</code>;
   */
  private DmmDbType dbType;

  /**
   * The data model of root level.
   */
  private Type type;

  /**
   * The table name .
   */
  private String tableName;

  /**
   * <ul>
   * <li>The property which relate <code>this<code> RDBSchema
   * to it's parent. When "<code>containedProperty == null</code>",
   * "<code>this</code>" is the root level of RDBSchema</li>
   * <li>The property can also be intercepted property which has a reference
   * relationship. See {@link PropInterceptRefData}</li>
   * </ul>
   */
  private Property containedProperty;

  /**
   * The column list, which contained the column meta data.
   */
  private List<IColMetaData> columns = new java.util.ArrayList<IColMetaData>();

  /**
   * If this is a <code>dummy RDBSchema</code>.
   */
  private boolean dummy = false;

  // ---------------------------------------------------------------------------
  // methods
  // ---------------------------------------------------------------------------

  /**
   * @param pProp
   *          meta data of a column.
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#addColumn(IColMetaData)
   */
  @Override
  public void addColumn(IColMetaData pProp) {
    // Columns are appended in call order, and that order sets the 1-based index used by every
    // getter taking pColumn. Duplicates are not checked.
    columns.add(pProp);
  }

  /**
   * Remove all the columns.
   */
  @Override
  public void clearAllColumns() {
    // A fresh list replaces the old one rather than emptying it, so a list obtained earlier from
    // getColumns() keeps the old columns and is detached from this schema from now on.
    this.columns = null;
    this.columns = new ArrayList<IColMetaData>();
  }

  /**
   * @param pColumnName
   *          of column
   * @return if find column meta data, return it; else return null,
   *         whether it is a case-sensitive.
   */
  @Override
  public IColMetaData findColumn(String pColumnName) {
    if (pColumnName != null) {
      for (IColMetaData tCellData : columns) {
        // Case sensitivity is taken from each column, not from the table, so one schema can mix
        // exact and case-insensitive matches. The first matching column in list order wins.
        if (tCellData.isCaseSensitive()) {
          if (tCellData.getColumnName().equals(pColumnName)) {
            return tCellData;
          }
        } else {
          if (tCellData.getColumnName().equalsIgnoreCase(pColumnName)) {
            return tCellData;
          }
        }
      }
    }
    return null;
  }

  /**
   * Search the column by its property id.
   *
   * @param pPropId
   * @return the matching column, or null if not found.
   */
  @Override
  public IColMetaData findColumnByPropertyId(String pPropId) {
    if (pPropId != null) {
      for (IColMetaData tCellData : columns) {
        // Comparing from pPropId tolerates columns whose property id is null. The first match in
        // list order is returned.
        if (pPropId.equals(tCellData.getPropertyId())) {
          return tCellData;
        }
      }
    }
    return null;
  }

  /**
   * Search next level <code>RDBSchema</code> based on
   * <code>SDO.Proerty</code>
   *
   * @param pProp
   *          the property which <code>RDBSchema</code> to be search for.
   * @param isRecursive
   *          <code>true</code> means recursive or <code>false</code> means only
   *          direct next level.
   * @return next level <code>RDBSchema</code> based on
   *         <code>SDO.Proerty</code>
   */
  @Override
  public IRDBSchema findNextLvlSchema(Property pProp, boolean isRecursive) {
    if (pProp == null) {
      return null;
    }
    // The search is depth-first in the iteration order of getNextLevelSchema(). Each child is
    // tested, then its whole subtree is searched before the next sibling. If a property appears at
    // several levels, the first one found on that path is returned.
    for (IRDBSchema tSchema : getNextLevelSchema().values()) {
      // A child without a contained property cannot match itself, but its subtree is still
      // searched when isRecursive is true.
      if (tSchema.getContainedProperty() != null) {
        // if it is the next level the search,
        // return it.
        if (tSchema.getContainedProperty().equals(pProp)) {
          return tSchema;
        }
      }
      if (isRecursive) {
        // if find the table schema, return it,
        // else return null;
        IRDBSchema tNext = tSchema.findNextLvlSchema(pProp, isRecursive);
        if (tNext != null) {
          return tNext;
        }
      }
    }
    return null;
  }

  /**
   * Search next level <code>RDBSchema</code> based on table name.
   *
   * @param pTableName
   *          the table name which is <code>RDBSchema</code> to be search for.
   * @param isRecursive
   *          <code>true</code> means recursive or <code>false</code> means only
   *          direct next level.
   * @return next level <code>RDBSchema</code> based on table name
   */
  @Override
  public IRDBSchema findNextLvlSchema(String pTableName, boolean isRecursive) {
    // Case sensitivity comes from this schema's dbType and is applied to the whole subtree, not
    // from each child's own dbType. A null pTableName matches no child.
    boolean tCaseSensitive = isTableNameCaseSensitive();
    for (IRDBSchema tSchema : getNextLevelSchema().values()) {
      if ((tCaseSensitive && tSchema.getTableName().equals(pTableName))
          || (tCaseSensitive == false
              && tSchema.getTableName().equalsIgnoreCase(pTableName))) {
        // if find the table schema, return it.
        return tSchema;
      }
      if (isRecursive) {
        // if find the table schema, return it,
        // else return null;
        IRDBSchema tNext = tSchema.findNextLvlSchema(pTableName, isRecursive);
        if (tNext != null) {
          return tNext;
        }
      }
    }
    return null;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the column's table's catalog name; or "" if not applicable
   * @throws QSQLException
   */
  @Override
  public String getCatalogName(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return "";
    }

    // Column indexes are 1-based as in ResultSetMetaData, so column 1 is columns.get(0). Every
    // index getter returns a fixed default for an index outside 1..getColumnCount() instead of
    // throwing.
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getCatalogName();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the fully-qualified name of the Java class of the designated
   *         column.
   * @throws QSQLException
   */
  @Override
  public String getColumnClassName(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // An unknown column reports java.lang.Object as its class.
      return Object.class.getName();
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getColumnClassName();
  }

  /**
   * Returns the number of columns in this <code>RDBSchema</code> object.
   *
   * @return the number of columns
   * @throws QSQLException
   */
  @Override
  public int getColumnCount() throws QSQLException {
    return columns.size();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the normal maximum number of characters allowed as the width of the
   *         designated column
   * @throws QSQLException
   */
  @Override
  public int getColumnDisplaySize(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return 0;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getColumnDisplaySize();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the suggested column title for use in printouts and displays
   * @throws QSQLException
   */
  @Override
  public String getColumnLabel(int pColumn) throws QSQLException {
    // The label is always the column name, including null for an index out of range.
    return getColumnName(pColumn);
  }

  /**
   *
   * Get the designated column's name.
   *
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   *
   * @return column name
   *
   * @throws QSQLException
   */
  @Override
  public String getColumnName(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // An unknown column has a null name, unlike the other name getters, which return an empty
      // string.
      return null;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getColumnName();
  }

  /**
   * To get all the columns.
   *
   * @return all the columns.
   */
  @Override
  public List<IColMetaData> getColumns() {
    // This is the live list. Adding to or removing from it changes this schema until
    // clearAllColumns() swaps in a new list.
    return columns;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the indicator for the designated column's SQL data type
   * @throws QSQLException
   */
  @Override
  public int getColumnType(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // An unknown column reports java.sql.Types.OTHER rather than a concrete SQL type.
      return java.sql.Types.OTHER;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getColumnType();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return data source dependent type name, for a UDT the type name is fully
   *         qualified
   * @throws QSQLException
   */
  @Override
  public String getColumnTypeName(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return "";
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getColumnTypeName();
  }

  /**
   * To get assosiated property.
   *
   * @return assosiated property. if this <code>RDBSchema</code> belong is the
   *         root level of RDBSchema, return null.
   */
  @Override
  public Property getContainedProperty() {
    return containedProperty;
  }

  /**
   * To get matching db type of this <code>RDBSchema</code>.
   *
   * @return db type
   */
  @Override
  public DmmDbType getDBType() {
    return dbType;
  }

  /**
   * To get all the foreign key columns.
   */
  @Override
  public SortedSet<IColMetaData> getForiegnKeys() {
    // A TreeSet orders by the columns' own compareTo. Two columns that compare as equal collapse
    // into one entry, and columns that are not Comparable make add() fail.
    SortedSet<IColMetaData> tSet = new TreeSet<IColMetaData>();
    for (IColMetaData tCellData : columns) {
      if (tCellData.isForiegnKey()) {
        tSet.add(tCellData);
      }
    }
    return tSet;
  }

  /**
   *
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#getLockKey()
   */
  @Override
  public IColMetaData getLockKey() {
    // Only the first column flagged as lock key is returned, even if several are flagged.
    for (IColMetaData tCellData : columns) {
      if (tCellData.isLockKey()) {
        return tCellData;
      }
    }
    return null;
  }

  /**
   * To get the indent size for each next level's <code>RDBSchema</code>.
   *
   * @return indent size
   */
  @Override
  public int getNextLevelSpaceCount() {
    // Each nested level is indented 3 more spaces than its parent in the detail output.
    return DEFAULT_INDENT_SIZE;
  }

  /**
   * To get all the order by key columns.
   */
  @Override
  public SortedSet<IColMetaData> getOrderByKeys() {
    SortedSet<IColMetaData> tSet = new TreeSet<IColMetaData>();
    for (IColMetaData tCellData : columns) {
      // Only a positive order-by key takes part in ordering. Zero or a negative key means none,
      // and the detail listing shows it as N/A.
      if (tCellData.getOrderByKey() > 0) {
        tSet.add(tCellData);
      }
    }
    return tSet;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the designated column's specified column size. For numeric data,
   *         this is the maximum precision. For character data, this is the
   *         length in characters. For datetime datatypes, this is the length in
   *         characters of the string representation (assuming the maximum
   *         allowed precision of the fractional seconds component). For binary
   *         data, this is the length in bytes. For the ROWID datatype, this is
   *         the length in bytes.
   * @throws QSQLException
   */
  @Override
  public int getPrecision(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return 0;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getPrecision();
  }

  /**
   * To get primary key column.
   *
   * @return the primary key data.
   */
  @Override
  public IColMetaData getPrimaryKey() {
    // Only the first column flagged as primary key is returned. The schema therefore describes at
    // most one primary key column.
    for (IColMetaData tCellData : columns) {
      if (tCellData.isPrimaryKey()) {
        return tCellData;
      }
    }
    return null;
  }

  /**
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#getPrimaryKeyIndexName()
   */
  @Override
  public String getPrimaryKeyIndexName() {
    // The index name is derived from the table name, so table EMP gives PK_EMP.
    return "PK_" + getTableName();
  }

  /**
   * To get the reverse foreign key column.
   *
   * @return the reverse foreign key column, or null if not found.
   */
  @Override
  public IColMetaData getReverseForiegnKey() {
    // Only the first column flagged as reverse foreign key is returned.
    for (IColMetaData tCellData : columns) {
      if (tCellData.isReverseForiegnKey()) {
        return tCellData;
      }
    }
    return null;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, th e next is 2,
   *          ...
   * @return the designated column's number of digits to right of the decimal
   *         point
   * @throws QSQLException
   */
  @Override
  public int getScale(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return 0;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getScale();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the designated column's table's schema
   * @throws QSQLException
   */
  @Override
  public String getSchemaName(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return "";
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.getSchemaName();
  }

  /**
   * Count the table of this <code>RDBSchema</code> and of all its next
   * levels.
   *
   * @return actual table count for current <code>Model Name</code>.
   */
  @Override
  public int getTableCount() {
    // Counts this table plus every table below it. A root with two children, one of which has a
    // child of its own, gives 1 + 1 + (1 + 1) = 4.
    int tCount = 1;
    Object[] tAry = getNextLevelSchema().values().toArray();
    for (int i = 0; i < tAry.length; i++) {
      IRDBSchema tSchema = (IRDBSchema) tAry[i];
      tCount += tSchema.getTableCount();
    }
    return tCount;
  }

  /**
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#getTableName()
   */
  @Override
  public String getTableName() {
    return tableName;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the designated column's table's table name.
   * @exception SQLException
   *              if a database access error occurs
   */
  @Override
  public String getTableName(int pColumn) throws SQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return "";
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    String tTableName = tProp.getTableName();
    // A column without its own table name, including a blank or whitespace-only one, reports this
    // schema's table name.
    if (tTableName == null || tTableName.trim().length() <= 0) {
      tTableName = getTableName();
    }
    return tTableName;
  }

  /**
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#getType()
   */
  @Override
  public Type getType() {
    return type;
  }

  /**
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#getUniqueKeyIndexName()
   */
  @Override
  public String getUniqueKeyIndexName() {
    // Same rule as the primary key index name: table EMP gives UK_EMP.
    return "UK_" + getTableName();
  }

  /**
   * To get all the unique key columns.
   */
  @Override
  public SortedSet<IColMetaData> getUniqueKeys() {
    SortedSet<IColMetaData> tSet = new TreeSet<IColMetaData>();
    for (IColMetaData tCellData : columns) {
      if (tCellData.isUniqueKey()) {
        tSet.add(tCellData);
      }
    }
    return tSet;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if the designated column is automatically numbered, thus read-
   *         only
   * @throws QSQLException
   */
  @Override
  public boolean isAutoIncrement(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isAutoIncrement();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if a column's case matters.
   * @throws QSQLException
   */
  @Override
  public boolean isCaseSensitive(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // An unknown column is treated as case sensitive, the stricter choice for comparing names.
      return true;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isCaseSensitive();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if the designated column is a cash value
   * @throws QSQLException
   */
  @Override
  public boolean isCurrency(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isCurrency();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true meaning that a write on the designated column will definitely
   *         succeed
   * @throws QSQLException
   */
  @Override
  public boolean isDefinitelyWritable(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isDefinitelyWritable();
  }

  /**
   * To check if this is a dummy <code>RDBSchema</code>.
   *
   * @return true in the case of dummy <code>RDBSchema</code>.
   */
  @Override
  public boolean isDummy() {
    return dummy;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return the nullability status of the designated column
   * @throws QSQLException
   */
  @Override
  public int isNullable(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // Out of range, nullability is reported as unknown rather than as nullable or not nullable.
      return ResultSetMetaData.columnNullableUnknown;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isNullable();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if the column is definitely not writable
   * @throws QSQLException
   */
  @Override
  public boolean isReadOnly(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      // An unknown column reports read-only, and the writability getters report false, so no write
      // is implied for it.
      return true;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isReadOnly();
  }

  /**
   * @return true if this is the root level of RDBSchema.
   */
  @Override
  public boolean isRoot() {
    // Root is decided only by a null containedProperty. The dummy constructor never sets it, so
    // dummy schemas also report themselves as root.
    return containedProperty == null;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if the designated column can be used in a where clause
   * @throws QSQLException
   */
  @Override
  public boolean isSearchable(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }

    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isSearchable();
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return whether values in the designated column are signed numbers
   * @throws QSQLException
   */
  @Override
  public boolean isSigned(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isSigned();
  }

  /**
   * If table name can be case sensitive.
   *
   * @return table name can be case sensitive or not.
   */
  @Override
  public boolean isTableNameCaseSensitive() {
    // Without a DB type, table names are treated as case-insensitive. The constructors reject a
    // null type, but setDBType() does not.
    if (this.dbType != null) {
      return this.dbType.isTableNameCaseSensitive();
    }

    return false;
  }

  /**
   * @param pColumn
   *          the first column in <code>RDBSchema</code> is 1, the next is 2,
   *          ...
   * @return true if it is possible for a write on the designated column to
   *         succeed
   * @throws QSQLException
   */
  @Override
  public boolean isWritable(int pColumn) throws QSQLException {
    if (pColumn < 1 || pColumn > columns.size()) {
      return false;
    }
    IColMetaData tProp = columns.get(pColumn - 1);
    return tProp.isWritable();
  }

  /**
   * Remove one column do not in use.
   *
   * @param pProp
   */
  @Override
  public void removeColumn(IColMetaData pProp) {
    // Removes only the first column equal to pProp. Every later column moves down one index, so
    // the 1-based position of the following columns changes.
    columns.remove(pProp);
  }

  /**
   * To set if this is a dummy <code>RDBSchema</code>.
   *
   * @param pDummy
   *          <code>true</code> means this is a dummy schema(not for current
   *          connection, even not for DB), which be ignored during class sync.
   *          (False) means this is a static schema(belong to current
   *          connection), which be warned always during class sync.
   */
  public void setDummy(boolean pDummy) {
    this.dummy = pDummy;
  }

  @Override
  public String toString() {
    // Gives, for example, the class name, a colon, the table name, an at sign and the DB type. A
    // null table name or DB type prints as null.
    StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName())
        .append(':').append(this.getTableName()).append('@')
        .append(this.dbType);

    return tBuilder.toString();
  }

  /**
   * To get detail schema info of this RDBSchema.
   *
   * @param pPrefixSpaceSize
   *          space size.
   * @param pLineWarp
   *          line wrap.
   * @return detail info of this RDBSchema.
   */
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
    return toStringDetailInner(pPrefixSpaceSize, pLineWarp);
  }

  /**
   * To get detail schema info of this RDBSchema.
   *
   * @param pPrefixSpaceSize
   *          space size.
   * @return detail info of this RDBSchema.
   */
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize) {
    return toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
  }

  private StringBuilder toStringDetailInner(int pIndentSize, String pLineSep) {
    String tColumn = "Column";
    String tName = "Name";
    // Widths come from the trimmed names and type names so the columns line up. For an empty
    // schema both widths are 0 and no padding is added.
    int tMaxColName = getMaxLengthOfColName();
    int tMaxTypeName = getMaxLengthOfColTypeName();
    // Pads the column count to four digits, so 7 prints as 0007. Counts above 9999 print in full.
    Format t4DigitFmt = new DecimalFormat("0000");
    String lineSep = pLineSep;
    StringBuilder tPre = getIndent(pIndentSize);
    StringBuilder tBuilder = new StringBuilder();

    tBuilder.append(lineSep);
    tBuilder.append(tPre)
        .append(
            "--------------------------------------------------------------------")
        .append(lineSep);
    tBuilder.append(getHeader(pIndentSize, pLineSep));
    // The only checked exception in this block comes from getColumnCount(). On failure the partial
    // text built so far is kept, and the error message is appended to it.
    try {
      tBuilder
          .append(tPre)
          .append("---Columns:")
          .append(t4DigitFmt.format(getColumnCount()))
          .append(
              "-----------------------------------------------------")
          .append(lineSep);
      tBuilder.append(tPre).append(tColumn);
      // make space for enough align
      for (int i = 0; i < (tMaxColName - tColumn.length()); i++) {
        tBuilder.append(" ");
      }
      tBuilder.append(" \tType \t").append(tName);
      // make space for enough align
      for (int i = 0; i < (tMaxTypeName - tName.length()); i++) {
        tBuilder.append(" ");
      }
      tBuilder.append(" \tSize \tNull \tScale \tOrder \tKey ").append(
          lineSep);
      for (IColMetaData tColData : columns) {
        tBuilder.append(tPre).append(tColData.getColumnName());
        // make space for enough align
        for (int i = 0; i < (tMaxColName - tColData.getColumnName().length()); i++) {
          tBuilder.append(" ");
        }
        tBuilder.append(" \t").append(tColData.getColumnType()).append(" \t");
        tBuilder.append(tColData.getColumnTypeName());
        // make space for enough align
        for (int i = 0; i < (tMaxTypeName - tColData.getColumnTypeName()
            .length()); i++) {
          tBuilder.append(" ");
        }
        tBuilder.append(" \t");
        // A precision of zero or less shows N/A rather than a size.
        if (tColData.getPrecision() <= 0) {
          tBuilder.append("N/A").append(" \t");
        } else {
          tBuilder.append(tColData.getPrecision()).append(" \t");
        }

        // Only columnNullable shows Y; both columnNoNulls and columnNullableUnknown show N.
        if (ResultSetMetaData.columnNullable == tColData
            .isNullable()) {
          tBuilder.append("Y").append(" \t");
        } else {
          tBuilder.append("N").append(" \t");
        }

        if (tColData.getScale() <= 0) {
          tBuilder.append("N/A");
        } else {
          tBuilder.append(tColData.getScale());
        }
        tBuilder.append(" \t");

        if (tColData.getOrderByKey() <= 0) {
          tBuilder.append("N/A");
        } else {
          tBuilder.append(tColData.getOrderByKey());
        }

        // keys
        StringBuilder tKeys = new StringBuilder();
        // Key flags are listed in the fixed order PK, UK, FK, RK, each followed by a space. A
        // column with no keys leaves the cell empty.
        if (tColData.isPrimaryKey()) {
          tKeys.append("PK ");
        }
        if (tColData.isUniqueKey()) {
          tKeys.append("UK ");
        }
        if (tColData.isForiegnKey()) {
          tKeys.append("FK ");
        }
        if (tColData.isReverseForiegnKey()) {
          tKeys.append("RK ");
        }
        tBuilder.append(" \t").append(tKeys);

        tBuilder.append(lineSep);
      }

      // Subclass output is indented one level (3 spaces) deeper than this schema. A null result
      // skips its separator block entirely.
      StringBuilder tStr = toCustomString(pIndentSize + DEFAULT_INDENT_SIZE);
      if (tStr != null) {
        tBuilder.append(tPre)
            .append(
                "--------------------------------------------------------------------")
            .append(lineSep);
        tBuilder.append(tStr).append(lineSep);
      }

      tBuilder.append(tPre)
          .append(
              "--------------------------------------------------------------------")
          .append(lineSep);
    } catch (SQLException e) {
      tBuilder.append(lineSep);
      tBuilder.append(tPre).append(" toStringDetail error:" + e.getMessage()).append(
          lineSep);
      tBuilder.append(tPre)
          .append(
              "--------------------------------------------------------------------")
          .append(lineSep);
    }

    return tBuilder;
  }

  /**
   * To get simple info of this RDBSchema.
   *
   * @return simple info of this RDBSchema
   */
  @Override
  public StringBuilder toStringSimple() {
    // The simple form is the header alone at indent 0, without the column table.
    return getHeader(0, StaticHelper.SYS_LINE_SEPARATOR);
  }

  // ---------------------------------------------------------------------------
  // PROTECTED METHODS
  // ---------------------------------------------------------------------------
  /**
   * Construct for a root level class, both for constraint class and business
   * class.
   *
   * @param pModel
   * @param pDBType
   * @param pTableName
   * @throws QDomainException
   * @throws QIllegalArgumentException
   */
  protected AbsRDBSchema(AbsBizModel pModel, DmmDbType pDBType, String pTableName)
      throws QDomainException, QIllegalArgumentException {
    // input param check
    if (null == pModel) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
          AbsBizModel.class, "pModel",
          "AbsBizModel to generate RDBSchema can not be null.");
    }
    // A root schema needs a model with a CM item id. The table name is not checked in this
    // constructor and may be null, unlike the other two constructors.
    if (null == pModel.getCmItemId()) {
      throw new QDomainException(pModel,
          DomainExceptionCode.DM_DAO_DATA_MODEL_FOR_ROOT_RDBSCHEMA_MUST_BE_CMITEM,
          String.class, null,
          "AbsBizModel.getCmItemId() can not be null.");

    }
    if (null == pDBType) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
          DataBaseType.class, "pDBType",
          "DataBaseType to generate RDBSchema can not be null).");
    }
    // An abstract model has no matching table columns, so it is rejected before any field is set.
    if (pModel.isAbstract()) {
      // The source model of RDBSchema can not be Abstract,
      // if it is,
      // then can not find out the matching table column meta data.
      throw new QIllegalArgumentException(pModel,
          DomainExceptionCode.DM_DAO_DATA_MODEL_FOR_ROOT_SCHEMA_MUST_NOT_ABSTRACT,
          (Boolean) false, (Boolean) true,
          "AbsBizModel to generate RDBSchema can not be Abstract).");
    }
    if (log.isDebugEnabled()) {
      log.debug("Start instantiation of RDBSchema for:" + pModel + ", DB:"
          + pDBType + "");
    }

    // start instantiation
    this.type = QObjectCopyHelper.getInstance().clone(pModel);

    this.dbType = pDBType;

    this.tableName = pTableName;

    // A null contained property is what makes isRoot() true for this schema.
    this.containedProperty = null;

    if (log.isDebugEnabled()) {
      log.debug("Instantiation of RDBSchema for:" + pModel + ", DB:"
          + pDBType + " complete.");
    }
  }

  /**
   * Only used to generate dummy <code>RDBSchema</code>
   *
   * @param pTableName
   *          name of table.
   * @param pDbType
   *          database type.
   */
  /*
   * Construct for a dummy table, only used to configure existing table dynamic.
   * (each property store in several dummy RDBSchema).
   */
  protected AbsRDBSchema(String pTableName, DmmDbType pDbType)
      throws QIllegalArgumentException {
    // input param check
    if (null == pDbType) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
          DataBaseType.class, "pDbType",
          "DataBaseType to generate RDBSchema can not be null.");
    }
    if (null == pTableName) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
          "pTableName",
          "Table Name to generate RDBSchema can not be null.");
    }

    // Type and contained property stay null, and the dummy flag stays false until setDummy(true)
    // is called.
    this.dbType = pDbType;
    this.tableName = pTableName;
  }

  /**
   * Construct for sub table, both for one-many relationship and many-many
   * relationship.
   *
   * NOTE:
   * <ul>
   * <li>The pSubModel is the specific Model of sub level RDBSchema.
   * <li>The pContainedProperty is the property of the parent RDBSchema(which
   * is store the model of sub level RDBSchema)
   * </ul>
   *
   * @param pSubModel
   * @param pDBType
   * @param pTableName
   * @param pContainedProperty
   * @throws QIllegalArgumentException
   */
  protected AbsRDBSchema(Type pSubModel, DmmDbType pDBType, String pTableName,
      Property pContainedProperty) throws QIllegalArgumentException {
    // input param check
    if (null == pSubModel) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Type.class,
          "pSubModel",
          "AbsBizModel to generate RDBSchema can not be null.");
    }
    if (null == pDBType) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
          DataBaseType.class, "pDBType",
          "DataBaseType to generate RDBSchema can not be null.");
    }
    if (null == pTableName) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
          "pTableName",
          "Table Name to generate RDBSchema can not be null.");
    }
    // Sub-level schemas must carry their contained property, so a schema built here never reports
    // isRoot() as true.
    if (null == pContainedProperty) {
      throw new QIllegalArgumentException(
          "AbsRDBSchema()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
          Property.class, "pContainedProperty",
          "Property which sub RDBSchema belong to can not be null.");
    }

    // the sub model is kept as is, not cloned.
    this.type = pSubModel;

    this.dbType = pDBType;

    this.tableName = pTableName;

    // property belongs to constraint data model.
    this.containedProperty = pContainedProperty;
  }

  /**
   * Append the custom string which subclass implementation.
   *
   * @return the custom string which subclass implementation.
   */
  protected abstract StringBuilder toCustomString(int pIndentSize);

  /**
   * Generate indent spaces according to the space count.
   *
   * @param pIndentSize
   * @return indent spaces according to the space count.
   */
  protected StringBuilder getIndent(int pIndentSize) {
    // get spaces
    StringBuilder tPre = new StringBuilder();
    // An indent size of zero or less yields an empty prefix.
    for (int j = 0; j < pIndentSize; j++) {
      tPre.append(' ');
    }

    return tPre;
  }

  /**
   * To set matching db type of this <code>RDBSchema</code>.
   *
   * @param pDbType
   *          matching db type of this <code>RDBSchema</code>.
   */
  protected void setDBType(DmmDbType pDbType) {
    this.dbType = pDbType;
  }

  /**
   * To set table name of this RDBSchema.
   *
   * @param pTableName
   *          table name of this RDBSchema.
   */
  protected void setTableName(String pTableName) {
    this.tableName = pTableName;
  }

  /**
   * @see com.welrivel.nana.domain.dmm.dao.IRDBSchema#isTheSameTable(com.welrivel.nana.domain.dmm.dao.IRDBSchema)
   */
  @Override
  public boolean isTheSameTable(IRDBSchema pSchema) {
    if (pSchema == null) {
      return false;
    }

    // compare dbtype
    if (this.dbType != null && pSchema.getDBType() != null) {
      if (!this.dbType.equals(pSchema.getDBType())) {
        return false;
      }
    } else if (this.dbType == null ^ pSchema.getDBType() == null) {
      // one is null while another is not.
      return false;
    }

    // same table check
    int tResult = StaticHelper.compareString(this.getTableName(),
        pSchema.getTableName());
    return tResult == 0;
  }

  // ---------------------------------------------------------------------------
  // PRIVATE METHODS
  // ---------------------------------------------------------------------------
  /**
   * Append common RDBSchema header info.
   *
   * @param pIndentSize
   *          the indent space.
   * @param pLineSep
   *          line separator
   * @return common RDBSchema header info.
   */
  private StringBuilder getHeader(int pIndentSize, String pLineSep) {
    String lineSep = pLineSep;
    StringBuilder tPre = this.getIndent(pIndentSize);

    // generate result string
    StringBuilder tBuilder = new StringBuilder(tPre).append(
        getClass().getSimpleName()).append(lineSep);

    // output the model and table count only for the root level
    if (this.isRoot()) {
      // The model and total table count are printed only at the root. The count walks the whole
      // tree below this schema.
      tBuilder.append(tPre).append("[Model     ]:").append(this.type).append(
          lineSep);
      tBuilder.append(tPre).append("[Table Cnt ]:").append(
          getTableCount()).append(lineSep);
    }

    // output the table name and database
    tBuilder.append(tPre).append("[Table Name]:").append(this.getTableName())
        .append(lineSep);
    tBuilder.append(tPre).append("[DataBase  ]:").append(this.dbType);
    tBuilder.append(lineSep);

    // output whether this is a bridge
    tBuilder.append(tPre).append("[Referenced]:").append(this.isBridge());
    tBuilder.append(lineSep);
    return tBuilder;
  }

  private int getMaxLengthOfColName() {
    int tLength = 0;
    for (int i = 0; i < this.getColumns().size(); i++) {
      // Trimmed length, so leading or trailing spaces in a name do not widen the Column field.
      // Returns 0 when there are no columns.
      int tColLength = this.getColumns().get(i).getColumnName().trim().length();
      if (tLength < tColLength) {
        tLength = tColLength;
      }
    }

    return tLength;
  }

  private int getMaxLengthOfColTypeName() {
    int tLength = 0;
    for (int i = 0; i < this.getColumns().size(); i++) {
      // Same rule as getMaxLengthOfColName(), applied to the type names.
      int tColLength = this.getColumns().get(i).getColumnTypeName().trim().length();
      if (tLength < tColLength) {
        tLength = tColLength;
      }
    }

    return tLength;
  }
}
