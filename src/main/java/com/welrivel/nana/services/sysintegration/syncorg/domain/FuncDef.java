/*
 * Holds a function definition, a name within an org, kept in AbsDef's name and orgId fields.
 * Equality is by name and orgId only, and a copy repeats those two values.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class FuncDef extends AbsDef {

    public FuncDef(String pDefinitionName,
               String pOrgId)  {

        // A null or blank name or orgId throws MissingAttrExcpetion, so equals can call methods on
        // both fields without null checks.
        if (pDefinitionName == null || pDefinitionName.trim().equals("") ||
            pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }

        this.name = pDefinitionName;
        this.orgId = pOrgId;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof FuncDef)) {
            return false;
        }
        FuncDef tFunctionDef = (FuncDef)pDomainObj;

        // pNoSyncFields is not consulted, so both fields are compared on every call.
        if(!name.equals(tFunctionDef.getName())) {
            return false;
        }

        if(!orgId.equals(tFunctionDef.getOrgId())) {
            return false;
        }
        return true;
    }

    @Override
    public FuncDef copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException{
        // pDomainObj and pFieldsToCopy are not used; the copy carries this object's name and
        // orgId.
        return new FuncDef(this.getName(), this.getOrgId());
    }

}
