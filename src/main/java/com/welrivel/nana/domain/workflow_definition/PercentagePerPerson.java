/*
 * Pairs an employee id and an organization id with a percentage, and points back to an owning
 * StrategyAssignDefinition.
 */
package com.welrivel.nana.domain.workflow_definition;

public class PercentagePerPerson extends com.welrivel.nana.domain.PersistentObject{

	/**
	 * Kept apart from container: setting either one leaves the other unchanged, so callers must
	 * keep the two consistent.
	 */
	private String containerOID;
	private StrategyAssignDefinition container;
	public StrategyAssignDefinition getContainer() {
		return container;
	}
	public void setContainer(StrategyAssignDefinition pNewValue) {
		container = pNewValue;
	}
	public String getContainerOID() {
		return containerOID;
	}
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}



	private String organizationId;
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String pNewValue) {
		this.organizationId = pNewValue;
	}


	/** 百分比
	 */
	private int percentage = 100;
	/**
	 * Defaults to 100. setPercentage accepts any int, with no range check.
	 */
	public int getPercentage() {
		return percentage;
	}
	public void setPercentage(int pNewValue) {
		this.percentage = pNewValue;
	}


	/** Handler
	 */
	private String employeeId;
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String pNewValue) {
		this.employeeId = pNewValue;
	}
}
