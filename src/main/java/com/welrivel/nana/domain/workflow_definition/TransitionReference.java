package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * TransitionReference.
 */
public class TransitionReference extends PersistentObject {

	/**
	 * Identifier of the referenced transition.
	 */
	private String transitionDefinitionId;

	/**
	 * A foreign key to the containing {@link TransitionRestriction}.
	 */
	private String containerOID;

	/**
	 * @return Returns the transitionDefinitionId.
	 */
	public String getTransitionDefinitionId() {
		return this.transitionDefinitionId;
	}

	/**
	 * Init. attribute 'transitionDefinitionId'; cannot be null or empty.
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setTransitionDefinitionId(String pNewValue) {
		// Only null and the exact empty string are rejected; a blank id is stored.
		if ( pNewValue == null || "".equals(pNewValue) ) {
			throw new IllegalArgumentException("The attribute 'transitionDefinitionId' cannot be null or empty.");
		} else {
			this.transitionDefinitionId = pNewValue;
		}
	}

	/**
	 * @return Returns the containerOID.
	 */
	public String getContainerOID() {
		return this.containerOID;
	}

	/**
	 * Simple attribute 'containerOID'.
	 * 
	 * You can set any new value to this attribute, because it is a simple attribute.<br>
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setContainerOID(String pNewValue) {
		// TransitionRestriction.addTransitionReference sets this to the restriction's OID when the
		// reference is first added. Removing the reference does not clear it.
		this.containerOID = pNewValue;
	}
}
