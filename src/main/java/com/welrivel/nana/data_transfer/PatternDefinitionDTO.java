/*
 * Serializable transfer form of PatternDefinition that adds no members of its own.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.module.PatternDefinition;

import java.io.Serializable;

public class PatternDefinitionDTO extends PatternDefinition implements Serializable {
}
