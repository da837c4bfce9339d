/*
 * Castor handler that binds "executionType" to ExecutionType; CommEnumFieldHandler capitalises it
 * and calls getExecutionType() and setExecutionType(ExecutionType) on the target.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;

public class Deadline_ExecutionTypeFieldHandler extends
		CommEnumFieldHandler {
	
	
    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "executionType";
	
    
    public Deadline_ExecutionTypeFieldHandler() {
        super(ExecutionType.class, ENUM_ATTRIBUTE_NAME);
    }
    
    
}
