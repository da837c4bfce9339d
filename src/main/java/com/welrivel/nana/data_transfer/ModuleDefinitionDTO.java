/*
 * Module definition that collects program definition DTOs by appending them to the inherited
 * program definition collection.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.module.ModuleDefinition;

import java.io.Serializable;

public class ModuleDefinitionDTO extends ModuleDefinition implements Serializable {
    public void addProgramDefinition(ProgramDefinitionDTO pMember) {
        this.getProgramDefinitions().add(pMember);
    }
}
