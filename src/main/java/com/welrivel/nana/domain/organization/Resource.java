/*
 * Adds to Participant an owning Organization and that organization's OID, stored separately, and
 * marks the resource as an IAssignee.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class Resource extends Participant implements IAssignee {

    static private final NaNaLog log = NaNaLogFactory.getLog(Resource.class);

    /**
     * 構造函數
     */
    public Resource() {
    }

    private Organization organization;

    public Organization getOrganization() {
        return this.organization;
    }

    /**
     * Null is refused, so once set the organization cannot go back to null through this setter.
     * organizationOID is not derived from it.
     */
    public void setOrganization(Organization pNewValue) {
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'organization' cannot be null.");
        }
        this.organization = pNewValue;
    }

    private String organizationOID;

    public String getOrganizationOID() {
        return this.organizationOID;
    }

    /**
     * Stored as given, null included, with no check against the organization object.
     */
    public void setOrganizationOID(String pNewValue) {
        this.organizationOID = pNewValue;
    }
}
