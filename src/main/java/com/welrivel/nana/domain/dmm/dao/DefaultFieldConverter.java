package com.welrivel.nana.domain.dmm.dao;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * <b>Default {@link IFieldConverter}.</b>
 * <p>
 * Maps the Java classes the DMM supports (String, Character, Integer, Float,
 * Double, Boolean, java.util.Date) onto the SQL types the meta data factory
 * chooses for them (VARCHAR/CLOB/BLOB, CHAR, INTEGER, REAL, DOUBLE, INTEGER,
 * TIMESTAMP), and back from whatever the JDBC driver returns (e.g. a
 * BigDecimal for an Oracle NUMBER) to the column's Java class. Values of other
 * classes pass unchanged.
 */
public class DefaultFieldConverter implements IFieldConverter {

  private static final long serialVersionUID = 1L;

  @Override
  public Object sqlToJava(Object pValue, IColMetaData pColumn) throws SQLException {
    Object tValue = pValue;
    // large objects are read whole
    if (tValue instanceof Clob) {
      Clob tClob = (Clob) tValue;
      tValue = tClob.getSubString(1, (int) tClob.length());
    } else if (tValue instanceof Blob) {
      Blob tBlob = (Blob) tValue;
      byte[] tBytes = tBlob.getBytes(1, (int) tBlob.length());
      tValue = tBytes;
      if (pColumn != null && String.class.getName().equals(pColumn.getColumnClassName())) {
        tValue = new String(tBytes, StandardCharsets.UTF_8);
      }
    }
    if (tValue == null || pColumn == null) {
      return tValue;
    }

    String tClass = pColumn.getColumnClassName();
    if (tValue instanceof Number) {
      Number tNum = (Number) tValue;
      if (Integer.class.getName().equals(tClass)) {
        return Integer.valueOf(tNum.intValue());
      } else if (Double.class.getName().equals(tClass)) {
        return Double.valueOf(tNum.doubleValue());
      } else if (Float.class.getName().equals(tClass)) {
        return Float.valueOf(tNum.floatValue());
      } else if (Boolean.class.getName().equals(tClass)) {
        return Boolean.valueOf(tNum.intValue() != 0);
      }
    } else if (tValue instanceof java.util.Date) {
      // Timestamp, java.sql.Date and Time become a plain java.util.Date, so
      // they compare equal to the values the data objects hold.
      if (java.util.Date.class.getName().equals(tClass)
          && tValue.getClass() != java.util.Date.class) {
        return new java.util.Date(((java.util.Date) tValue).getTime());
      }
    } else if (tValue instanceof String) {
      String tStr = (String) tValue;
      if (pColumn.getColumnType() == Types.CHAR) {
        // CHAR columns come back padded with blanks
        int tEnd = tStr.length();
        while (tEnd > 0 && tStr.charAt(tEnd - 1) == ' ') {
          tEnd--;
        }
        tStr = tStr.substring(0, tEnd);
      }
      if (Character.class.getName().equals(tClass)) {
        return tStr.length() > 0 ? Character.valueOf(tStr.charAt(0)) : null;
      }
      return tStr;
    }
    return tValue;
  }

  @Override
  public Object javaToSql(Object pValue, IColMetaData pColumn) {
    int tSqlType = pColumn == null ? Types.OTHER : pColumn.getColumnType();
    if (pValue instanceof Boolean) {
      // Boolean is stored as INTEGER, unless the column is a real boolean one
      if (tSqlType == Types.BIT || tSqlType == Types.BOOLEAN) {
        return pValue;
      }
      return Integer.valueOf(((Boolean) pValue).booleanValue() ? 1 : 0);
    } else if (pValue instanceof Character) {
      return pValue.toString();
    } else if (pValue instanceof java.util.Date && pValue.getClass() == java.util.Date.class) {
      return new Timestamp(((java.util.Date) pValue).getTime());
    } else if (pValue instanceof String && tSqlType == Types.BLOB) {
      return ((String) pValue).getBytes(StandardCharsets.UTF_8);
    }
    return pValue;
  }
}
