/*
 * Configures the shared enum field handler base with the InstantiationType enum and the attribute
 * name "instantiationType"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.InstantiationType;

public class SimulationInformation_InstantiationTypeFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "instantiationType";

	public SimulationInformation_InstantiationTypeFieldHandler() {
		super(InstantiationType.class, ENUM_ATTRIBUTE_NAME);
	}
}
