/*
 * Links a person to an organization under an identifier that cannot be null or empty, with an
 * optional validity end time. The organization and user are each held both as an object and as an
 * OID string. Each pair is set by separate setters that do not update one another.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;

public class Employee extends PersistentObject {
    public Employee() {
    }

    /**
     * Goes through setId, so a null or empty id throws here just as it would when set later.
     */
    public Employee(String pId) {
        setId(pId);
    }

    public String getId() {
        return (this.id);
    }

    public void setId(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue))
            throw new IllegalArgumentException("Attribute id cannot be null or empty string.");
        this.id = pNewValue;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization pNewValue) {
        this.organization = pNewValue;
    }

    public String getOrganizationOID() {
        return (this.organizationOID);
    }

    public void setOrganizationOID(String pNewValue) {
        this.organizationOID = pNewValue;
    }

    public User getUser() {
        return (this.user);
    }

    public void setUser(User pNewValue) {
        this.user = pNewValue;
    }

    public String getUserOID() {
        return (this.userOID);
    }

    public void setUserOID(String pNewValue) {
        this.userOID = pNewValue;
    }

    /**
     * Null is accepted, and no check relates this value to any other field.
     */
    public void setValidTo(Timestamp pValidTo) {
        validTo = pValidTo;
    }

    public Timestamp getValidTo() {
        return validTo;
    }

    private String id;
    private Organization organization;
    private String organizationOID;
    private User user;
    private String userOID;
    private Timestamp validTo;

}
