/*
 * Holds a group, keyed by groupId and orgId, with a display name. equals always compares the two
 * ids and compares groupName unless "groupName" is in pNoSyncFields. copyFieldsAndNewInstance
 * starts from this group and takes the name from another Group when "groupName" is listed.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.HashSet;
import java.util.Set;

public class Group extends AbsDomainObj {

    private String groupId;

    private String groupName;

    private String orgId;


    public Group(String pGroupId, String pGroupName, String pOrgId)
            throws MissingAttrExcpetion {
        // Each of the three values must be non-null and non-blank, so equals can call equals on
        // the stored fields without null checks.
        if (pGroupId == null || pGroupId.trim().equals("") ||
                pGroupName == null || pGroupName.trim().equals("") ||
                pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
        }
        this.groupId = pGroupId;
        this.groupName = pGroupName;
        this.orgId = pOrgId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setGroupId(String pGroupId) {
        this.groupId = pGroupId;
    }

    public void setGroupName(String pGroupName) {
        this.groupName = pGroupName;
    }

    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Group)) {
            return false;
        }
        Group tGroup = (Group)pDomainObj;
        // groupId and orgId act as the key and are compared regardless of pNoSyncFields.
        if(!groupId.equals(tGroup.getGroupId())) {
            return false;
        }
        if(!orgId.equals(tGroup.getOrgId())) {
            return false;
        }

        // A null set means no field is excluded; the empty set lets the contains check run without
        // a null test.
        if(pNoSyncFields == null){
            pNoSyncFields = new HashSet();
        }

        if(!pNoSyncFields.contains("groupName")){
            if(!groupName.equals(tGroup.getGroupName())) {
                return false;
            }
        }

        return true;
    }

    public Group copyFieldsAndNewInstance(AbsDomainObj pDomainObj,Set<String> pFieldsToCopy) throws WrongDomainObjException {
        // checkClass runs before the cast to Group.
        checkClass(pDomainObj, Group.class);
        Group tNaNaGrp = (Group)pDomainObj;
        // Both ids always come from this object; only the name can come from pDomainObj.
        Group tGrp = new Group(this.getGroupId(), this.getGroupName(),this.getOrgId());
        // A null pFieldsToCopy yields a plain copy of this group.
        if(pFieldsToCopy != null) {
            if(pFieldsToCopy.contains("groupName")){
                tGrp.setGroupName(tNaNaGrp.getGroupName());
            }
        }
        return tGrp;
    }


}
