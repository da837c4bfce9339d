/*
 * Castor handler that binds a target's "type" property to BasicTypeType, through getType() and
 * setType(BasicTypeType) resolved by CommEnumFieldHandler.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;

public class BasicType_TypeFieldHandler extends CommEnumFieldHandler {


    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "type";


    public BasicType_TypeFieldHandler() {
        super(BasicTypeType.class, ENUM_ATTRIBUTE_NAME);
    }


}
