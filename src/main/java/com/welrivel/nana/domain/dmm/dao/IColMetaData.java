package com.welrivel.nana.domain.dmm.dao;

import java.io.Serializable;

/**
 * <b>Meta data of one column of an {@link IRDBSchema}.</b>
 * <p>
 * The getters mirror those of {@link java.sql.ResultSetMetaData} for a single
 * column, plus the data model property the column stores and its key roles.
 * Columns are sorted (see {@link #compareTo}) when collected as keys.
 */
public interface IColMetaData extends Serializable, Comparable<IColMetaData> {

  /**
   * @return the column's table's catalog name; or "" if not applicable
   */
  String getCatalogName();

  /**
   * @return the fully-qualified name of the Java class of the column values.
   */
  String getColumnClassName();

  /**
   * @return the normal maximum number of characters of the column.
   */
  int getColumnDisplaySize();

  /**
   * @return the suggested column title.
   */
  String getColumnLabel();

  /**
   * @return the column name.
   */
  String getColumnName();

  /**
   * @return the SQL type from {@link java.sql.Types}.
   */
  int getColumnType();

  /**
   * @return the database specific type name.
   */
  String getColumnTypeName();

  /**
   * @return the column size, {@link Integer#MIN_VALUE} for none.
   */
  int getPrecision();

  /**
   * @return the digits right of the decimal point, {@link Integer#MIN_VALUE}
   *         for none.
   */
  int getScale();

  /**
   * @return the column's table's schema name.
   */
  String getSchemaName();

  /**
   * @return the column's table name.
   */
  String getTableName();

  /**
   * @return the id of the data model property stored in this column; null for
   *         a system column.
   */
  String getPropertyId();

  /**
   * @return position of the column in the default order by, 0 or less for
   *         none.
   */
  int getOrderByKey();

  boolean isAutoIncrement();

  boolean isCaseSensitive();

  boolean isCurrency();

  boolean isDefinitelyWritable();

  /**
   * @return one of {@link java.sql.ResultSetMetaData#columnNoNulls},
   *         columnNullable or columnNullableUnknown.
   */
  int isNullable();

  boolean isReadOnly();

  boolean isSearchable();

  boolean isSigned();

  boolean isWritable();

  boolean isPrimaryKey();

  boolean isUniqueKey();

  boolean isForiegnKey();

  /**
   * @return true if the column refers to the row of the parent table.
   */
  boolean isReverseForiegnKey();

  /**
   * @return true if the column holds the optimistic lock version.
   */
  boolean isLockKey();
}
