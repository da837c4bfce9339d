/*
 * Represents a data type tied to an attachment definition. It keeps the definition both as an OID
 * string and as an object reference, and each setter assigns only its own field, so neither
 * updates the other.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.attachment.AttachmentDefinition;

public class AttachmentType extends PersistentObject implements IDataType {
	private String attachmentDefinitionOID;
	private AttachmentDefinition attachmentDefinition;
	
	public String getAttachmentDefinitionOID() {
		return this.attachmentDefinitionOID;
	}
	
	/**
	 * Null is accepted and clears the value. Any other string must be exactly 32 characters, so a
	 * 31-character OID throws before the field changes.
	 */
	public void setAttachmentDefinitionOID(String pNewValue) {
		if (pNewValue != null && pNewValue.length() != 32) {
			throw new IllegalArgumentException("Length of attribute 'attachmentDefinitionOID' must be 32.");
		}
		this.attachmentDefinitionOID = pNewValue;
	}
	
	public AttachmentDefinition getAttachmentDefinition(){
		return this.attachmentDefinition;
	}
	
	public void setAttachmentDefinition(AttachmentDefinition pNewValue){
		this.attachmentDefinition = pNewValue;
	}
}
