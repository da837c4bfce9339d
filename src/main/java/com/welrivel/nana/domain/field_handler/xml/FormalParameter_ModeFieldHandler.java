/*
 * Castor handler that binds a target's "mode" property to ParameterMode, through getMode() and
 * setMode(ParameterMode) resolved by CommEnumFieldHandler.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;

public class FormalParameter_ModeFieldHandler extends
		CommEnumFieldHandler {
	
    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "mode";
	
    
    public FormalParameter_ModeFieldHandler() {
        super(ParameterMode.class, ENUM_ATTRIBUTE_NAME);
    }
    
    
}
