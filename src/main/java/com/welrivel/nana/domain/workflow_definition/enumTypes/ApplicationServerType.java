/*
 * Names the four application servers the program knows as fixed constants. The static block
 * registers each constant under its key string, and valueOf uses that map to turn a stored string
 * back into the shared instance, returning null for any string it does not know. equals compares
 * the key strings, so a copy made by Java serialization equals its constant even though == does
 * not hold.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class ApplicationServerType implements Serializable {
	
    public static final String JBOSS_TYPE = "JBOSS";
	public static final String WEBLOGIC_TYPE = "WEBLOGIC";
	public static final String WEBSPHERE_TYPE = "WEBSPHERE";
    public static final String OC4J_TYPE = "OC4J";
	
    public static final ApplicationServerType JBOSS = new ApplicationServerType(JBOSS_TYPE);
    public static final ApplicationServerType WEBLOGIC = new ApplicationServerType(WEBLOGIC_TYPE);
    public static final ApplicationServerType WEBSPHERE = new ApplicationServerType(WEBSPHERE_TYPE);
    public static final ApplicationServerType OC4J = new ApplicationServerType(OC4J_TYPE);
    
    /**
     * Keyed by the exact uppercase strings above, so a lowercase key finds nothing and valueOf
     * returns null.
     */
    public static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(JBOSS_TYPE, JBOSS);
        enumMap.put(WEBLOGIC_TYPE, WEBLOGIC);
        enumMap.put(WEBSPHERE_TYPE, WEBSPHERE);
        enumMap.put(OC4J_TYPE, OC4J);
    }
    
    public String getValue() {
        return value;
    }
    
    public static ApplicationServerType valueOf(String pValue) {
        String tKey = pValue;
        return (ApplicationServerType) enumMap.get(tKey);
    }
    
    private ApplicationServerType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof ApplicationServerType) && getValue().equals(((ApplicationServerType) pObject).getValue());
    }
    
}
