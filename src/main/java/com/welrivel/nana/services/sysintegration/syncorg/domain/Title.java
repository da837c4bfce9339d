/*
 * Links a user to a department or project unit under an organization with a named title. Both
 * constructors reject blank ids and titles and map the unit type to Dept.TYPE_PROJECT or
 * Dept.TYPE_DEPARTMENT. getUserId lower-cases the stored id when the global ignore-user-id-case
 * setting is on, and equals matches through it, while getOriginalUserId returns the text as
 * stored. copyFieldsAndNewInstance reads the same setting to pick whose original user id the copy
 * holds, and it copies the title name only on request.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Title extends AbsDomainObj {
    private String deptId;
    private String userId;
    private String titleName;
    private String orgId;
    /**
     * A constructor always replaces this, and any unit type other than project ends as department.
     */
    private String type = Dept.TYPE_DEPARTMENT;

    /**
     * Only an int equal to Dept.TYPE_PROJECT_INT gives a project title, and all other values give
     * a department title.
     */
    public Title(String pDeptId, String pUserId, String pTitleName, String pOrgId, int pUnitType) throws MissingAttrExcpetion {
        if ((pDeptId == null || pDeptId.trim().equals(""))
                || (pUserId == null || pUserId.trim().equals(""))
                || (pTitleName == null || pTitleName.trim().equals(""))
                || (pOrgId == null || pOrgId.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }

        if (pUnitType == Dept.TYPE_PROJECT_INT) {
            this.setType(Dept.TYPE_PROJECT);
        } else {
            this.setType(Dept.TYPE_DEPARTMENT);
        }

        this.deptId = pDeptId;
        this.userId = pUserId;
        this.titleName = pTitleName;
        this.orgId = pOrgId;
    }

    /**
     * The check calls equals on the constant, so a null or differently cased unit type gives a
     * department title.
     */
    public Title(String pDeptId, String pUserId, String pTitleName, String pOrgId, String pUnitType) throws MissingAttrExcpetion {
        if ((pDeptId == null || pDeptId.trim().equals(""))
                || (pUserId == null || pUserId.trim().equals(""))
                || (pTitleName == null || pTitleName.trim().equals(""))
                || (pOrgId == null || pOrgId.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }

        if (Dept.TYPE_PROJECT.equals(pUnitType)) {
            this.setType(Dept.TYPE_PROJECT);
        } else {
            this.setType(Dept.TYPE_DEPARTMENT);
        }

        this.deptId = pDeptId;
        this.userId = pUserId;
        this.titleName = pTitleName;
        this.orgId = pOrgId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public String getUserId() {
        // The setting is read on each call. An IOException is logged as a warning and leaves the
        // id unchanged, which keeps comparison case-sensitive.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        if (tIsIgnoreIdCase) {
            return this.userId.toLowerCase();
        } else {
            return this.userId;
        }
    }

    public String getOriginalUserId() {
        return this.userId;
    }

    public String getTitleName() {
        return this.titleName;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String pType) {
        type = pType;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    /**
     * Department, user and organization ids must match, and so must the title name unless
     * "titleName" is in pNoSyncFields. The unit type is never compared. Example: with ignore-case
     * on and both names "Manager", users "AB01" and "ab01" in the same department and organization
     * are equal.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Title)) {
            return false;
        }

        Title tTitle = (Title) pDomainObj;
        if (!this.deptId.equals(tTitle.deptId)) {
            return false;
        }
        if (!this.getUserId().equals(tTitle.getUserId())) {
            return false;
        }
        // 职务涉及到组织
        if (!this.orgId.equals(tTitle.orgId)) {
            return false;
        }
        if (pNoSyncFields == null) {
            pNoSyncFields = new HashSet<String>();
        }

        if (!pNoSyncFields.contains("titleName")) {
            if (!this.titleName.equals(tTitle.titleName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * checkClass is called on pDomainObj before the cast. Example with ignore-case on: this title
     * holds "AB01" and pDomainObj holds "ab01", so the copy holds "ab01". The title name is taken
     * from pDomainObj only when "titleName" is listed.
     */
    public Title copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException {
        checkClass(pDomainObj, Title.class);
        Title tNaNaTtl = (Title) pDomainObj;

        // Built from this object's original (not lower-cased) user ID and its own type
        Title tTtl = new Title(this.getDeptId(), this.getOriginalUserId(),
                this.getTitleName(), this.getOrgId(), this.getType());

        // The setting is read again here with the same fallback, so a failed read leaves the copy
        // with this object's user id.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        if (tIsIgnoreIdCase) {
            // When ID case is ignored, take the other object's original user ID
            tTtl.setUserId(tNaNaTtl.getOriginalUserId());
        }

        if (pFieldsToCopy != null && pFieldsToCopy.contains("titleName")) {
            tTtl.setTitleName(tNaNaTtl.getTitleName());
        }
        return tTtl;
    }

    public void setDeptId(String pDeptId) {
        this.deptId = pDeptId;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public void setTitleName(String pTitleName) {
        this.titleName = pTitleName;
    }

    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }
}
