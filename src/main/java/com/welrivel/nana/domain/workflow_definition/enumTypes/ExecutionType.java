/*
 * Holds two execution modes, SYNCHR and ASYNCHR, as string-keyed constants; valueOf returns the
 * constant whose key matches exactly, and null for anything else.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ExecutionType implements Serializable {
    public static final String SYNCHR_TYPE = "SYNCHR";
    public static final String ASYNCHR_TYPE = "ASYNCHR";
    
    public static final ExecutionType SYNCHR = new ExecutionType(SYNCHR_TYPE);
    public static final ExecutionType ASYNCHR = new ExecutionType(ASYNCHR_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(SYNCHR_TYPE, SYNCHR);
        enumMap.put(ASYNCHR_TYPE, ASYNCHR);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ExecutionType valueOf(String pValue) {
        String tKey = pValue;
        return (ExecutionType) enumMap.get(tKey);
    }
    
    private ExecutionType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    /**
     * Compares key strings rather than identity, so an instance recreated by Java serialization
     * still equals its constant.
     */
    public boolean equals(Object pObject) {
        return (pObject instanceof ExecutionType) && getValue().equals(((ExecutionType) pObject).getValue());
    }
    
}
