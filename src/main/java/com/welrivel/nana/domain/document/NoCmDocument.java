/*
 * A document kept outside the content server. It adds its own id, a type, a URL and links to a
 * form instance and a process instance. The type is held both as an object and as typeOID, and the
 * two are set independently.
 */
package com.welrivel.nana.domain.document;

/** Document unmanaged by content server(CM). */
public class NoCmDocument extends AbstractDocument {

	/**
	 * Attribute declare.
	 */
	private DocType type;
	private String id;
	private String typeOID;
	private String formInstanceOID;
	private String processInstanceOID;
	private String url;

	/**
	 * Property accessors.
	 */
	public String getId() {
		return this.id;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public DocType getType() {
		return this.type;
	}

	public void setType(DocType pNewValue) {
		this.type = pNewValue;
	}

	public String getFormInstanceOID() {
		return formInstanceOID;
	}

	public void setFormInstanceOID(String pNewValue) {
		this.formInstanceOID = pNewValue;
	}

	public String getProcessInstanceOID() {
		return this.processInstanceOID;
	}

	public void setProcessInstanceOID(String pNewValue) {
		this.processInstanceOID = pNewValue;
	}

	public String getTypeOID() {
		return typeOID;
	}

	public void setTypeOID(String pNewValue) {
		this.typeOID = pNewValue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String pNewValue) {
		this.url = pNewValue;
	}

	/***************************************************
	 * Constructors.
	 */
	/**
	 * Default constructor.
	 */
	public NoCmDocument() {
		super();
	}

	/**
	 * Logical name and creator go through the superclass constructor first, then id and type are
	 * set. typeOID stays null here even though a type is given.
	 */
	public NoCmDocument(String pDocId, String pLogicalName, String pCreatorOID,
			DocType pDocType) {
		super(pLogicalName, pCreatorOID);
		this.setId(pDocId);
		this.setType(pDocType);
	}
}
