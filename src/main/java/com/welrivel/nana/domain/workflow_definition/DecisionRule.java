/*
 * Links one decision condition to one decision level, holding each both as an object reference and
 * as an OID. DecisionCondition and DecisionLevel set these references when they add or remove a
 * rule. Every setter here assigns without checks, and setting a reference does not update the
 * matching OID field.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 決策 (Decision) 規則
 * 讓決策條件,與決策層級被連結,進而進行路由判斷
 */
public class DecisionRule extends PersistentObject{
	/**
	 * 所屬的決策條件OID
	 */
	private String decisionConditionOID;
	/**
	 * 所屬的決策條件
	 */
	private DecisionCondition decisionCondition;
	/**
	 * 所屬的決策層級OID
	 */
	private String decisionLevelOID;
	
	/**
	 * 所屬的決策層級
	 */
	private DecisionLevel decisionLevel;

	public String getDecisionConditionOID() {
		return this.decisionConditionOID;
	}

	public void setDecisionConditionOID(String pNewValue) {
		
		this.decisionConditionOID = pNewValue;
	}

	public DecisionCondition getDecisionCondition() {
		return this.decisionCondition;
	}

	public void setDecisionCondition(DecisionCondition pNewValue) {
		
		this.decisionCondition = pNewValue;
	}

	public String getDecisionLevelOID() {
		return decisionLevelOID;
	}

	public void setDecisionLevelOID(String pNewValue) {
		this.decisionLevelOID = pNewValue;
	}

	public DecisionLevel getDecisionLevel() {
		return decisionLevel;
	}

	public void setDecisionLevel(DecisionLevel pNewValue) {
		
		this.decisionLevel = pNewValue;
	}
}
