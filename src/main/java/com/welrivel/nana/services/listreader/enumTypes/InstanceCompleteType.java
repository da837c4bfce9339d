/*
 * Type-safe enumeration of instance completion filters: all, complete and uncomplete, with codes
 * 0, 1 and 2. Each constant wraps its code, and valueOf maps a code back to the shared constant
 * through enumMap. equals and hashCode compare by code, so a copy produced by deserialization
 * still matches its constant.
 */
package com.welrivel.nana.services.listreader.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Enumeration pattern.
 */
final public class InstanceCompleteType implements Serializable{
    
    // Fields
    public final static int ALL_TYPE = 0;
    public final static int COMPLETE_TYPE  = 1;
    public final static int UNCOMPLETE_TYPE  = 2;
    
    // Fields
    public static final InstanceCompleteType ALL = new InstanceCompleteType(ALL_TYPE);
    public static final InstanceCompleteType COMPLETE = new InstanceCompleteType(COMPLETE_TYPE);
    public static final InstanceCompleteType UNCOMPLETE = new InstanceCompleteType(UNCOMPLETE_TYPE );
    
    /**
     * Filled by the static block below once the constants above exist; valueOf returns null for
     * any code not put here.
     */
    private static HashMap enumMap = new HashMap();
    
    static {
        enumMap.put(new Integer(ALL_TYPE), ALL);
        enumMap.put(new Integer(COMPLETE_TYPE), COMPLETE);
        enumMap.put(new Integer(UNCOMPLETE_TYPE), UNCOMPLETE);
    }
    
    
    private int value;
    
    // Methods
    public int getValue(){
        return this.value;
    }
    
    public static InstanceCompleteType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (InstanceCompleteType)enumMap.get(tKey);
    }
    
    private InstanceCompleteType(int pValue) {
        this.value = pValue;
    }
    
    public String toString() {
        return Integer.toString(this.getValue());
    }
    
    public static String getName(){
        return "InstanceCompleteType";
    }
    
    /**
     * Returns false for null or any other class; otherwise it compares codes, because deserialized
     * instances are not the same objects as the constants.
     */
    public boolean equals(Object pObject) {
        
        boolean tIsEquals = false;
        
        if ((pObject instanceof InstanceCompleteType)) {
            if (this.getValue() == ((InstanceCompleteType)pObject).getValue()) {
                tIsEquals = true;
            }
            else {
                tIsEquals = false;
            }
        }
        
        return tIsEquals;
    }
    
    /**
     * Returning the code keeps hashCode consistent with the code-based equals.
     */
    public int hashCode() {
        return this.value;
    }
}
