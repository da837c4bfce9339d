package com.welrivel.nana.domain.workflow_definition.decision_sharing;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 决策规则结论.
 */
public class DecisionRuleSharing extends PersistentObject {
	/**
	 * constructor.
	 */
	public DecisionRuleSharing() {
	}

	/***********************************************************************************************
	 * central attributes.=中心属性
	 **********************************************************************************************/

	/**
	 * 所属的决策条件{@link DecisionConditionSharing}的OID .
	 */
	private String decisionConditionOID;

	/**
	 * @return Returns the decisionConditionOID.
	 */
	public String getDecisionConditionOID() {
		return decisionConditionOID;
	}

	/**
	 * @param pNewValue
	 *            The decisionConditionOID to set.
	 */
	public void setDecisionConditionOID(final String pNewValue) {
		// The OID fields are plain values. Setting decisionCondition or decisionLevel does not
		// update them, and setting them does not update the objects.
		this.decisionConditionOID = pNewValue;
	}

	/**
	 * 所属的决策条件{@link DecisionConditionSharing} .
	 */
	private DecisionConditionSharing decisionCondition;

	/**
	 * @return Returns the decisionCondition.
	 */
	public DecisionConditionSharing getDecisionCondition() {
		return decisionCondition;
	}

	/**
	 * @param pNewValue
	 *            The decisionCondition to set.
	 */
	public void setDecisionCondition(final DecisionConditionSharing pNewValue) {
		// Written by DecisionConditionSharing add and remove. Calling this directly does not put
		// this rule into that condition's decisionRules.
		this.decisionCondition = pNewValue;
	}

	/**
	 * 所属的决策级别{@link DecisionLevelSharing}的OID.
	 */
	private String decisionLevelOID;

	/**
	 * @return Returns the decisionLevelOID.
	 */
	public String getDecisionLevelOID() {
		return decisionLevelOID;
	}

	/**
	 * @param pNewValue
	 *            The decisionLevelOID to set.
	 */
	public void setDecisionLevelOID(final String pNewValue) {
		this.decisionLevelOID = pNewValue;
	}

	/**
	 * 所属的决策级别{@link DecisionLevelSharing} .
	 */
	private DecisionLevelSharing decisionLevel;

	/**
	 * @return Returns the decisionLevel.
	 */
	public DecisionLevelSharing getDecisionLevel() {
		return decisionLevel;
	}

	/**
	 * @param pNewValue
	 *            The decisionLevel to set.
	 */
	public void setDecisionLevel(final DecisionLevelSharing pNewValue) {
		// Written by DecisionLevelSharing add and remove. Calling it directly leaves the level's
		// decisionRules unchanged.
		this.decisionLevel = pNewValue;
	}
}
