/*
 * Links a unit to its parent unit within an organization. The constructor requires non-blank unit
 * and org ids and stores a null parent as an empty string, so a root unit has parent "". Two
 * relations are equal when parent, unit, org id and type all match, so a change of parent or of
 * type makes them unequal.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class DeptRelation extends AbsDomainObj {
	private String deptId;
	private String parentDeptId;
	private String orgId;
	/**
	 * Defaults to department. The constructor does not set it; copyFieldsAndNewInstance carries it over.
	 */
	private String type = Dept.TYPE_DEPARTMENT;
	
	public DeptRelation(String pDeptId, String pParentDeptId, String pOrgId) 
			throws MissingAttrExcpetion {
		if (pDeptId == null 
				|| pDeptId.trim().equals("")
				|| pOrgId == null
				|| pOrgId.trim().equals("")) {
			throw new MissingAttrExcpetion("Unable to new DeptRelation obj, missing attribute");
		}
		
		this.deptId = pDeptId;
		// Normalizing null to "" lets equals call parentDeptId.equals directly.
		if(pParentDeptId == null ) {
			pParentDeptId = "";
		}
		this.parentDeptId = pParentDeptId;
		this.orgId = pOrgId;
	}
	
	/**
	 * @return 部门Id
	 */
	public String getDeptId() {
		return deptId;
	}

	/**
	 * @return 父结点部门Id
	 */
	public String getParentDeptId() {
		return parentDeptId;
	}

	/**
	 * @return 机构Id
	 */
	public String getOrgId() {
		return orgId;
	}

	@Override
	public boolean equals(Object pObj) {
	    return equals(pObj, null);
	}
	
	@Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof DeptRelation))
            return false;
        DeptRelation tDeptRelation = (DeptRelation)pDomainObj;
        
        // The skip set is ignored; every field is always compared.
        if (!parentDeptId.equals(tDeptRelation.getParentDeptId()))
            return false;
        if (!deptId.equals(tDeptRelation.getDeptId()))
            return false;
        if (!orgId.equals(tDeptRelation.getOrgId()))
            return false;
        // Null-aware type comparison: two null types match, while a null and a non-null type do
        // not.
        if( getType() == null ? tDeptRelation.getType() != null : !getType().equals(tDeptRelation.getType()) ) {
        	return false;
        }
        return true;
    }

	@Override
    public DeptRelation copyFieldsAndNewInstance(AbsDomainObj pDomainObj,
            Set<String> pFieldsToCopy) throws WrongDomainObjException {
        // Both arguments are ignored. The copy keeps this object's type.
        DeptRelation tCopy = new DeptRelation( this.getDeptId(), this.getParentDeptId(),
                this.getOrgId());
        tCopy.setType(this.getType());
        return tCopy;
    }
    
    /**
     * @return Department type
     */
    public String getType()
    {
    	return type;
    }

    /**
     * @param pType Department Type
     */
    public void setType(String pType)
    {
    	type = pType;
    }

    /**
     * toString，用于日志显示
     */
    public String toString()
    {
        // Produces text such as "Child:D02-Parent:D01" for log lines.
        return "Child:" + this.deptId + "-Parent:" + this.parentDeptId;
    }
    
}
