/*
 * Data type that refers to a type definition both by an id string and by a direct TypeDefinition
 * reference, each held in its own field and set separately.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

public class DeclaredType extends PersistentObject implements IDataType {

    /**
     * Specifies the unique id of a type.
     */
    private String typeDefinitionId;

    private TypeDefinition typeDefinition;

    public DeclaredType() {
        super();
    }

    public TypeDefinition getTypeDefinition() {
        return this.typeDefinition;
    }

    public String getTypeDefinitionId() {
        return this.typeDefinitionId;
    }

    public void setTypeDefinition(TypeDefinition pNewValue) {
        this.typeDefinition = pNewValue;
    }

    /**
     * A null or empty id throws IllegalArgumentException and keeps the previous value.
     * setTypeDefinition has no such check and does not update this id.
     */
    public void setTypeDefinitionId(String pNewValue) {
        if (pNewValue != null && !"".equals(pNewValue)) {
            this.typeDefinitionId = pNewValue;
        }
        else {
            throw new IllegalArgumentException("Attribute 'typeDefinitionId' cannot be null or empty string.");
        }
    }

}
