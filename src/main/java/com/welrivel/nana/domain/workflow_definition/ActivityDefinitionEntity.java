/*
 * Extends ActivityDefinition with two string properties, an entity ID and a container OID, each
 * held in a field with a getter and setter that apply no checks.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class ActivityDefinitionEntity extends ActivityDefinition {
	private static final NaNaLog log = NaNaLogFactory.getLog(ActivityDefinitionEntity.class);
	
	private static final String CUSTOM_ACTIVITY_DEFINITION = "CustomActivityDefinition00000001";
	
	/** 实体ID */
	private String entityId;
	
	/** 容器OID */
	private String containerOID;
	
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	
	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String containerOID) {
		this.containerOID = containerOID;
	}
}
