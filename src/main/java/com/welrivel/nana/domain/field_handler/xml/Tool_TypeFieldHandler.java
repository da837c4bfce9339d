/*
 * Configures the shared enum field handler base with the ToolType enum and the plain attribute
 * name "type".
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;

public class Tool_TypeFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "type";

	public Tool_TypeFieldHandler() {
		super(ToolType.class, ENUM_ATTRIBUTE_NAME);
	}
}
