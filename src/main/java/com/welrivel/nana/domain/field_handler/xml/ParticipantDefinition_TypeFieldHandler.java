package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

/**
 * @see ParticipantType
 */
public class ParticipantDefinition_TypeFieldHandler extends CommEnumFieldHandler {


    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "type";


    /**
     * Binds property "type": the target needs public getType() and setType(ParticipantType) with
     * that exact parameter type.
     */
    public ParticipantDefinition_TypeFieldHandler() {
        super(ParticipantType.class, ENUM_ATTRIBUTE_NAME);
    }


}
