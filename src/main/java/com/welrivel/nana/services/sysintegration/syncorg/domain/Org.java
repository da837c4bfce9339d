/*
 * Holds an organization as a non-blank id and name plus a new flag that callers set. Two
 * organizations match only when their ids are equal, and their names must also be equal unless
 * "orgName" is excluded. copyFieldsAndNewInstance builds a fresh Org from this object and takes
 * the name from the given one only when "orgName" is listed.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.HashSet;
import java.util.Set;

public class Org extends AbsDomainObj {
    private String orgId;
    private String orgName;
    /**
     * Starts false and changes only through setNew, so copies made by copyFieldsAndNewInstance
     * start false again.
     */
    private boolean isNew = false;

    /**
     * Need Id and Name, if one of is missing, throw MissingAttrExcpetion
     */
    public Org(String pOrgId, String pOrgName) throws MissingAttrExcpetion {
        // Blank means empty after trim, so "  " is rejected, and accepted values are kept
        // untrimmed.
        if ((pOrgId == null || pOrgId.trim().equals("")) || (pOrgName == null || pOrgName.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new Org obj, missing attribute");
        }

        this.orgId = pOrgId;
        this.orgName = pOrgName;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setNew(boolean pIsNew) {
        this.isNew = pIsNew;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    /**
     * A null set compares both fields. Example: ids "A1" with names "Sales" and "Sales Dept" give
     * false for null but true for {"orgName"}.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Org)) {
            return false;
        }

        Org tOrg = (Org) pDomainObj;

        if (!this.getOrgId().equals(tOrg.getOrgId())) {
            return false;
        }

        if (pNoSyncFields == null) {
            pNoSyncFields = new HashSet<String>();
        }

        if (!pNoSyncFields.contains("orgName")) {
            if (!this.getOrgName().equals(tOrg.getOrgName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only the name can come from pDomainObj, and the id always stays this object's.
     */
    public Org copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException {
        checkClass(pDomainObj, Org.class);
        Org tNaNaOrg = (Org) pDomainObj;
        Org tOrg = new Org(this.getOrgId(), this.getOrgName());

        if (pFieldsToCopy != null && pFieldsToCopy.contains("orgName")) {
            tOrg.setOrgName(tNaNaOrg.getOrgName());
        }

        return tOrg;
    }

    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }

    public void setOrgName(String pOrgName) {
        this.orgName = pOrgName;
    }

}
