/*
 * List row for an organization with its OID, id and name.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class OrganizationForListDTO implements Serializable {
    
    public OrganizationForListDTO() {
        super();
    }
    
    private String OID;
    public String getOID() {
        return OID;
    }
    
    private static final int OID_LENGTH = 32;
    /**
     * Null or empty input throws IllegalArgumentException, then any length other than 32 does.
     * Only a 32-character value is stored, and a failed call leaves the old OID in place.
     */
    public void setOID(String pOID) {
        if (pOID == null || "".equals(pOID))
            throw new IllegalArgumentException("The attribute \'OID\' cannot be null or empty string.");
        else if (pOID.length() != OID_LENGTH)
            throw new IllegalArgumentException("The length of attribute \'OID\' must be" +
                                               " " + OID_LENGTH + ".");
        else
            OID = pOID;
    }
    
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String pId) {
        id = pId;
    }
    
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String pName) {
        name = pName;
    }
}
