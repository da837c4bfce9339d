/*
 * Lists three ways of handling an overtime activity: pass to a substitute, jump to next, or send a
 * notification. Each is one constant built through the private constructor. valueOf maps a stored
 * key string back to its constant through the static map, and equals and hashCode both use that
 * string.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class DealOvertimeActivityType implements Serializable {
	
    public static final String PASS_TO_SUBSTITUTE_TYPE = "PASS_TO_SUBSTITUTE";
	public static final String JUMP_TO_NEXT_TYPE = "JUMP_TO_NEXT";
	public static final String SEND_NOTIFICATION_TYPE = "SEND_NOTIFICATION";
	
    public static final DealOvertimeActivityType PASS_TO_SUBSTITUTE = new DealOvertimeActivityType(PASS_TO_SUBSTITUTE_TYPE);
	public static final DealOvertimeActivityType JUMP_TO_NEXT = new DealOvertimeActivityType(JUMP_TO_NEXT_TYPE);
	public static final DealOvertimeActivityType SEND_NOTIFICATION = new DealOvertimeActivityType(SEND_NOTIFICATION_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(PASS_TO_SUBSTITUTE_TYPE, PASS_TO_SUBSTITUTE);
        enumMap.put(JUMP_TO_NEXT_TYPE, JUMP_TO_NEXT);
        enumMap.put(SEND_NOTIFICATION_TYPE, SEND_NOTIFICATION);
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Returns null for unknown or null input, so callers that branch on the result need to handle
     * that case.
     */
    public static DealOvertimeActivityType valueOf(String pValue) {
        String tKey = pValue;
        return (DealOvertimeActivityType) enumMap.get(tKey);
    }
    
    private DealOvertimeActivityType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof DealOvertimeActivityType) && getValue().equals(((DealOvertimeActivityType) pObject).getValue());
    }

    /**
     * Agrees with equals because both use value.
     */
    public int hashCode() {
        return value.hashCode();
    }
    
}
