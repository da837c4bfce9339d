/*
 * List row for a member of an organization. It holds the member's own OID, id and name, the OID
 * and id of the organization the member belongs to, and a validity flag that isValid reads.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class OrganizationMemberForListDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    public OrganizationMemberForListDTO() {
        super();
    }
    
    private static final int OID_LENGTH = 32;
    private String OID;
    public String getOID() {
        return OID;
    }
    /**
     * Null or empty input throws first, then any length other than 32 throws; a failed call leaves
     * the stored OID unchanged.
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
    
    /**組織單位OID*/
    private String organizationOID;
    public String getOrganizationOID() {
        return organizationOID;
    }
    public void setOrganizationOID(String pNewValue) {
        organizationOID = pNewValue;
    }
    
    /**組織Id*/
    private String organizationId;
    public String getOrganizationId() {
        return organizationId;
    }
    public void setOrganizationId(String pNewValue) {
        organizationId = pNewValue;
    }
    
    /**有效狀態
     * 1: valid
     * 0: invalid
     */
    private int validType = 1;
    public int getValidType() {
        return validType;
    }
    public void setValidType(int pValidType) {
        validType = pValidType;
    }
    
    /**
     * Only the value 1 counts as valid; 0 and any other number, such as 2 or -1, give false.
     */
    public boolean isValid() {
        if (validType == 1)
            return true;
        else
            return false;
    }
}
