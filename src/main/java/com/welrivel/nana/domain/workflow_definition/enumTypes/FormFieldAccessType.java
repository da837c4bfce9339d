/*
 * Sets how a form field is exposed: invisible, enabled, disabled or under full control, each a
 * single shared constant. valueOf turns a stored key back into its constant through the static map
 * that the static block fills. equals and hashCode both use the key, so the levels behave
 * correctly as map keys and set members.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class FormFieldAccessType implements Serializable {
	
	public static final String INVISIBLE_TYPE = "INVISIBLE";
	public static final String ENABLED_TYPE = "ENABLED";
	public static final String DISABLED_TYPE = "DISABLED";
	public static final String FULL_CONTROL_TYPE = "FULL_CONTROL";

	public static final FormFieldAccessType INVISIBLE = new FormFieldAccessType(INVISIBLE_TYPE);
	public static final FormFieldAccessType ENABLED = new FormFieldAccessType(ENABLED_TYPE);
	public static final FormFieldAccessType DISABLED = new FormFieldAccessType(DISABLED_TYPE);
	public static final FormFieldAccessType FULL_CONTROL = new FormFieldAccessType(FULL_CONTROL_TYPE);
	
	private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(INVISIBLE_TYPE, INVISIBLE);
        enumMap.put(ENABLED_TYPE, ENABLED);
        enumMap.put(DISABLED_TYPE, DISABLED);
        enumMap.put(FULL_CONTROL_TYPE, FULL_CONTROL);
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Keys are exact uppercase strings: valueOf("ENABLED") gives ENABLED, while "Enabled" or null
     * give null.
     */
    public static FormFieldAccessType valueOf(String pValue) {
        String tKey = pValue;
        return (FormFieldAccessType) enumMap.get(tKey);
    }
    
    private FormFieldAccessType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof FormFieldAccessType) && getValue().equals(((FormFieldAccessType) pObject).getValue());
    }

    /**
     * Hashes the same string that equals compares.
     */
    public int hashCode() {
        return getValue().hashCode();
    }

}
