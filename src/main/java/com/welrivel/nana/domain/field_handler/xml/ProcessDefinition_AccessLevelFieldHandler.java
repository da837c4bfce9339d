/*
 * Configures the shared enum field handler base with the AccessLevelType enum and the attribute
 * name "accessLevel"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.AccessLevelType;

public class ProcessDefinition_AccessLevelFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "accessLevel";

	public ProcessDefinition_AccessLevelFieldHandler() {
		super(AccessLevelType.class, ENUM_ATTRIBUTE_NAME);
	}
}
