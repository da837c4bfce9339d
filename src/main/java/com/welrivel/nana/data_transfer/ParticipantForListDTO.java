package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * A row has a 32-character OID, an id and a name. No serialVersionUID is declared, so the JVM
 * computes one from the class shape.
 */
public class ParticipantForListDTO implements Serializable {
	private static final int OID_LENGTH = 32;

	private String OID;

	private String id;

	private String name;

	/**
	 * @return Returns the OID.
	 */
	public String getOID() {
		return OID;
	}
	/**
	 * @param pOID The OID to set.
	 */
	public void setOID(String pOID) {
		// The OID must be non-null, non-empty and exactly 32 characters long. Otherwise it throws
		// before any assignment.
		if (pOID == null || "".equals(pOID)) {
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}

		if (pOID.length() != OID_LENGTH) {
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}

		OID = pOID;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param pId The id to set.
	 */
	public void setId(String pId) {
		id = pId;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param pName The name to set.
	 */
	public void setName(String pName) {
		name = pName;
	}

}
