/*
 * Castor handler that binds a target's "type" property to ConditionType, through getType() and
 * setType(ConditionType) resolved by CommEnumFieldHandler.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ConditionType;

public class ConditionDefinition_TypeFieldHandler extends
		CommEnumFieldHandler {
	
	
    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "type";
	
    
    public ConditionDefinition_TypeFieldHandler() {
        super(ConditionType.class, ENUM_ATTRIBUTE_NAME);
    }
    
    
}
