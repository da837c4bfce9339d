/*
 * Holds a function level definition: a level name and an integer level value within an org, with
 * the name and org id kept in AbsDef's fields. Equality compares value, org and name, ignoring
 * pNoSyncFields, and a copy repeats this object's three values.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class FuncLvDef extends AbsDef {


    private int lvValue ;

    public FuncLvDef(String pFunctionLevelName, int pLevelValue,
               String pOrgId)
            throws MissingAttrExcpetion {
        // Name and orgId must be non-blank. The level value is not checked, so zero or negative
        // values are accepted.
        if (pFunctionLevelName == null || pFunctionLevelName.trim().equals("")||
                pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }

        this.lvValue = pLevelValue;
        this.name = pFunctionLevelName;
        this.orgId = pOrgId;
    }

    public int getLvValue() {
        return this.lvValue;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof FuncLvDef)) {
            return false;
        }

        FuncLvDef tFuncLvDef = (FuncLvDef)pDomainObj;
        // The level value is compared first, and pNoSyncFields is never consulted.
        if(lvValue != tFuncLvDef.getLvValue()) {
            return false;
        }
        // A null orgId or name on this side skips that check.
        if(orgId != null && !orgId.equals(tFuncLvDef.getOrgId())) {
            return false;
        }
        if(name != null && !name.equals(tFuncLvDef.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public FuncLvDef copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException{
        // Both arguments are ignored; the copy carries this object's name, value and orgId.
        return new FuncLvDef(this.getName(), this.getLvValue(), this.getOrgId());
    }

}
