package com.welrivel.nana.domain.dmm.dao;

import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * <b>Relational schema of a data model.</b>
 * <p>
 * Describes the table (and, level by level, the nested tables) in which the
 * instances of one data model are stored. Like {@link ResultSetMetaData} the
 * columns are numbered from 1; each column is an {@link IColMetaData}. The
 * next levels are keyed by the id of the property which holds them.
 *
 * @see AbsRDBSchema
 */
public interface IRDBSchema extends ResultSetMetaData, Serializable, IStringDisplay {

  /**
   * Append a column; the call order sets the column index.
   *
   * @param pProp
   *          meta data of a column.
   */
  void addColumn(IColMetaData pProp);

  /**
   * Remove one column.
   *
   * @param pProp
   *          meta data of the column to remove.
   */
  void removeColumn(IColMetaData pProp);

  /**
   * Remove all the columns.
   */
  void clearAllColumns();

  /**
   * Remove all the next level schemas.
   */
  void clearAllNextLevelSchema();

  /**
   * @param pColumnName
   *          name of column
   * @return the column, or null if not found.
   */
  IColMetaData findColumn(String pColumnName);

  /**
   * @param pPropId
   *          id of the property the column stores.
   * @return the column, or null if not found.
   */
  IColMetaData findColumnByPropertyId(String pPropId);

  /**
   * Search next level schema which is held by the given property.
   *
   * @param pProp
   *          the property of the schema to search for.
   * @param isRecursive
   *          <code>true</code> searches all levels, <code>false</code> only the
   *          direct next level.
   * @return the schema, or null if not found.
   */
  IRDBSchema findNextLvlSchema(Property pProp, boolean isRecursive);

  /**
   * Search next level schema by table name.
   *
   * @param pTableName
   *          the table name of the schema to search for.
   * @param isRecursive
   *          <code>true</code> searches all levels, <code>false</code> only the
   *          direct next level.
   * @return the schema, or null if not found.
   */
  IRDBSchema findNextLvlSchema(String pTableName, boolean isRecursive);

  /**
   * @return all the columns, in index order.
   */
  List<IColMetaData> getColumns();

  /**
   * @return the property relating this schema to its parent, null for the root
   *         level.
   */
  Property getContainedProperty();

  /**
   * @return the database type this schema matches.
   */
  DmmDbType getDBType();

  /**
   * @return all the foreign key columns.
   */
  SortedSet<IColMetaData> getForiegnKeys();

  /**
   * @return all the order by key columns, in order by key order.
   */
  SortedSet<IColMetaData> getOrderByKeys();

  /**
   * @return all the unique key columns.
   */
  SortedSet<IColMetaData> getUniqueKeys();

  /**
   * @return the lock (optimistic version) key column, or null.
   */
  IColMetaData getLockKey();

  /**
   * @return the primary key column, or null.
   */
  IColMetaData getPrimaryKey();

  /**
   * @return the column which refers to the parent table, or null.
   */
  IColMetaData getReverseForiegnKey();

  /**
   * @return the next level schemas, keyed by the id of the property holding
   *         them. The map is live: a schema put into it becomes a next level.
   */
  Map<String, IRDBSchema> getNextLevelSchema();

  /**
   * @return name of the primary key index.
   */
  String getPrimaryKeyIndexName();

  /**
   * @return name of the unique key index.
   */
  String getUniqueKeyIndexName();

  /**
   * @return count of the tables of this schema and of all its next levels.
   */
  int getTableCount();

  /**
   * @return the table name of this schema.
   */
  String getTableName();

  /**
   * @return the data model this schema stores.
   */
  Type getType();

  /**
   * @return true if this table holds the values of a many-valued simple
   *         property, appended to the parent row.
   */
  boolean isAppend();

  /**
   * @return true if this table only links the parent to referenced (not
   *         contained) data objects.
   */
  boolean isBridge();

  /**
   * @return true for a dummy schema, which stands for a table that does not
   *         exist.
   */
  boolean isDummy();

  /**
   * @return true for the root level.
   */
  boolean isRoot();

  /**
   * @return if table name is case sensitive.
   */
  boolean isTableNameCaseSensitive();

  /**
   * @param pSchema
   *          the schema to compare.
   * @return true if both schemas stand for the same table of the same database
   *         type.
   */
  boolean isTheSameTable(IRDBSchema pSchema);
}
