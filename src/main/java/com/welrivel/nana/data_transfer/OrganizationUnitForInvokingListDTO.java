/*
 * List row for an organization unit. It carries the unit's OID, id, name and type, the id and name
 * of its organization, whether it is the main unit, and a free-form property string. Only setOID
 * checks its input; every other setter stores exactly what it is given.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.organization.OrganizationUnitType;

import java.io.Serializable;

public class OrganizationUnitForInvokingListDTO implements Serializable {
    public OrganizationUnitForInvokingListDTO() {
        super();
    }

    private String OID;
    public String getOID() {
        return OID;
    }
    
    private static final int OID_LENGTH = 32;
    /**
     * Null or empty input throws IllegalArgumentException first, then any length other than 32
     * does. Only a 32-character value replaces the stored OID.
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
    
    private OrganizationUnitType orgUnitType;
    public OrganizationUnitType getOrgUnitType() {
        return orgUnitType;
    }
    public void setOrgUnitType(OrganizationUnitType pOrgUnitType) {
        orgUnitType = pOrgUnitType;
    }
    
    private String orgName;
    public String getOrgName() {
        return orgName;
    }
    public void setOrgName(String pOrgName) {
        orgName = pOrgName;
    }
    
    private String orgId;
    public String getOrgId() {
        return orgId;
    }
    public void setOrgId(String pOrgId) {
        orgId = pOrgId;
    }
 
    /**
     * Defaults to false. Because the accessors are named getIsMain and setIsMain, JavaBeans
     * introspection exposes the flag as a property called isMain rather than main.
     */
    private boolean isMain = false;
    public boolean getIsMain() {
        return isMain;
    }
    public void setIsMain(boolean pNewValue) {
        isMain = pNewValue;
    }
    
    private String property;
    public String getProperty() {
        return property;
    }
    public void setProperty(String pProperty) {
        property = pProperty;
    }    
}
