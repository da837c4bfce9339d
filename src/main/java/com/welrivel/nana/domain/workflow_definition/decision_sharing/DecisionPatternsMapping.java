package com.welrivel.nana.domain.workflow_definition.decision_sharing;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 決策模式對應: one activity of a process definition whose decision rule list follows a shared
 * {@link DecisionPatterns}. PrsPKGMgr.decisionPatternMapping rebuilds these rows from the activities'
 * DecisionRuleList.decisionPatternId each time a process package is saved.
 */
public class DecisionPatternsMapping extends PersistentObject {
	/**
	 * constructor.
	 */
	public DecisionPatternsMapping() {
	}

	/**
	 * 使用決策模式的活動 id.
	 */
	private String activityId;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(final String pNewValue) {
		this.activityId = pNewValue;
	}

	/**
	 * 決策模式 id ({@link DecisionPatterns#getId()}).
	 */
	private String decisionPatternId;

	public String getDecisionPatternId() {
		return decisionPatternId;
	}

	public void setDecisionPatternId(final String pNewValue) {
		this.decisionPatternId = pNewValue;
	}

	/**
	 * 流程定義 id (not OID).
	 */
	private String processDefinitionId;

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(final String pNewValue) {
		this.processDefinitionId = pNewValue;
	}

	/**
	 * OID of the owning ProcessDefinition: the foreign key of its decisionPatternsMapping
	 * collection, set by the persistence layer when the definition is stored.
	 */
	private String containerOID;

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(final String pNewValue) {
		this.containerOID = pNewValue;
	}
}
