package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;

/**
 * @see JoinType
 */
public class Join_TypeFieldHandler extends
        CommEnumFieldHandler {


    /**
     * Name of the property serving as marshalling target.
     */
    public static final String ENUM_ATTRIBUTE_NAME = "joinType";


    /**
     * Binds property "joinType" of a TransitionRestriction (XPDL Join/@Type): the target needs
     * public getJoinType() and setJoinType(JoinType).
     */
    public Join_TypeFieldHandler() {
        super(JoinType.class, ENUM_ATTRIBUTE_NAME);
    }


}
