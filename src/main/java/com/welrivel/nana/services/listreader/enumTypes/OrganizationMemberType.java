/*
 * Type-safe enumeration of organization member kinds: department, project, group and user, with
 * codes 0 to 3. The private constructor limits instances to these four constants plus deserialized
 * copies. valueOf maps a code back to its constant through enumMap. equals and hashCode work by
 * code, and toString gives the code as text, so GROUP prints "2".
 */
package com.welrivel.nana.services.listreader.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class OrganizationMemberType implements Serializable{

	// Fields
    public final static int DEPARTMENT_TYPE  = 0;
    public final static int PROJECT_TYPE  = 1;
    public final static int GROUP_TYPE = 2;
    public final static int USER_TYPE = 3;

    public static final OrganizationMemberType DEPARTMENT = new OrganizationMemberType(DEPARTMENT_TYPE);
    public static final OrganizationMemberType PROJECT = new OrganizationMemberType(PROJECT_TYPE);
    public static final OrganizationMemberType GROUP = new OrganizationMemberType(GROUP_TYPE);
    public static final OrganizationMemberType USER = new OrganizationMemberType(USER_TYPE);
    
    
    /**
     * Populated by the static block after the four constants are built; it holds exactly the codes
     * 0 to 3.
     */
    private static HashMap enumMap = new HashMap();
    
    static {
        enumMap.put(new Integer(DEPARTMENT_TYPE), DEPARTMENT);
        enumMap.put(new Integer(PROJECT_TYPE), PROJECT);
        enumMap.put(new Integer(GROUP_TYPE), GROUP);
        enumMap.put(new Integer(USER_TYPE), USER);
    }
    
    
    private int value;
    
    // Methods
    public int getValue(){
        return this.value;
    }
    
    /**
     * Boxes the int so that it matches the Integer keys by value; valueOf(3) returns USER and
     * valueOf(4) returns null.
     */
    public static OrganizationMemberType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (OrganizationMemberType)enumMap.get(tKey);
    }
    
    private OrganizationMemberType(int pValue) {
        this.value = pValue;
    }
    
    public String toString() {
        return Integer.toString(this.getValue());
    }
    
    /**
     * Compares codes rather than identity, so a deserialized copy equals its constant; null or a
     * different class gives false.
     */
    public boolean equals(Object pObject) {
        boolean tIsEquals = false;
        
        if ((pObject instanceof OrganizationMemberType)) {
            if (this.getValue() == ((OrganizationMemberType)pObject).getValue()) {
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
