/*
 * Represents an activity type that points to an activity set definition by its id.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

public class BlockActivity extends PersistentObject implements IActivityType {
	/**
	 * activitySetDefinition 的 objectId
	 */
	private String activitySetDefinitionId;
	
	public String getActivitySetDefinitionId() {
		return this.activitySetDefinitionId;
	}
	
	/**
	 * Null and the empty string throw IllegalArgumentException and keep the previous id, but a
	 * blank string such as a single space is accepted.
	 */
	public void setActivitySetDefinitionId(String pNewValue) {
		if (pNewValue != null && !"".equals(pNewValue)) {
			this.activitySetDefinitionId = pNewValue;
		} else {
			throw new IllegalArgumentException("The attribute 'activitySetDefinitionOID' cannot be null or empty.");
		}
	}
}
