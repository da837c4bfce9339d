/*
 * Configures the shared enum field handler base with the DurationUnitType enum and the attribute
 * name "durationUnit"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;

public class ProcessDefinitionHeader_DurationUnitFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "durationUnit";

	public ProcessDefinitionHeader_DurationUnitFieldHandler() {
		super(DurationUnitType.class, ENUM_ATTRIBUTE_NAME);
	}
}
