/*
 * Links a user to a department or project unit under an organization with a named role. Both
 * constructors reject blank ids and role names and map the unit type to Dept.TYPE_PROJECT or
 * Dept.TYPE_DEPARTMENT. getUserId lower-cases the id when the global ignore-user-id-case setting
 * is on, and equals relies on it, so matching can ignore case while getOriginalUserId keeps the
 * stored text. copyFieldsAndNewInstance reads the same setting to decide whose original user id
 * the copy keeps.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Role extends AbsDomainObj {
    private String deptId;
    private String userId;
    private String roleName;
    private String orgId;
    /**
     * Both constructors overwrite this, and any unit type other than project falls back to
     * department.
     */
    private String type = Dept.TYPE_DEPARTMENT;

    /**
     * Only an int equal to Dept.TYPE_PROJECT_INT gives a project role, and every other value gives
     * a department role.
     */
    public Role(String pDeptId, String pUserId, String pRoleName, String pOrgId, int pUnitType) throws MissingAttrExcpetion {
        if ((pDeptId == null || pDeptId.trim().equals(""))
                || (pUserId == null || pUserId.trim().equals(""))
                || (pRoleName == null || pRoleName.trim().equals(""))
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
        this.roleName = pRoleName;
        this.orgId = pOrgId;
    }

    /**
     * Compares with Dept.TYPE_PROJECT.equals, so a null or differently cased unit type gives a
     * department role rather than an error.
     */
    public Role(String pDeptId, String pUserId, String pRoleName, String pOrgId, String pUnitType) throws MissingAttrExcpetion {
        if ((pDeptId == null || pDeptId.trim().equals(""))
                || (pUserId == null || pUserId.trim().equals(""))
                || (pRoleName == null || pRoleName.trim().equals(""))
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
        this.roleName = pRoleName;
        this.orgId = pOrgId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public String getUserId() {
        // Reads the setting on every call. If reading it throws IOException, a warning is logged
        // and the id is returned unchanged, so comparison stays case-sensitive.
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

    public String getRoleName() {
        return this.roleName;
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
     * Department, user and organization ids must always match. The role name is skipped only when
     * "roleName" is in pNoSyncFields, and the unit type is never compared. Example with
     * ignore-case on: users "JDoe" and "jdoe" both read as "jdoe", so two roles that differ only
     * there are equal.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Role)) {
            return false;
        }

        Role tRole = (Role) pDomainObj;

        if (!this.deptId.equals(tRole.deptId)) {
            return false;
        }
        if (!this.getUserId().equals(tRole.getUserId())) {
            return false;
        }
        if (!this.orgId.equals(tRole.orgId)) {
            return false;
        }

        if (pNoSyncFields == null) {
            pNoSyncFields = new HashSet<String>();
        }

        if (!pNoSyncFields.contains("roleName")) {
            if (!this.roleName.equals(tRole.roleName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy keeps this role's ids and type. With ignore-case on, user "JDoe" here and "jdoe" in
     * pDomainObj give a copy holding "jdoe". The role name comes from pDomainObj only when
     * "roleName" is listed.
     */
    public Role copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException {
        checkClass(pDomainObj, Role.class);
        Role tNaNaRole = (Role) pDomainObj;

        // Built from this object's original (not lower-cased) user ID and its own type
        Role tRole = new Role(this.getDeptId(), this.getOriginalUserId(), this.getRoleName(),
                this.getOrgId(), this.getType());

        // Read separately from getUserId, with the same fallback: on IOException the copy keeps
        // this object's own user id.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        if (tIsIgnoreIdCase) {
            // When ID case is ignored, take the other object's original user ID
            tRole.setUserId(tNaNaRole.getOriginalUserId());
        }

        if (pFieldsToCopy != null && pFieldsToCopy.contains("roleName")) {
            tRole.setRoleName(tNaNaRole.getRoleName());
        }
        return tRole;
    }

    public void setDeptId(String pDeptId) {
        this.deptId = pDeptId;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public void setRoleName(String pRoleName) {
        this.roleName = pRoleName;
    }

    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }
}
