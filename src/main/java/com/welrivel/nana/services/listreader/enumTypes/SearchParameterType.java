/*
 * Type-safe enumeration of search parameter kinds, such as id, name, organization and user fields,
 * with int codes. The codes run 0 to 7, then 101, 998 and 999. valueOf turns a code into its
 * constant through enumMap, and equals and hashCode compare by code. A fixed serialVersionUID
 * keeps serialized instances compatible with this class.
 */
package com.welrivel.nana.services.listreader.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class SearchParameterType implements Serializable {

	/**
	 * Pinned so that serialized instances stay readable while the single int field is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
    // Fields  
    public final static int ID_TYPE  = 0;
    public final static int NAME_TYPE  = 1;
    public final static int ORGANIZATION_OID_TYPE  = 2;
    public final static int ORGANIZATION_UNIT_TYPE = 3;
    public final static int ORGANIZATION_MEMBER_TYPE = 4;
    public final static int PHRASE_USER_TYPE = 5;
    public final static int PHRASE_MANAGER_TYPE = 6;
    public final static int USER_OID_TYPE = 7;
	/**
	 * Codes are not contiguous, which is why lookup goes through a map keyed by code instead of an
	 * array index.
	 */
	public final static int USER_EMAIL_TYPE = 101;
    public final static int EXCLUDE_USER_LEAVE_TYPE = 998;
    public final static int EXCLUDE_ORG_OIDS_TYPE = 999;
    
    public static final SearchParameterType ID = new SearchParameterType(ID_TYPE);
    public static final SearchParameterType NAME = new SearchParameterType(NAME_TYPE);
    public static final SearchParameterType ORGANIZATION_OID = new SearchParameterType(ORGANIZATION_OID_TYPE);
    public static final SearchParameterType ORGANIZATION_UNIT = new SearchParameterType(ORGANIZATION_UNIT_TYPE);
    public static final SearchParameterType ORGANIZATION_MEMBER = new SearchParameterType(ORGANIZATION_MEMBER_TYPE);
    public static final SearchParameterType PHRASE_USER = new SearchParameterType(PHRASE_USER_TYPE);
    public static final SearchParameterType PHRASE_MANAGER = new SearchParameterType(PHRASE_MANAGER_TYPE);
    public static final SearchParameterType USER_OID = new SearchParameterType(USER_OID_TYPE);
    public static final SearchParameterType USER_EMAIL = new SearchParameterType(USER_EMAIL_TYPE);
    public static final SearchParameterType EXCLUDE_ORG_OIDS = new SearchParameterType(EXCLUDE_ORG_OIDS_TYPE);
    public static final SearchParameterType EXCLUDE_USER_LEAVE = new SearchParameterType(EXCLUDE_USER_LEAVE_TYPE);
    
    
    /**
     * valueOf finds only the constants put into this map by the static block; any other code
     * returns null.
     */
    private static HashMap enumMap = new HashMap();
    static {
        enumMap.put(new Integer(ID_TYPE), ID);
        enumMap.put(new Integer(NAME_TYPE), NAME);
        enumMap.put(new Integer(ORGANIZATION_OID_TYPE), ORGANIZATION_OID);
        enumMap.put(new Integer(ORGANIZATION_UNIT_TYPE), ORGANIZATION_UNIT);
        enumMap.put(new Integer(ORGANIZATION_MEMBER_TYPE), ORGANIZATION_MEMBER);
        enumMap.put(new Integer(PHRASE_USER_TYPE), PHRASE_USER);
        enumMap.put(new Integer(PHRASE_MANAGER_TYPE), PHRASE_MANAGER);
        enumMap.put(new Integer(USER_OID_TYPE), USER_OID);
        enumMap.put(new Integer(USER_EMAIL_TYPE), USER_EMAIL);
    }
    
    private int value;
    
    // Methods
    public int getValue(){
        return this.value;
    }
    
    /**
     * The int is boxed so that it equals the Integer keys by value; valueOf(101) returns
     * USER_EMAIL, and valueOf(8) returns null.
     */
    public static SearchParameterType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (SearchParameterType)enumMap.get(tKey);
    }
    
    private SearchParameterType(int pType) {
        this.value = pType;
    }
    
    public String toString() {
        return Integer.toString(this.getValue());
    }
    
    /**
     * Compares codes, so a deserialized copy equals the constant with the same code; null or
     * another class gives false.
     */
    public boolean equals(Object pObject) {
        boolean tIsEquals = false;
        
        if ((pObject instanceof SearchParameterType)) {
            if (this.getValue() == ((SearchParameterType)pObject).getValue()) {
                tIsEquals = true;
            }
            else {
                tIsEquals = false;
            }
        }
        
        return tIsEquals;
    }
    
    /**
     * The code itself serves as the hash, which is consistent with the code-based equals.
     */
    public int hashCode() {        
        return this.value;
    }
}
