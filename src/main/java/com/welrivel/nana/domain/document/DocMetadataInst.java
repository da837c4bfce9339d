/*
 * Holds one metadata value as a string. definitionOID names the DocMetadataDef it fills in and
 * containerOID names its owner. It only stores these references, and nothing here checks that they
 * resolve.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.PersistentObject;

public class DocMetadataInst extends PersistentObject {

	/**
	 * Attributes declare.
	 */
	private String containerOID;
	private String definitionOID;
	private String value;

	/**
	 * Property accessors for DocMetadataInstances
	 */

	public String getContainerOID() {
		return this.containerOID;
	}

	public String getDefinitionOID() {
		return this.definitionOID;
	}

	public String getValue() {
		return this.value;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	public void setDefinitionOID(String pNewValue) {
		this.definitionOID = pNewValue;
	}

	public void setValue(String pNewValue) {
		this.value = pNewValue;
	}
}
