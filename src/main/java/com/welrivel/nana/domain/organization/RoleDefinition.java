/*
 * Extends AbstractRoleDefinition with the OID of an organization, stored without validation.
 */
package com.welrivel.nana.domain.organization;

public class RoleDefinition extends AbstractRoleDefinition {

    public RoleDefinition() {
    }

    private String organizationOID;

    public String getOrganizationOID() {
        return this.organizationOID;
    }

    public void setOrganizationOID(String pNewValue) {
        this.organizationOID = pNewValue;
    }

}
