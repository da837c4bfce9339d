/*
 * Holds one authority scope: a scope type, organization and owner ids, a scope OID, and a flag for
 * including sub-units that starts true. getAdministratorScope builds a preset instance with SYSTEM
 * scope and a fixed OID.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;


public class OrgWizardAuthorityScope extends PersistentObject {
    /**
     * Assigned as the inherited OID of every instance built by getAdministratorScope, so all such
     * instances share this key.
     */
    public static final String ADMINISTRATOR_SCOPE_OID = "00000OrgWizardAuthorityScope0001";
    public static final boolean DEFAULT_INCLUDE_SUB_UNIT = true;

    private OrgManageableScope scopeType;

    private String organizationId;

    private String ownerId;

    public OrgManageableScope getScopeType() {
        return scopeType;
    }

    public void setScopeType(OrgManageableScope pNewValue) {
        this.scopeType = pNewValue;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String pNewValue) {
        this.organizationId = pNewValue;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String pNewValue) {
        this.ownerId = pNewValue;
    }

    private String scopeOID;

    public String getScopeOID() {
        return this.scopeOID;
    }

    public void setScopeOID(String pNewValue) {
        this.scopeOID = pNewValue;
    }

    /**
     * Starts from DEFAULT_INCLUDE_SUB_UNIT, so a new instance includes sub-units until the setter
     * turns it off.
     */
    private boolean isIncludeSubUnit = DEFAULT_INCLUDE_SUB_UNIT;

    public boolean getIsIncludeSubUnit() {
        return this.isIncludeSubUnit;
    }

    public void setIsIncludeSubUnit(boolean pNewValue) {
        this.isIncludeSubUnit = pNewValue;
    }

    /**
     * Returns a new instance on each call. Only the scope type and the inherited OID are set;
     * scopeOID, organizationId and ownerId stay null and the sub-unit flag stays true.
     */
    public static OrgWizardAuthorityScope getAdministratorScope() {
        OrgWizardAuthorityScope tRtn = new OrgWizardAuthorityScope();
        tRtn.setScopeType(OrgManageableScope.SYSTEM);
        tRtn.setOID(ADMINISTRATOR_SCOPE_OID);

        return tRtn;
    }
}
