package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;

/**
 * Binds property "splitType" of a TransitionRestriction (XPDL Split/@Type).
 */
public class Split_TypeFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "splitType";

	public Split_TypeFieldHandler() {
		super(SplitType.class, ENUM_ATTRIBUTE_NAME);
	}
}
