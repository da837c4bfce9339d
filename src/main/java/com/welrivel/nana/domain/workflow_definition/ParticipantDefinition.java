/*
 * Describes a workflow participant as a flat set of optional fields: a ParticipantType plus ids
 * and names that refer to an organization, unit, employee, group, activity, form field, role,
 * title, function, relationship, strategy or auto agent. It inherits id and name, with their
 * localized lookup, from MajorElement. It declares no constructor, so a new instance starts with
 * id, name and type null and includeSubUnit true. Only the type and external reference OID setters
 * check their input; every other setter stores what it is given, null included.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

public class ParticipantDefinition extends MajorElement {
	/* 是否包含下一層之部門和員工 */
	public static final boolean DEFAULT_INCLUDE_SUB_UNIT = true;
	public static final String DEFAULT_AUTOAGENT_PARTICIPANT_ID = "_SystemParticipantID";


	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}


	/**
	 * Stored separately from externalReference below; setting one never updates the other.
	 */
	private String externalReferenceOID;
	public String getExternalReferenceOID() {
		return externalReferenceOID;
	}
	public void setExternalReferenceOID(String pNewValue) {
		// Null clears the value. Any other string must be exactly 32 characters, so a 31- or
		// 33-character value throws IllegalArgumentException and leaves the old value in place.
		if (pNewValue != null && pNewValue.length() != 32) {
			throw new IllegalArgumentException("The length of attribute 'conditionOID' must be 32.");
		}
		this.externalReferenceOID = pNewValue;
	}


	private ExternalReference externalReference;
	public ExternalReference getExternalReference() {
		return externalReference;
	}
	public void setExternalReference(ExternalReference pNewValue) {
		this.externalReference = pNewValue;
	}


	private ParticipantType type;
	public ParticipantType getType() {
		return type;
	}
	public void setType(ParticipantType pNewValue) {
		// A null type is refused, yet the field itself is null until the first successful call.
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'participantType' cannot be null.");
		}
		this.type = pNewValue;
	}


	/** getContainerOID
	 * @return java.lang.String
	 */
	private String containerOID;
	/**
	 * Plain stored value; nothing in this class derives it from a container object.
	 */
	public String getContainerOID() {
        return containerOID;
	}
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}


	/**
	 * Starts as DEFAULT_INCLUDE_SUB_UNIT, which is true.
	 */
	private boolean includeSubUnit = DEFAULT_INCLUDE_SUB_UNIT;
	public boolean isIncludeSubUnit() {
		return includeSubUnit;
	}
	public void setIncludeSubUnit(boolean pNewValue) {
		this.includeSubUnit = pNewValue;
	}


	/**
	 * The id and name fields from here on are independent strings. Setting one neither clears nor
	 * checks the others, so several may be set at once, whatever the type.
	 */
	private String organizationUnitId;
	public String getOrganizationUnitId() {
		return organizationUnitId;
	}
	public void setOrganizationUnitId(String pNewValue) {
		organizationUnitId = pNewValue;
	}


	private String organizationId;
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String pNewValue) {
		organizationId = pNewValue;
	}


	private String resourceId;
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String pNewValue) {
		resourceId = pNewValue;
	}


	private String employeeId;
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String pNewValue) {
		employeeId = pNewValue;
	}


	private String groupId;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String pNewValue) {
		groupId = pNewValue;
	}


	private String activityDefinitionId;
	public String getActivityDefinitionId() {
		return activityDefinitionId;
	}
	public void setActivityDefinitionId(String pNewValue) {
		activityDefinitionId = pNewValue;
	}


	private String functionDefinitionName;
	public String getFunctionDefinitionName() {
		return functionDefinitionName;
	}
	public void setFunctionDefinitionName(String pNewValue) {
		functionDefinitionName = pNewValue;
	}


	private String titleDefinitionName;
	public String getTitleDefinitionName() {
		return titleDefinitionName;
	}
	public void setTitleDefinitionName(String pNewValue) {
		titleDefinitionName = pNewValue;
	}


	private String roleDefinitionName;
	public String getRoleDefinitionName() {
		return roleDefinitionName;
	}
	public void setRoleDefinitionName(String pNewValue) {
		roleDefinitionName = pNewValue;
	}


	private String relationshipName;
	public String getRelationshipName() {
		return relationshipName;
	}
	public void setRelationshipName(String pNewValue) {
		relationshipName = pNewValue;
	}


	private String organizationUnitPropertyName;
	public String getOrganizationUnitPropertyName() {
		return organizationUnitPropertyName;
	}
	public void setOrganizationUnitPropertyName(String pNewValue) {
		organizationUnitPropertyName = pNewValue;
	}


	private String autoAgentId;
	public String getAutoAgentId() {
		return autoAgentId;
	}
	public void setAutoAgentId(String pNewValue) {
		autoAgentId = pNewValue;
	}


	/**
	 * Paired with strategyAssignDefinition below in the same way as the external reference pair:
	 * the OID and the object are set independently.
	 */
	private String strategyAssignDefinitionOID;
	public String getStrategyAssignDefinitionOID() {
		return strategyAssignDefinitionOID;
	}
	public void setStrategyAssignDefinitionOID(String pNewValue) {
		strategyAssignDefinitionOID = pNewValue;
	}


	private StrategyAssignDefinition strategyAssignDefinition;
	public StrategyAssignDefinition getStrategyAssignDefinition() {
		return strategyAssignDefinition;
	}
	public void setStrategyAssignDefinition(StrategyAssignDefinition pNewValue) {
		strategyAssignDefinition = pNewValue;
	}


	private String formFieldId;
	public String getFormFieldId() {
		return formFieldId;
	}
	public void setFormFieldId(String pNewValue) {
		formFieldId = pNewValue;
	}


	/** 執行人的層級設定
	 * @param pNewValue
	 */
	private OrganizationUnitType organizationUnitType;
	/**
	 * Has no default and no check, so it stays null until set.
	 */
	public void setOrganizationUnitType(OrganizationUnitType pNewValue) {
		this.organizationUnitType = pNewValue;
	}
	public OrganizationUnitType getOrganizationUnitType() {
		return organizationUnitType;
	}
}
