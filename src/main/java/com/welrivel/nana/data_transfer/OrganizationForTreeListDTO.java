/*
 * Organization node for a tree list with OID, id and name. Nodes sort by name and then by id, and
 * they print as id:name.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class OrganizationForTreeListDTO implements Serializable, Comparable {
    public OrganizationForTreeListDTO() {
        super();
    }
    
    
    private String OID;
    public String getOID() {
        return OID;
    }
    
    private static final int OID_LENGTH = 32;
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
     * For example, id "HQ" and name "Head" print as "HQ:Head"; unset fields print as null.
     */
    public String toString() {
        return getId() + ":" + getName();
    }
    
    /**
     * 根據結點的顯示名稱(相同時則比較id)比較大小，可供排序使用
     */
    public int compareTo(Object pObj) {
        if (pObj instanceof OrganizationForTreeListDTO)  {
            if (this.getName().equals(((OrganizationForTreeListDTO)pObj).getName()))
                return this.getId().compareTo(((OrganizationForTreeListDTO)pObj).getId());
            else
                return this.getName().compareTo(((OrganizationForTreeListDTO)pObj).getName());
        }
        return 0;
    }
}
