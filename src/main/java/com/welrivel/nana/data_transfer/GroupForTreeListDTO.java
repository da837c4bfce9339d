/*
 * Group node for a tree list that holds its OID, id, display name and organization id. Nodes are
 * ordered by name and then by id, so collections of them can be sorted.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class GroupForTreeListDTO implements Serializable, Comparable {
    public GroupForTreeListDTO() {
        super();
    }
    
    
    private String OID;
    public String getOID() {
        return OID;
    }
    
    private static final int OID_LENGTH = 32;
    /**
     * Null or empty input throws first, then any length other than 32 throws, both with
     * IllegalArgumentException. Only a 32-character value replaces the stored OID.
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
    
    /**
     * 根據結點的顯示名稱(相同時則比較id)比較大小，可供排序使用
     */
    public int compareTo(Object pObj) {
        if (pObj instanceof GroupForTreeListDTO)  {
            if (this.getName().equals(((GroupForTreeListDTO)pObj).getName()))
                return this.getId().compareTo(((GroupForTreeListDTO)pObj).getId());
            else
                return this.getName().compareTo(((GroupForTreeListDTO)pObj).getName());
        }
        return 0;
    }
    
    private String organizationId;
    public String getOrganizationId() {
        return organizationId;
    }
    public void setOrganizationId(String pNewValue) {
        organizationId = pNewValue;
    }
}
