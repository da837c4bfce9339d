/*
 * Type-safe enumeration of basic value types, keyed by fully qualified Java class-name strings
 * instead of int codes. The five constants cover Boolean, Integer, Float, Date and String. valueOf
 * maps a class name back to its constant, and toString returns that name. equals and hashCode use
 * the string value, so they agree with each other.
 */
package com.welrivel.nana.services.listreader.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class PrimitiveBasicType implements Serializable {

	// Fields
    public final static String BOOLEAN_TYPE = "java.lang.Boolean";
    public final static String INTEGER_TYPE  = "java.lang.Integer";
    public final static String FLOAT_TYPE  = "java.lang.Float";
    public final static String DATE_TYPE  = "java.util.Date";
    public final static String STRING_TYPE  = "java.lang.String";
    
    public static final PrimitiveBasicType BOOLEAN = new PrimitiveBasicType(BOOLEAN_TYPE);
    public static final PrimitiveBasicType INTEGER = new PrimitiveBasicType(INTEGER_TYPE);
    public static final PrimitiveBasicType FLOAT = new PrimitiveBasicType(FLOAT_TYPE);
    public static final PrimitiveBasicType DATE = new PrimitiveBasicType(DATE_TYPE);
    public static final PrimitiveBasicType STRING = new PrimitiveBasicType(STRING_TYPE);
    
    
    /**
     * Keys are the class-name strings, so lookup is exact and case-sensitive:
     * valueOf("java.lang.Integer") returns INTEGER, while "int" or "Integer" return null.
     */
    private static HashMap enumMap = new HashMap();
    static {
        enumMap.put(BOOLEAN_TYPE, BOOLEAN);
        enumMap.put(INTEGER_TYPE, INTEGER);
        enumMap.put(FLOAT_TYPE, FLOAT);
        enumMap.put(DATE_TYPE, DATE);
        enumMap.put(STRING_TYPE, STRING);
    }
    
    private String value;
    
    // Methods
    public String getValue(){
        return this.value;
    }
    
    public static PrimitiveBasicType valueOf(String pValue) {
        String tKey = pValue;
        return (PrimitiveBasicType)enumMap.get(tKey);
    }
    
    private PrimitiveBasicType(String pValue) {
        this.value = pValue;
    }
    
    public String toString() {
        return this.value;
    }
    
    /**
     * Uses String.equals on the class names; each constant passes a non-null name to the private
     * constructor, so getValue() on this is never null for them.
     */
    public boolean equals(Object pObject) {
        boolean tIsEquals = false;
        
        if ((pObject instanceof PrimitiveBasicType)) {
            if (this.getValue().equals(((PrimitiveBasicType)pObject).getValue())) {
                tIsEquals = true;
            }
            else {
                tIsEquals = false;
            }
        }
        
        return tIsEquals;
    }
    
    /**
     * Derived from the class-name string's hash, matching the string comparison in equals.
     */
    public int hashCode() {
        return this.value.hashCode();
    }
}
