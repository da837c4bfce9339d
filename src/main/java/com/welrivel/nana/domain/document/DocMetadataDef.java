/*
 * Defines one named metadata field with a description and ties it to an owning object through
 * containerOID. It is a plain property holder; DocMetadataInst points back to a definition by its
 * OID to carry a value.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.PersistentObject;

public class DocMetadataDef extends PersistentObject {

	/**
	 * Attributes declare.
	 */
	private String containerOID;
	private String name;
	private String description;

	/**
	 * Property accessors for DocMetadataDefinitions
	 */
	public String getContainerOID() {
		return this.containerOID;
	}

	public String getDescription() {
		return this.description;
	}

	public String getName() {
		return this.name;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	public void setName(String pNewValue) {
		this.name = pNewValue;
	}
}
