package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 
 * 組織單位級別
 * 
 */
public class OrganizationUnitLevel extends PersistentObject implements
        IApprovalLevel {
    private String description;

    /**
     * Numeric rank of the level. It is 0 until set, and no range is enforced.
     */
    private int level;

    private String name;

    /**
     * Only the OID of the owning organization is held, not the object itself.
     */
    private String organizationOID;

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param pNewValue
     *            the description to set
     */
    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param pNewValue
     *            the level to set
     */
    public void setLevel(int pNewValue) {
        this.level = pNewValue;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param pNewValue
     *            the name to set
     */
    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    /**
     * @return the organizationOID
     */
    public String getOrganizationOID() {
        return organizationOID;
    }

    /**
     * @param pNewValue
     *            the organizationOID to set
     */
    public void setOrganizationOID(String pNewValue) {
        this.organizationOID = pNewValue;
    }
}
