package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * ResponsibleDefinition
 */
public class ResponsibleDefinition extends PersistentObject {

	private String responsibleId;

	/**
	 * Set by RedefinableHeader.addResponsible to the header's OID; removal there does not clear
	 * it.
	 */
	private String containerOID;
	
	private String invokeOrgOID;

	public String getResponsibleId() {
		return this.responsibleId;
	}

	public void setResponsibleId(String pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'responsibleId' cannot be null or empty.");
		}

		this.responsibleId = pNewValue;
	}

	public String getContainerOID() {
		return this.containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	/**
	 * Get method for {@link #invokeOrgOID}.
	 *
	 * @return Return the attribute {@link #invokeOrgOID}.
	 */
	public String getInvokeOrgOID() {
		return this.invokeOrgOID;
	}

	/**
	 * Set method for {@link #invokeOrgOID}.
	 *
	 * @param pNewValue The value assigned to the attribute {@link #invokeOrgOID}
	 */
	public void setInvokeOrgOID(String pNewValue) {
		this.invokeOrgOID = pNewValue;
	}
	
}
