/*
 * One search condition for a list reader: table, column, operator and value, plus an optional data
 * type that controls how the value is converted. getObjectValue turns the stored value into a
 * typed object, and getStringValue turns it into text. Both use the shared dateFormat pattern for
 * DATETIME and leave the stored fields unchanged.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ListReaderCondition implements Serializable {
    

    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every instance and public. SimpleDateFormat is not thread-safe, so each parse or
     * format here locks on it, and other code that uses it must do the same.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    private String tableName = null;
    private String columnName = null;
    private String operator = null;
    private Object value = null;
    /**
     * 條件值的資料型別(DATETIME、BOOLEAN、INTEGER、FLOAT、STRING)，空字串時以字串處理
     */
    private String dataType = "";
    
    public ListReaderCondition() {

    }

    /**
     * Leaves dataType at its empty default, so a condition built this way converts its value as a
     * string until setDataType is called.
     */
    public ListReaderCondition(String pTableName, String pColumnName, String pOperator,
            Object pValue) {
        super();
        setTableName(pTableName);
        setColumnName(pColumnName);
        setOperator(pOperator);
        setValue(pValue);
    }
    
    /**
     * Chooses the conversion from dataType, matched case-insensitively. With no type, the value is
     * concatenated into a string, so a null value gives the text "null". With a type, a null value
     * is first replaced by the empty string. For example, type "integer" with "42" returns Integer
     * 42, while "4x" throws an Exception that wraps the parse failure and names this condition.
     */
    public Object getObjectValue() throws Exception {
        String tType = getDataType();
        if (tType == null || "".equals(tType)) return ""+getValue();
        Object tValue = getValue();
        if (tValue == null) tValue = "";
        if (tType.toUpperCase().equals("DATETIME")) {
            if (tValue instanceof Date) return tValue;
            try {
                Date tDate;
                synchronized (dateFormat) {
                    tDate = dateFormat.parse(tValue.toString());
                }
                return tDate;
            } catch(ParseException pe) {
                throw new Exception("Can not parse condition into date:" + this, pe);
            }
        }
        else if (tType.toUpperCase().equals("BOOLEAN")) {
            if (tValue instanceof Boolean) return tValue;
            try {
                // Boolean.valueOf returns true only for "true" in any letter case; any other text,
                // such as "yes" or the empty string, gives false.
                return Boolean.valueOf(tValue.toString());
            } catch (Exception pe) {
                throw new Exception("Can not parse condition into boolean:" + this, pe);
            }
        }
        else if (tType.toUpperCase().equals("INTEGER")) {
            if (tValue instanceof Integer) return tValue;
            try {
                return Integer.valueOf(tValue.toString());
            } catch (Exception pe) {
                throw new Exception("Can not parse condition into integer:" + this, pe);
            }
        }
        else if (tType.toUpperCase().equals("FLOAT")) {
            // Float values are widened to Double, so the FLOAT type always yields a Double.
            if (tValue instanceof Float) return new Double(((Float)tValue).floatValue());
            if (tValue instanceof Double) return tValue;
            try {
                return Double.valueOf(tValue.toString());
            } catch (Exception pe) {
                throw new Exception("Can not parse condition into float:" + this, pe);
            }
        }
        else if (tType.toUpperCase().equals("STRING")) {
            return ""+tValue;
        }
        else {
          // An unrecognized type returns the value unconverted, with null already mapped to the
          // empty string.
          return tValue;
        }
    }
    
    /**
     * Only a DATETIME condition that holds a Date is formatted with the yyyy/MM/dd HH:mm:ss
     * pattern. A DATETIME condition holding text, and every other type, returns toString of the
     * value, and null gives the empty string.
     */
    public String getStringValue() throws Exception {
        String tType = getDataType();
        Object tValue = getValue();
        if (tValue == null) tValue ="";
        if (tType == null || "".equals(tType)) return tValue.toString();
        if (tType.toUpperCase().equals("DATETIME")) {
            try {
                if (tValue instanceof Date) {
                    synchronized (dateFormat) {
                        return dateFormat.format((Date)tValue);
                    }
                }
            } catch (Exception pe) {
                throw new Exception("Can not parse date into string:" + this, pe);
            }
        }
        return tValue.toString();
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String pTableName) {
        tableName = pTableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String pColumnName) {
        columnName = pColumnName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String pOperator) {
        operator = pOperator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object pValue) {
        value = pValue;
    }
    
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String pDataType) {
        dataType = pDataType;
    }
    
    /**
     * Builds the text used in the conversion exception messages. For example, table "T", column
     * "c", operator "=" and value 5 give "T.c = 5".
     */
    public String toString() {
        return ""+getTableName() + "." + getColumnName() + 
               " " + getOperator() + " " + getValue();
    }
}
