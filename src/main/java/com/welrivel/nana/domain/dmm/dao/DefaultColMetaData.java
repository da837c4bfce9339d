package com.welrivel.nana.domain.dmm.dao;

import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * <b>Default {@link IColMetaData}.</b>
 * <p>
 * A plain holder filled through setters, either by the schema factory from a
 * data model property or from the {@link ResultSetMetaData} of an existing
 * table. The key roles are kept as a bit mask (see {@link #setKeyType(int)});
 * the lock key is kept apart.
 * <p>
 * Columns sort by order by key, then table name, then column name; names are
 * compared ignoring case unless the column is case sensitive. Equality follows
 * the same order.
 */
public class DefaultColMetaData implements IColMetaData {

  /**
   * Key type bit of a primary key column.
   */
  public static final int KEY_PRIMARY = 1;

  /**
   * Key type bit of a unique key column.
   */
  public static final int KEY_UNIQUE = 2;

  /**
   * Key type bit of a foreign key column.
   */
  public static final int KEY_FORIEGN = 4;

  /**
   * Key type bit of a column referring to the parent table's row.
   */
  public static final int KEY_REVERSE_FORIEGN = 8;

  private static final long serialVersionUID = 1L;

  private String catalogName = "";

  private String columnClassName = Object.class.getName();

  private int columnDisplaySize = 0;

  private String columnLabel = null;

  private String columnName = null;

  private int columnType = Types.OTHER;

  private String columnTypeName = "";

  private int precision = Integer.MIN_VALUE;

  private int scale = Integer.MIN_VALUE;

  private String schemaName = "";

  private String tableName = null;

  private String propertyId = null;

  private int orderByKey = 0;

  private boolean caseSensitive = true;

  private int nullable = ResultSetMetaData.columnNullableUnknown;

  private boolean readOnly = false;

  private boolean signed = false;

  /**
   * Bit mask of {@link #KEY_PRIMARY}, {@link #KEY_UNIQUE},
   * {@link #KEY_FORIEGN} and {@link #KEY_REVERSE_FORIEGN}.
   */
  private int keyType = 0;

  private boolean lockKey = false;

  @Override
  public String getCatalogName() {
    return catalogName;
  }

  public void setCatalogName(String pCatalogName) {
    this.catalogName = pCatalogName;
  }

  @Override
  public String getColumnClassName() {
    return columnClassName;
  }

  public void setColumnClassName(String pColumnClassName) {
    this.columnClassName = pColumnClassName;
  }

  @Override
  public int getColumnDisplaySize() {
    return columnDisplaySize;
  }

  public void setColumnDisplaySize(int pColumnDisplaySize) {
    this.columnDisplaySize = pColumnDisplaySize;
  }

  /**
   * @return the label, or the column name when no label is set.
   */
  @Override
  public String getColumnLabel() {
    if (columnLabel == null || columnLabel.length() <= 0) {
      return columnName;
    }
    return columnLabel;
  }

  public void setColumnLabel(String pColumnLabel) {
    this.columnLabel = pColumnLabel;
  }

  @Override
  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String pColumnName) {
    this.columnName = pColumnName;
  }

  @Override
  public int getColumnType() {
    return columnType;
  }

  public void setColumnType(int pColumnType) {
    this.columnType = pColumnType;
  }

  @Override
  public String getColumnTypeName() {
    return columnTypeName;
  }

  public void setColumnTypeName(String pColumnTypeName) {
    this.columnTypeName = pColumnTypeName;
  }

  @Override
  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int pPrecision) {
    this.precision = pPrecision;
  }

  @Override
  public int getScale() {
    return scale;
  }

  public void setScale(int pScale) {
    this.scale = pScale;
  }

  @Override
  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String pSchemaName) {
    this.schemaName = pSchemaName;
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  public void setTableName(String pTableName) {
    this.tableName = pTableName;
  }

  @Override
  public String getPropertyId() {
    return propertyId;
  }

  public void setPropertyId(String pPropertyId) {
    this.propertyId = pPropertyId;
  }

  @Override
  public int getOrderByKey() {
    return orderByKey;
  }

  public void setOrderByKey(int pOrderByKey) {
    this.orderByKey = pOrderByKey;
  }

  @Override
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean pCaseSensitive) {
    this.caseSensitive = pCaseSensitive;
  }

  @Override
  public int isNullable() {
    return nullable;
  }

  public void setNullable(int pNullable) {
    this.nullable = pNullable;
  }

  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean pReadOnly) {
    this.readOnly = pReadOnly;
  }

  @Override
  public boolean isSigned() {
    return signed;
  }

  public void setSigned(boolean pSigned) {
    this.signed = pSigned;
  }

  /**
   * Columns are never generated by the database; keys are assigned by the
   * server.
   */
  @Override
  public boolean isAutoIncrement() {
    return false;
  }

  @Override
  public boolean isCurrency() {
    return false;
  }

  /**
   * Large objects can not be compared in a where clause.
   */
  @Override
  public boolean isSearchable() {
    return columnType != Types.CLOB && columnType != Types.BLOB;
  }

  @Override
  public boolean isWritable() {
    return !readOnly;
  }

  /**
   * A write may still fail on a constraint, so it is never definite.
   */
  @Override
  public boolean isDefinitelyWritable() {
    return false;
  }

  /**
   * @return the key type bit mask.
   */
  public int getKeyType() {
    return keyType;
  }

  /**
   * @param pKeyType
   *          bit mask: 1 primary key, 2 unique key, 4 foreign key, 8 reverse
   *          foreign key; e.g. 6 for a unique foreign key.
   */
  public void setKeyType(int pKeyType) {
    this.keyType = pKeyType;
  }

  @Override
  public boolean isPrimaryKey() {
    return (keyType & KEY_PRIMARY) != 0;
  }

  public void setPrimaryKey(boolean pPrimaryKey) {
    setKeyBit(KEY_PRIMARY, pPrimaryKey);
  }

  @Override
  public boolean isUniqueKey() {
    return (keyType & KEY_UNIQUE) != 0;
  }

  public void setUnique(boolean pUnique) {
    setKeyBit(KEY_UNIQUE, pUnique);
  }

  @Override
  public boolean isForiegnKey() {
    return (keyType & KEY_FORIEGN) != 0;
  }

  public void setForiegnKey(boolean pForiegnKey) {
    setKeyBit(KEY_FORIEGN, pForiegnKey);
  }

  @Override
  public boolean isReverseForiegnKey() {
    return (keyType & KEY_REVERSE_FORIEGN) != 0;
  }

  public void setReverseForiegnKey(boolean pReverseForiegnKey) {
    setKeyBit(KEY_REVERSE_FORIEGN, pReverseForiegnKey);
  }

  @Override
  public boolean isLockKey() {
    return lockKey;
  }

  public void setLockKey(boolean pLockKey) {
    this.lockKey = pLockKey;
  }

  /**
   * Order by key first, so a set of order by keys keeps the order by
   * sequence; then table and column name.
   */
  @Override
  public int compareTo(IColMetaData pOther) {
    int tResult = StaticHelper.compareInt(orderByKey, pOther.getOrderByKey());
    if (tResult == 0) {
      tResult = StaticHelper.compareString(normalize(tableName, pOther),
          normalize(pOther.getTableName(), pOther));
    }
    if (tResult == 0) {
      tResult = StaticHelper.compareString(normalize(columnName, pOther),
          normalize(pOther.getColumnName(), pOther));
    }
    return tResult;
  }

  @Override
  public boolean equals(Object pObj) {
    if (this == pObj) {
      return true;
    }
    if (!(pObj instanceof IColMetaData)) {
      return false;
    }
    return compareTo((IColMetaData) pObj) == 0;
  }

  @Override
  public int hashCode() {
    int tHash = orderByKey;
    tHash = tHash * 31 + (tableName == null ? 0 : tableName.toUpperCase().hashCode());
    tHash = tHash * 31 + (columnName == null ? 0 : columnName.toUpperCase().hashCode());
    return tHash;
  }

  @Override
  public String toString() {
    return new StringBuilder(getClass().getSimpleName()).append(':')
        .append(tableName).append('.').append(columnName).append('[')
        .append(columnTypeName).append(",key=").append(keyType).append(']')
        .toString();
  }

  private void setKeyBit(int pBit, boolean isOn) {
    if (isOn) {
      keyType |= pBit;
    } else {
      keyType &= ~pBit;
    }
  }

  /**
   * Names compare ignoring case unless both columns are case sensitive.
   */
  private String normalize(String pName, IColMetaData pOther) {
    if (pName == null || (caseSensitive && pOther.isCaseSensitive())) {
      return pName;
    }
    return pName.toUpperCase();
  }
}
