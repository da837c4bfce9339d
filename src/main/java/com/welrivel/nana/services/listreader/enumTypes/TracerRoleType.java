/*
 * Type-safe enumeration of tracer roles: requester, assignee, monitor, administrator, auditor and
 * authorized, with codes 0 to 5. The class is final and its constructor private, so the only
 * instances are these six constants and deserialized copies of them. valueOf maps a code back to
 * its constant through enumMap. getName returns a fixed label for the type, and equals and
 * hashCode work by code.
 */
package com.welrivel.nana.services.listreader.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

final public class TracerRoleType implements Serializable {
	
	// Fields
    public final static int REQUESTER_TYPE  = 0;
    public final static int ASSIGNEE_TYPE  = 1;
    public final static int MONITOR_TYPE  = 2;
    public final static int ADMINISTRATOR_TYPE  = 3;
    public final static int AUDITOR_TYPE  = 4;
    public final static int AUTHORIZED_TYPE  = 5;
    
    public static final TracerRoleType REQUESTER = new TracerRoleType(REQUESTER_TYPE);
    public static final TracerRoleType ASSIGNEE = new TracerRoleType(ASSIGNEE_TYPE);
    public static final TracerRoleType MONITOR = new TracerRoleType(MONITOR_TYPE);
    public static final TracerRoleType ADMINISTRATOR = new TracerRoleType(ADMINISTRATOR_TYPE);
    public static final TracerRoleType AUDITOR = new TracerRoleType(AUDITOR_TYPE);
    public static final TracerRoleType AUTHORIZED = new TracerRoleType(AUTHORIZED_TYPE);
    
    
    /**
     * The static block below fills this map once all six constants exist, giving a complete
     * code-to-constant table for valueOf.
     */
    private static HashMap enumMap = new HashMap();
    static {
        enumMap.put(new Integer(REQUESTER_TYPE), REQUESTER);
        enumMap.put(new Integer(ASSIGNEE_TYPE), ASSIGNEE);
        enumMap.put(new Integer(MONITOR_TYPE), MONITOR);
        enumMap.put(new Integer(ADMINISTRATOR_TYPE), ADMINISTRATOR);
        enumMap.put(new Integer(AUDITOR_TYPE), AUDITOR);
        enumMap.put(new Integer(AUTHORIZED_TYPE), AUTHORIZED);
    }
    
    private int value;
    
    // Methods
    public int getValue(){
        return this.value;
    }
    
    /**
     * Returns the shared constant for codes 0 to 5, such as valueOf(2) giving MONITOR; any other
     * code returns null.
     */
    public static TracerRoleType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (TracerRoleType)enumMap.get(tKey);
    }
    
    private TracerRoleType(int pValue) {
        this.value = pValue;
    }
    
    public String toString() {
        return Integer.toString(this.getValue());
    }
    
    /**
     * Static, so it names the type and not an instance; it returns the same label whichever role
     * is in hand.
     */
    public static String getName(){
        return "TracerRoleType";
    }
    
    /**
     * Uses code equality instead of identity so that deserialized copies still match; null or a
     * different class gives false.
     */
    public boolean equals(Object pObject) {
        boolean tIsEquals = false;
        
        if ((pObject instanceof TracerRoleType)) {
            if (this.getValue() == ((TracerRoleType)pObject).getValue()) {
                tIsEquals = true;
            }
            else {
                tIsEquals = false;
            }
        }
        
        return tIsEquals;
    }
    
    public int hashCode() {
        return this.value;
    }

}
