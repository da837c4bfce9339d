/*
 * Describes a role definition by a name and an organization id, both required non-blank and stored
 * in fields inherited from AbsDef.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class RoleDef extends AbsDef {
    /**
     * Blank is tested after trim, so whitespace-only values throw MissingAttrExcpetion.
     */
    public RoleDef(String pDefinitionName, String pOrgId) throws MissingAttrExcpetion {
        if ((pDefinitionName == null || pDefinitionName.trim().equals("")) ||
                (pOrgId == null || pOrgId.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new RoleDef obj, missing attribute");
        }

        this.name = pDefinitionName;
        this.orgId = pOrgId;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    /**
     * Ignores both arguments and returns a new definition with this object's name and organization
     * id.
     */
    @Override
    public AbsDomainObj copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException {
        return new RoleDef(this.getName(), this.getOrgId());
    }

    /**
     * pNoSyncFields is not used: two definitions match only when both name and organization id are
     * equal, compared case-sensitively.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof RoleDef)) {
            return false;
        }

        RoleDef tRoleDef = (RoleDef) pDomainObj;

        if (!this.name.equals(tRoleDef.getName())) {
            return false;
        }

        if (!this.orgId.equals(tRoleDef.getOrgId())) {
            return false;
        }

        return true;
    }
}
