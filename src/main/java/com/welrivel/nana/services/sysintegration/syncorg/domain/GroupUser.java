/*
 * Holds a user's membership in a group within an org. getUserId reads the ignore-user-id-case flag
 * from SyncOrgCfg on each call and returns a lowercased id when the flag is set. equals compares
 * through that getter, so memberships whose user ids differ only in case then match.
 * copyFieldsAndNewInstance keeps this object's group and org ids and, under that flag, takes the
 * other membership's user id as spelled there.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.Set;

public class GroupUser extends AbsDomainObj {

    private String groupId;

    private String userId;

    private String orgId;

    public GroupUser(String pGroupId,String pUserId,String pOrgId)
            throws MissingAttrExcpetion {
        // All three ids must be non-null and non-blank, which lets equals call equals on the
        // stored values directly.
        if (pGroupId == null || pGroupId.trim().equals("") ||
                pUserId == null || pUserId.trim().equals("") ||
                pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
        }
        this.groupId = pGroupId;
        this.userId = pUserId;
        this.orgId = pOrgId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getUserId() {

        // If the config can't be read, a warning is logged and the stored id is returned. With the
        // flag set, "AbC" is returned as "abc".
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        if(tIsIgnoreIdCase) {
            return this.userId.toLowerCase();
        }
        return this.userId;
    }

    /**
     * The id as stored, used when copying so the stored spelling is kept.
     */
    public String getOriginalUserId() {
        return this.userId;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof GroupUser)) {
            return false;
        }
        GroupUser tGroupUser = (GroupUser)pDomainObj;
        // All three ids are compared and pNoSyncFields is never consulted, so no field can be
        // excluded from the comparison.
        if(!groupId.equals(tGroupUser.getGroupId())) {
            return false;
        }
        // Compared through getUserId on both sides, so the case flag decides whether "AbC" equals
        // "abc".
        if(!this.getUserId().equals(tGroupUser.getUserId())) {
            return false;
        }
        if(!orgId.equals(tGroupUser.getOrgId())) {
            return false;
        }
        return true;
    }

    public GroupUser copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException{
        // pFieldsToCopy is not used; only the user id can come from pDomainObj.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        // pDomainObj's user id is taken only when the flag is set and pDomainObj is a GroupUser.
        // Otherwise, including when pDomainObj is null, this object's stored id is kept.
        if(tIsIgnoreIdCase && pDomainObj instanceof GroupUser) {
            GroupUser tGU = (GroupUser)pDomainObj;
            return new GroupUser(this.getGroupId(), tGU.getOriginalUserId(),this.getOrgId());
        }
        return new GroupUser(this.getGroupId(), this.getOriginalUserId(),this.getOrgId());
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }
}
