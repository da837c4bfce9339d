/*
 * Holds an employee record for org sync: the User fields from the superclass plus an employee id,
 * an org id and a trinityDept value. equals(Object, Set) first defers to User's comparison, then
 * always compares orgId, and compares empId and trinityDept unless their keys ("empId", "unitId")
 * are in the set of fields not to sync. copyFieldsAndNewInstance builds a fresh Emp from this
 * object's values, then overwrites the fields named in pFieldsToCopy with values from a second
 * Emp. The ignore-user-id-case flag from SyncOrgCfg decides whether the copy also takes the other
 * object's user id.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Emp extends User {

    private String empId;

    /**
     * Set only through setTrinityDept, which turns null into an empty string; it is compared and
     * copied under the field key "unitId", not under its own name.
     */
    private String trinityDept;

    private String orgId;


    public Emp(String pUserId, String pUserName, String pEmail, String pPhoneNumber, int pLangType, Date pLeaveDate,String pEmpId, String pLdapId, String pOrgId
            , boolean pEnableSub)
        throws MissingAttrExcpetion {
        super(pUserId, pUserName, pEmail, pPhoneNumber, pLangType, pLeaveDate, pLdapId,
                pEnableSub);
        // A null or blank empId, or a null or blank orgId, throws MissingAttrExcpetion. trinityDept
        // is not set here and stays null until setTrinityDept is called.
        if (pEmpId == null || pEmpId.trim().equals("") ||
            pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }
        this.empId = pEmpId;
        this.orgId = pOrgId;
    }

    /**
     * Construct a dummy emp object with userID, and can be used as search key.
     */
    private Emp(String pUserID){
        // Only the user id is set; empId, orgId and trinityDept stay null, so this object carries
        // just enough to act as a lookup key.
        super(pUserID);
    }

    public String getEmpId() {
        return this.empId;
    }


    public String getOrgId() {
        return this.orgId;
    }

    public String getTrinityDept() {
        return this.trinityDept;
    }

    public void setTrinityDept(String pTrinityDept) {
        if(pTrinityDept == null){
            pTrinityDept = "";
        }
        this.trinityDept = pTrinityDept;
    }

    public boolean equals(Object pObj) {
        // Equality with no excluded fields, so every Emp field below is compared.
        return equals(pObj, null);
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        // User's own comparison runs first, and if it fails none of the Emp fields are checked.
        if (super.equals(pDomainObj, pNoSyncFields)) {
            if (!(pDomainObj instanceof Emp)) {
                return false;
            }
            Emp tEmp = (Emp)pDomainObj;

            // orgId is compared whatever pNoSyncFields holds.
            if(!this.orgId.equals(tEmp.orgId)){
                return false;
            }

            // A null set means no field is excluded; replacing it with an empty set lets the
            // contains checks below run without null tests.
            if(pNoSyncFields == null){
                pNoSyncFields = new HashSet();
            }

            if(!pNoSyncFields.contains("empId")) {
                if(empId == null && tEmp.empId != null) {
                    return false;
                } else if(empId != null && !empId.equals(tEmp.getEmpId())) {
                    return false;
                }
            }

            // The key "unitId" governs trinityDept. A null here matches only a null on the other
            // side, so null against "" is unequal.
            if(!pNoSyncFields.contains("unitId") ){

                if(trinityDept == null && tEmp.trinityDept != null) {
                    return false;
                } else if(trinityDept != null && !trinityDept.equals(tEmp.getTrinityDept())) {
                    return false;
                }

            }

        }else {
            return false;
        }
        return true;
    }

    public Emp copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException{

        checkClass(pDomainObj, Emp.class);
        Emp tNaNaEmp = (Emp)pDomainObj;

        // The copy starts from this object's values and uses the stored user id rather than a
        // lowercased one; trinityDept is not a constructor argument and is set further down.
        Emp tEmp = new Emp(this.getOriginalUserId(), this.getUserName(),
                this.getEmail(), this.getPhoneNumber(), this.getLangType(),
                this.getLeaveDate(), this.getEmpId(), this.getLdapId(),
                this.getOrgId(),this.isEnableSub());

        // If the config can't be read, a warning is logged and the flag stays false, so the copy
        // keeps this object's user id.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        if (tIsIgnoreIdCase) {
            // The copy takes pDomainObj's user id as stored there, in its own spelling.
            tEmp.setUserId(tNaNaEmp.getOriginalUserId());
        }

        // With a null pFieldsToCopy no field comes from pDomainObj and the copy's trinityDept
        // stays null.
        if(pFieldsToCopy != null) {
            if (pFieldsToCopy.contains("userName")) {
                tEmp.setUserName(tNaNaEmp.getUserName());
            }
            if (pFieldsToCopy.contains("mailAddress")) {
                tEmp.setEmail(tNaNaEmp.getEmail());
            }
            if (pFieldsToCopy.contains("phoneNumber")) {
                tEmp.setPhoneNumber(tNaNaEmp.getPhoneNumber());
            }
            if (pFieldsToCopy.contains("languageType")) {
                tEmp.setLangType(tNaNaEmp.getLangType());
            }
            if (pFieldsToCopy.contains("leaveDate")) {
                tEmp.setLeaveDate(tNaNaEmp.getLeaveDate());
            }
            if (pFieldsToCopy.contains("ldapid")) {
                tEmp.setLdapId(tNaNaEmp.getLdapId());
            }
            if (pFieldsToCopy.contains("empId")) {
                tEmp.empId = tNaNaEmp.getEmpId();
            }
            // trinityDept is set on both branches because the constructor leaves it null: from
            // pDomainObj when "unitId" is listed, otherwise from this object.
            if (pFieldsToCopy.contains("unitId")) {
                tEmp.setTrinityDept(tNaNaEmp.getTrinityDept());
            } else {
                tEmp.setTrinityDept(this.getTrinityDept());
            }
        }

        return tEmp;
    }

    /**
     * create a dummy Emp obj for search purpose only.
     */
    public static Emp createDummyEmp(String pUserID){
        return new Emp(pUserID);
    }

}
