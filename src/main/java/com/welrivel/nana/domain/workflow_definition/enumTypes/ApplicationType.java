/*
 * Lists five application kinds as constants, each built once by the private constructor. Stored or
 * parsed strings come back in through valueOf, which reads the static map that the static block
 * fills. The key string is what getValue and toString return, so writing a constant out and
 * reading it back through valueOf gives the same constant.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ApplicationType implements Serializable {
    public static final String WEB_APPLICATION_TYPE = "WEB_APPLICATION";
    public static final String NATIVE_APPLICATION_TYPE = "NATIVE_APPLICATION";
    public static final String CLASS_APPLICATION_TYPE = "CLASS_APPLICATION";
    public static final String SESSION_BEAN_APPLICATION_TYPE = "SESSION_BEAN_APPLICATION";
    public static final String WEB_SERVICES_APPLICATION_TYPE = "WEB_SERVICES_APPLICATION";
    
    public static final ApplicationType WEB_APPLICATION = new ApplicationType(WEB_APPLICATION_TYPE);
    public static final ApplicationType NATIVE_APPLICATION = new ApplicationType(NATIVE_APPLICATION_TYPE);
    public static final ApplicationType CLASS_APPLICATION = new ApplicationType(CLASS_APPLICATION_TYPE);
    public static final ApplicationType SESSION_BEAN_APPLICATION = new ApplicationType(SESSION_BEAN_APPLICATION_TYPE);
    public static final ApplicationType WEB_SERVICES_APPLICATION = new ApplicationType(WEB_SERVICES_APPLICATION_TYPE);
    
    /**
     * Holds one entry per constant; a new constant must also be added in the static block, or
     * valueOf will return null for its key.
     */
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(WEB_APPLICATION_TYPE, WEB_APPLICATION);
        enumMap.put(NATIVE_APPLICATION_TYPE, NATIVE_APPLICATION);
        enumMap.put(CLASS_APPLICATION_TYPE, CLASS_APPLICATION);
        enumMap.put(SESSION_BEAN_APPLICATION_TYPE, SESSION_BEAN_APPLICATION);
        enumMap.put(WEB_SERVICES_APPLICATION_TYPE, WEB_SERVICES_APPLICATION);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ApplicationType valueOf(String pValue) {
        String tKey = pValue;
        return (ApplicationType) enumMap.get(tKey);
    }
    
    private ApplicationType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    /**
     * Returns false for null or any other class because instanceof fails first. hashCode below
     * hashes the same key, so the two agree in hash-based collections.
     */
    public boolean equals(Object pObject) {
        return (pObject instanceof ApplicationType) && getValue().equals(((ApplicationType) pObject).getValue());
    }

    public int hashCode() {
        return getValue().hashCode();
    }
    
}
