package com.welrivel.nana.domain.dmm.dao;

import java.io.Serializable;

/**
 * <b>How one SQL type is spelled on one database.</b>
 * <p>
 * One <code>sqltype</code> entry of the DMM database meta data file, kept per
 * database type and keyed by its {@link java.sql.Types} code: the column type
 * name used in generated SQL, its length and scale limits, the JDBC type used
 * to bind values, and how many bytes a character takes.
 * {@link Integer#MIN_VALUE} marks a limit that is not set.
 */
public class SqlTypeMetaEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Name of the java.sql.Types constant, e.g. VARCHAR.
   */
  private final String name;

  private int jdbcType = Integer.MIN_VALUE;

  private int maxLength = Integer.MIN_VALUE;

  private String sqlColName = null;

  private boolean scale = false;

  private int maxScale = Integer.MIN_VALUE;

  private int minScale = Integer.MIN_VALUE;

  private int stringLenMultiplier = Integer.MIN_VALUE;

  /**
   * @param pName
   *          name of the java.sql.Types constant.
   */
  public SqlTypeMetaEntry(String pName) {
    this.name = pName;
  }

  public String getName() {
    return name;
  }

  /**
   * @return the java.sql.Types code used to bind values.
   */
  public int getJdbcType() {
    return jdbcType;
  }

  public void setJdbcType(int pJdbcType) {
    this.jdbcType = pJdbcType;
  }

  /**
   * @return the largest length, {@link Integer#MIN_VALUE} for none.
   */
  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int pMaxLength) {
    this.maxLength = pMaxLength;
  }

  /**
   * @return the column type name used in SQL, e.g. VARCHAR2.
   */
  public String getSqlColName() {
    return sqlColName;
  }

  public void setSqlColName(String pSqlColName) {
    this.sqlColName = pSqlColName;
  }

  /**
   * @return true if the type takes a scale.
   */
  public boolean isScale() {
    return scale;
  }

  public void setScale(boolean pScale) {
    this.scale = pScale;
  }

  public int getMaxScale() {
    return maxScale;
  }

  public void setMaxScale(int pMaxScale) {
    this.maxScale = pMaxScale;
  }

  public int getMinScale() {
    return minScale;
  }

  public void setMinScale(int pMinScale) {
    this.minScale = pMinScale;
  }

  /**
   * @return bytes a character takes in the column length, 0 or less for not
   *         set.
   */
  public int getStringLenMultiplier() {
    return stringLenMultiplier;
  }

  public void setStringLenMultiplier(int pStringLenMultiplier) {
    this.stringLenMultiplier = pStringLenMultiplier;
  }

  @Override
  public String toString() {
    return name + "->" + sqlColName;
  }
}
