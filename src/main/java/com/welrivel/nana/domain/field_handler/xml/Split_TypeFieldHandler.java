package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;

/**
 * Tool_TypeFieldHandler also uses the attribute name "type"; only the enum class differs.
 */
public class Split_TypeFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "type";

	public Split_TypeFieldHandler() {
		super(SplitType.class, ENUM_ATTRIBUTE_NAME);
	}
}
