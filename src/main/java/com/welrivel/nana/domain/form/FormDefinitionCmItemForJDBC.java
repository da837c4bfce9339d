package com.welrivel.nana.domain.form;

import java.io.Serializable;

/**
 * The few columns of a FormDefinitionCmItem row read straight through JDBC (OID, id, lastVersion,
 * checkoutUserOID), so that a checkout can be checked without loading the whole item and its
 * versions through OJB. Not persistent itself.
 */
public class FormDefinitionCmItemForJDBC implements Serializable {

	private String OID;

	private String id;

	private int lastVersion;

	private String checkoutUserOID;

	public String getOID() {
		return OID;
	}

	public void setOID(String pNewValue) {
		this.OID = pNewValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int pNewValue) {
		this.lastVersion = pNewValue;
	}

	/**
	 * Null or empty when the item is not checked out.
	 */
	public String getCheckoutUserOID() {
		return checkoutUserOID;
	}

	public void setCheckoutUserOID(String pNewValue) {
		this.checkoutUserOID = pNewValue;
	}
}
