/*
 * Configures the shared enum field handler base with the ExecutionType enum and the attribute name
 * "executionType"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;

public class SubFlow_ExecutionTypeFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "executionType";

	public SubFlow_ExecutionTypeFieldHandler() {
		super(ExecutionType.class, ENUM_ATTRIBUTE_NAME);
	}
}
