/*
 * Assigns a title definition within an organization unit to an occupant user. Each of the three
 * links is kept both as an object and as an OID. All setters are plain assignments, so object and
 * OID can disagree unless callers set both.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

public class Title extends PersistentObject {

    public Title() {
    }

    private TitleDefinition definition;

    public TitleDefinition getDefinition() {
        return this.definition;
    }

    /**
     * Only the object is replaced; definitionOID is unchanged.
     */
    public void setDefinition(TitleDefinition pNewValue) {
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
     * Does not update organizationUnitOID.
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

    /** 代表此title的occupant */
    private String occupantOID;

    public String getOccupantOID() {
        return this.occupantOID;
    }

    public void setOccupantOID(String pNewValue) {
        this.occupantOID = pNewValue;
    }

    /** 持有此title的人 */
    private User occupant;

    public User getOccupant() {
        return this.occupant;
    }

    /**
     * Stores the user object only; occupantOID keeps its own value.
     */
    public void setOccupant(User pNewValue) {
        this.occupant = pNewValue;
    }
}
