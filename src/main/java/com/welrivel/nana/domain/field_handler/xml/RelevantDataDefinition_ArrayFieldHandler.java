/*
 * Configures the shared enum field handler base with the BooleanType enum and the attribute name
 * "isArray"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;

public class RelevantDataDefinition_ArrayFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "isArray";

	public RelevantDataDefinition_ArrayFieldHandler() {
		super(BooleanType.class, ENUM_ATTRIBUTE_NAME);
	}
}
