/*
 * One stored document version, adding a container OID, a version number and a file size to the
 * shared document fields. Both numbers are plain ints that read as 0 until set; DocCmItem matches
 * its versions on the version number.
 */
package com.welrivel.nana.domain.document;

public class CmDocument extends AbstractDocument {

	/**
	 * Attribute declare.
	 */
	private String containerOID;
	private int version;
	private int fileSize;

	/**
	 * Property accessors for Documents
	 */

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	public int getVersion() {
		return version;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setVersion(int pNewValue) {
		this.version = pNewValue;
	}

	public void setFileSize(int pNewValue) {
		this.fileSize = pNewValue;
	}

	/**
	 ***************************************************
	 * Constructors.
	 * 
	 */
	public CmDocument() {
		super();
	}

	public CmDocument(String pLogicalName, String pCreatorOID) {
		super(pLogicalName, pCreatorOID);
	}
}
