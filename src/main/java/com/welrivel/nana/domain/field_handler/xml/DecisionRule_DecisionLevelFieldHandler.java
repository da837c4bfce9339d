package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.DecisionLevel;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

/**
 * Castor field handler of the decision level of a decision rule, written as the level's name. Read
 * back, the rule holds a level of that name only, until the reader links it to the level of its
 * decision rule list.
 */
public class DecisionRule_DecisionLevelFieldHandler extends GeneralizedFieldHandler {

	public Class getFieldType() {
		return DecisionLevel.class;
	}

	public Object convertUponGet(Object pValue) {
		return pValue == null ? null : ((DecisionLevel) pValue).getName();
	}

	public Object convertUponSet(Object pValue) {
		DecisionLevel tLevel = new DecisionLevel();
		tLevel.setName((String) pValue);
		return tLevel;
	}
}
