/*
 * Models the two access levels as a fixed set of constants in the type-safe enum pattern. The
 * private constructor limits instances to the ones declared here. The static map links each key
 * string to its constant, and valueOf looks a stored string up in that map. Equality and hashing
 * both go by the key string.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class AccessLevelType implements Serializable {
    public static final String PUBLIC_ACCESS_LEVEL_TYPE = "PUBLIC";
    public static final String PRIVATE_ACCESS_LEVEL_TYPE = "PRIVATE";
    
    public static final AccessLevelType PUBLIC_ACCESS_LEVEL = new AccessLevelType(PUBLIC_ACCESS_LEVEL_TYPE);
    public static final AccessLevelType PRIVATE_ACCESS_LEVEL = new AccessLevelType(PRIVATE_ACCESS_LEVEL_TYPE);
    
    /**
     * The static block fills this map after the constants above exist, because static initializers
     * run in textual order.
     */
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(PUBLIC_ACCESS_LEVEL_TYPE, PUBLIC_ACCESS_LEVEL);
        enumMap.put(PRIVATE_ACCESS_LEVEL_TYPE, PRIVATE_ACCESS_LEVEL);
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Returns null for any key not in the map, including null and lowercase spellings such as
     * "public".
     */
    public static AccessLevelType valueOf(String pValue) {
        String tKey = pValue;
        return (AccessLevelType) enumMap.get(tKey);
    }
    
    private AccessLevelType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof AccessLevelType) && getValue().equals(((AccessLevelType) pObject).getValue());
    }

    public int hashCode() {
        return getValue().hashCode();
    }
    
}
