/*
 * Describes a title definition by a name and an organization id, both required non-blank and held
 * in fields inherited from AbsDef.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public class TitleDef extends AbsDef {
    /**
     * Values are tested after trim, so whitespace-only input throws, while accepted values keep
     * their spaces.
     */
    public TitleDef(String pDefinitionName, String pOrgId) throws MissingAttrExcpetion {
        if (pDefinitionName == null || pDefinitionName.trim().equals("") ||
                (pOrgId == null || pOrgId.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
        }

        this.name = pDefinitionName;
        this.orgId = pOrgId;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    /**
     * pNoSyncFields is ignored: definitions match only on equal name and equal organization id,
     * compared case-sensitively.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof TitleDef)) {
            return false;
        }

        TitleDef tTitleDef = (TitleDef) pDomainObj;

        if (!this.name.equals(tTitleDef.getName())) {
            return false;
        }

        if (!this.orgId.equals(tTitleDef.getOrgId())) {
            return false;
        }

        return true;
    }

    /**
     * Neither argument is read, and the result repeats this definition's name and organization id.
     */
    @Override
    public TitleDef copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy)
            throws WrongDomainObjException {
        return new TitleDef(this.getName(), this.getOrgId());
    }
}
