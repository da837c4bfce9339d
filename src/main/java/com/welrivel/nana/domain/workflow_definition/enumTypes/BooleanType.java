/*
 * Represents true and false as two string-keyed constants, separate from java.lang.Boolean;
 * valueOf maps the stored text back to a constant, and equals compares that text.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class BooleanType implements Serializable {
    public static final String TRUE_TYPE = "TRUE";
    public static final String FALSE_TYPE = "FALSE";
    
    public static final BooleanType TRUE = new BooleanType(TRUE_TYPE);
    public static final BooleanType FALSE = new BooleanType(FALSE_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(TRUE_TYPE, TRUE);
        enumMap.put(FALSE_TYPE, FALSE);
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Matching is exact and case-sensitive, so valueOf("TRUE") gives TRUE, but valueOf("true")
     * returns null rather than FALSE.
     */
    public static BooleanType valueOf(String pValue) {
        String tKey = pValue;
        return (BooleanType) enumMap.get(tKey);
    }
    
    private BooleanType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof BooleanType) && getValue().equals(((BooleanType) pObject).getValue());
    }
    
}
