/*
 * Binds a user to a role definition within an organization unit. Each of the three links is stored
 * twice, as an object and as an OID string. The setters are plain assignments, so it is up to
 * callers to keep each object and its OID consistent.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

public class Role extends PersistentObject {

    public Role() {
    }

    private User actor;

    public User getActor() {
        return this.actor;
    }

    /**
     * Only the object changes; actorOID is left as it was.
     */
    public void setActor(User pNewValue) {
        this.actor = pNewValue;
    }

    private String actorOID;

    public String getActorOID() {
        return this.actorOID;
    }

    public void setActorOID(String actorOID) {
        this.actorOID = actorOID;
    }

    private RoleDefinition definition;

    public RoleDefinition getDefinition() {
        return this.definition;
    }

    /**
     * Setting the definition does not update definitionOID, and the reverse holds too.
     */
    public void setDefinition(RoleDefinition pNewValue) {
        this.definition = pNewValue;
    }

    private String definitionOID;

    public String getDefinitionOID() {
        return this.definitionOID;
    }

    public void setDefinitionOID(String pNewValue) {
        this.definitionOID = pNewValue;
    }

    private OrganizationUnit organizationUnit;

    public OrganizationUnit getOrganizationUnit() {
        return this.organizationUnit;
    }

    /**
     * organizationUnitOID stays independent of the object stored here.
     */
    public void setOrganizationUnit(OrganizationUnit pNewValue) {
        this.organizationUnit = pNewValue;
    }

    private String organizationUnitOID;

    public String getOrganizationUnitOID() {
        return this.organizationUnitOID;
    }

    public void setOrganizationUnitOID(String pNewValue) {
        this.organizationUnitOID = pNewValue;
    }
}
