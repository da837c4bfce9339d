/*
 * Records a process substitute setting: the substitute user, the invoking organization unit, the
 * process package id and name, an owner OID and an always-apply flag. Each user or unit reference
 * is kept next to a separate OID field, and the setters do not keep the two in step. Only
 * setSubstitute, setProcessPackageId and setOwnerOID check their input.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 流程代理人設定
 *
 */
public class ProcessSubstituteDefinition extends PersistentObject {
    /** 代理人OID */
    private String substituteOID;

    public String getSubstituteOID() {
        return this.substituteOID;
    }

    /**
     * Takes any value, null included, and does not touch the substitute object.
     */
    public void setSubstituteOID(String pNewValue) {
        this.substituteOID = pNewValue;
    }

    /** 代理人 */
    private User substitute;

    public User getSubstitute() {
        return this.substitute;
    }

    /**
     * Null is refused here with IllegalArgumentException, while the matching OID setter accepts
     * null.
     */
    public void setSubstitute(User pNewValue) {
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'substitute' cannot be null.");
        }
        this.substitute = pNewValue;
    }

    /** 啟動此流程之單位之OID */
    private String invokeOrganizationUnitOID;

    public String getInvokeOrganizationUnitOID() {
        return this.invokeOrganizationUnitOID;
    }

    public void setInvokeOrganizationUnitOID(String pNewValue) {
        this.invokeOrganizationUnitOID = pNewValue;
    }

    /** 啟動此流程之單位 */
    private OrganizationUnit invokeOrganizationUnit;

    public OrganizationUnit getInvokeOrganizationUnit() {
        return this.invokeOrganizationUnit;
    }

    /**
     * No null check, unlike setSubstitute, and invokeOrganizationUnitOID is not updated.
     */
    public void setInvokeOrganizationUnit(OrganizationUnit pNewValue) {
        this.invokeOrganizationUnit = pNewValue;
    }

    /** 流程套件編號: PackageId */
    private String processPackageId;

    public String getProcessPackageId() {
        return this.processPackageId;
    }

    /**
     * Requires a non-null, non-empty id of at most 100 characters. A 100-character id is accepted
     * and 101 is refused, because the test is length greater than 100.
     */
    public void setProcessPackageId(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
        }

        if (pNewValue.length() > 100) {
            throw new IllegalArgumentException("The length of attribute 'id' must be less than 100.");
        }

        this.processPackageId = pNewValue;
    }

    /** 每個流程套件定義的名稱 */
    private String processPackageName;

    public String getProcessPackageName() {
        return this.processPackageName;
    }

    public void setProcessPackageName(String pNewValue) {
        this.processPackageName = pNewValue;
    }

    /** 擁有者 */
    private String ownerOID;

    public String getOwnerOID() {
        return this.ownerOID;
    }

    /**
     * Accepts only non-empty strings of exactly 32 characters. A 31- or 33-character value throws
     * IllegalArgumentException and leaves the old owner in place.
     */
    public void setOwnerOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
        }

        if (pNewValue.length() != 32) {
            throw new IllegalArgumentException("The length of attribute 'containerOID' must be 32.");
        }

        this.ownerOID = pNewValue;
    }

    /** 預設不執行 */
    private boolean alwaysApply = false;

    public boolean getAlwaysApply() {
        return this.alwaysApply;
    }

    /**
     * The field starts as false, so a new definition does not always apply until this is set to
     * true.
     */
    public void setAlwaysApply(boolean pNewValue) {
        this.alwaysApply = pNewValue;
    }
}
