/*
 * Classifies a condition as a plain condition, an otherwise branch, an exception case or a default
 * exception case, each a single shared constant. The static block maps each key string to its
 * constant for valueOf. equals and hashCode both derive from the key, so the constants work as map
 * keys.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ConditionType implements Serializable {
    /**
     * Keys differ from the field names: GENERIC_CONDITION is stored as "CONDITION" and
     * DEFAULT_EXCEPTION_CONDITION as "DEFAULTEXCEPTION" with no underscore, so
     * valueOf("GENERIC_CONDITION") returns null.
     */
    public static final String GENERIC_CONDITION_TYPE = "CONDITION";
    public static final String OTHERWISE_CONDITION_TYPE = "OTHERWISE";
    public static final String EXCEPTION_CONDITION_TYPE = "EXCEPTION";
    public static final String DEFAULT_EXCEPTION_CONDITION_TYPE = "DEFAULTEXCEPTION";
    
    public static final ConditionType GENERIC_CONDITION = new ConditionType(GENERIC_CONDITION_TYPE);
    public static final ConditionType OTHERWISE_CONDITION = new ConditionType(OTHERWISE_CONDITION_TYPE);
    public static final ConditionType EXCEPTION_CONDITION = new ConditionType(EXCEPTION_CONDITION_TYPE);
    public static final ConditionType DEFAULT_EXCEPTION_CONDITION = new ConditionType(DEFAULT_EXCEPTION_CONDITION_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(GENERIC_CONDITION_TYPE, GENERIC_CONDITION);
        enumMap.put(OTHERWISE_CONDITION_TYPE, OTHERWISE_CONDITION);
        enumMap.put(EXCEPTION_CONDITION_TYPE, EXCEPTION_CONDITION);
        enumMap.put(DEFAULT_EXCEPTION_CONDITION_TYPE, DEFAULT_EXCEPTION_CONDITION);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ConditionType valueOf(String pValue) {
        String tKey = pValue;
        return (ConditionType) enumMap.get(tKey);
    }
    
    private ConditionType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof ConditionType) && getValue().equals(((ConditionType) pObject).getValue());
    }

    /**
     * Hashes the same string that equals compares, so equal conditions land in the same bucket.
     */
    public int hashCode() {
        return getValue().hashCode();
    }
    
}
