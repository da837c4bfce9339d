package com.welrivel.nana.domain.dmm.dao;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * <b>Converts column values between Java and a database.</b>
 * <p>
 * Each database type of the DMM meta data file may name its own converter;
 * {@link DefaultFieldConverter} is used otherwise.
 */
public interface IFieldConverter extends Serializable {

  /**
   * @param pValue
   *          value read from the result set.
   * @param pColumn
   *          the column it was read from.
   * @return the value as an instance of the column's Java class.
   * @throws SQLException
   *           if a large object can not be read.
   */
  Object sqlToJava(Object pValue, IColMetaData pColumn) throws SQLException;

  /**
   * @param pValue
   *          Java value of the column.
   * @param pColumn
   *          the column it is written to.
   * @return the value to bind to the statement.
   */
  Object javaToSql(Object pValue, IColMetaData pColumn);
}
