/*
 * Holds the two modes, automatic and manual, as the only instances of a class whose constructor is
 * private. valueOf turns a stored string back into the matching constant through the static map.
 * equals and hashCode compare by that string, so an instance rebuilt by Java serialization still
 * matches its constant.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ActivityStartOrFinishMode implements Serializable {
    public static final String AUTOMATIC_TYPE = "AUTOMATIC";
    public static final String MANUAL_TYPE = "MANUAL";
    
    public static final ActivityStartOrFinishMode AUTOMATIC = new ActivityStartOrFinishMode(AUTOMATIC_TYPE);
    public static final ActivityStartOrFinishMode MANUAL = new ActivityStartOrFinishMode(MANUAL_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(AUTOMATIC_TYPE, AUTOMATIC);
        enumMap.put(MANUAL_TYPE, MANUAL);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ActivityStartOrFinishMode valueOf(String pValue) {
        String tKey = pValue;
        return (ActivityStartOrFinishMode) enumMap.get(tKey);
    }
    
    private ActivityStartOrFinishMode(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof ActivityStartOrFinishMode) && getValue().equals(((ActivityStartOrFinishMode) pObject).getValue());
    }

    public int hashCode() {
        // The check returns 0 only for a null value, which none of the constants here have;
        // otherwise equal modes hash alike because both methods read value.
        return value == null ? 0 : value.hashCode();
    }
    
}
