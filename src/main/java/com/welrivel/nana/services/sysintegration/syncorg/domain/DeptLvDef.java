/*
 * A named department level with its numeric value within an organization; two definitions match
 * only when value, name and org id are all equal.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class DeptLvDef extends AbsDef {
	private int lvValue;
	
	public DeptLvDef(String pDefName, int pLvValue, String pOrgId) 
			throws MissingAttrExcpetion {
		// Name and org id must be non-blank; the level value is not checked, so 0 or negative
		// values are accepted.
		if (pDefName == null 
				|| pDefName.trim().equals("")
				|| pOrgId == null
				|| pOrgId.trim().equals("")) {
			throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
		}
		this.name = pDefName;
		this.lvValue = pLvValue;
		this.orgId = pOrgId;
	}
	
	/**
	 * @return 部门层级值
	 */
	public int getLvValue() {
		return lvValue;
	}

	@Override
	public boolean equals(Object pObj) {
	    return equals(pObj, null);
	}
	
    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof DeptLvDef)) {
            return false;
        }
        DeptLvDef tDeptLvDef = (DeptLvDef)pDomainObj;
        // The skip set is ignored; all three fields are always compared.
        if (lvValue != tDeptLvDef.getLvValue()) {
            return false;
        }
        if (!name.equals(tDeptLvDef.getName())) {
            return false;
        }
        
        if (!orgId.equals(tDeptLvDef.getOrgId())) {
            return false;
        }
        return true;
    }

    @Override
    public DeptLvDef copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy)
            throws WrongDomainObjException {
        // Both arguments are ignored; the copy has this object's name, value and org id.
        return new DeptLvDef( this.getName(), this.getLvValue(),this.getOrgId());
    }
}
