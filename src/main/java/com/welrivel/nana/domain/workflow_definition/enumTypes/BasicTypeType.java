/*
 * Defines seven basic data type names as constants, plus a shared date format pattern. The static
 * block registers each constant under its key string in the map that valueOf reads, and equals
 * compares those keys. Lookups and comparisons therefore both depend on the exact spelling of the
 * strings declared at the top.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class BasicTypeType implements Serializable {
    public static final String STRING_TYPE = "STRING";
    public static final String FLOAT_TYPE = "FLOAT";
    public static final String INTEGER_TYPE = "INTEGER";
    public static final String DATETIME_TYPE = "DATETIME";
    public static final String BOOLEAN_TYPE = "BOOLEAN";
    public static final String PERFORMER_TYPE = "PERFORMER";
    /**
     * The key has an underscore the field name lacks: valueOf("XML_PATTERN") returns XMLPATTERN,
     * while valueOf("XMLPATTERN") returns null.
     */
    public static final String XMLPATTERN_TYPE = "XML_PATTERN";
    
    public static final BasicTypeType STRING = new BasicTypeType(STRING_TYPE);
    public static final BasicTypeType FLOAT = new BasicTypeType(FLOAT_TYPE);
    public static final BasicTypeType INTEGER = new BasicTypeType(INTEGER_TYPE);
    public static final BasicTypeType DATETIME = new BasicTypeType(DATETIME_TYPE);
    public static final BasicTypeType BOOLEAN = new BasicTypeType(BOOLEAN_TYPE);
    public static final BasicTypeType PERFORMER = new BasicTypeType(PERFORMER_TYPE);
    public static final BasicTypeType XMLPATTERN = new BasicTypeType(XMLPATTERN_TYPE);
    

    /**
     * In java.text.SimpleDateFormat letters this means a four-digit year, then two-digit month and
     * day separated by slashes, then 24-hour hour and minute. Nothing in this class applies it.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm";
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(STRING_TYPE, STRING);
        enumMap.put(FLOAT_TYPE, FLOAT);
        enumMap.put(INTEGER_TYPE, INTEGER);
        enumMap.put(PERFORMER_TYPE, PERFORMER);
        enumMap.put(DATETIME_TYPE, DATETIME);
        enumMap.put(BOOLEAN_TYPE, BOOLEAN);
        enumMap.put(XMLPATTERN_TYPE, XMLPATTERN);
    }
    
    public String getValue() {
        return value;
    }
    
    public static BasicTypeType valueOf(String pValue) {
        String tKey = pValue;
        return (BasicTypeType) enumMap.get(tKey);
    }
    
    private BasicTypeType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof BasicTypeType) && getValue().equals(((BasicTypeType) pObject).getValue());
    }
    
}
