package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

/**
 * A label (tag) a user puts on work assignments to sort them. The owner is the user who made it;
 * the link to the labelled assignments is the WorkAssignment_Label table (see
 * WorkAssignmentLabeled.getLabels).
 */
public class Label extends PersistentObject {

    private String id;

    private String name;

    private String type;

    private String ownerOID;

    private String description;

    public Label() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String pNewValue) {
        id = pNewValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String pNewValue) {
        name = pNewValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String pNewValue) {
        type = pNewValue;
    }

    /**
     * OID of the user who owns the label.
     */
    public String getOwnerOID() {
        return ownerOID;
    }

    public void setOwnerOID(String pNewValue) {
        ownerOID = pNewValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String pNewValue) {
        description = pNewValue;
    }
}
