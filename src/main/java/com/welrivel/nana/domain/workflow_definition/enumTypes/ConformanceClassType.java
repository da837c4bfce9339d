/*
 * Names three conformance classes as the only instances of this class. valueOf resolves a key
 * string through the static map that the static block fills, and equals compares the keys.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ConformanceClassType implements Serializable {
    /**
     * Key strings end in "BLOCKED" though the constants end in BLOCK, so valueOf("FULL_BLOCKED")
     * returns FULL_BLOCK and valueOf("FULL_BLOCK") returns null.
     */
    public static final String FULL_BLOCK_TYPE = "FULL_BLOCKED";
    public static final String LOOP_BLOCK_TYPE = "LOOP_BLOCKED";
    public static final String NON_BLOCK_TYPE = "NON_BLOCKED";
    
    public static final ConformanceClassType FULL_BLOCK = new ConformanceClassType(FULL_BLOCK_TYPE);
    public static final ConformanceClassType LOOP_BLOCK = new ConformanceClassType(LOOP_BLOCK_TYPE);
    public static final ConformanceClassType NON_BLOCK = new ConformanceClassType(NON_BLOCK_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(FULL_BLOCK_TYPE, FULL_BLOCK);
        enumMap.put(LOOP_BLOCK_TYPE, LOOP_BLOCK);
        enumMap.put(NON_BLOCK_TYPE, NON_BLOCK);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ConformanceClassType valueOf(String pValue) {
        String tKey = pValue;
        return (ConformanceClassType) enumMap.get(tKey);
    }
    
    /**
     * Private, so no instances beyond the three above can be made from outside, which lets the map
     * list every possible value.
     */
    private ConformanceClassType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof ConformanceClassType) && getValue().equals(((ConformanceClassType) pObject).getValue());
    }
    
}
