package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.organization.OrganizationUnitType;

import java.io.Serializable;

/**
 * Rows sort by name and then id, but equals looks only at the OID. A TreeSet of these therefore
 * treats two rows with the same name and id as duplicates, even when their OIDs differ.
 */
public class OrganizationUnitForTreeListDTO implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = 1L;
	
	private static final int OID_LENGTH = 32;
	
	private String OID;
	
	private String id;
	
	private String name;
	
	private int validType;
	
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
		// The OID is required and must be exactly 32 characters. The null and empty check runs
		// first, so length() is never called on null.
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
	/**
	 * @return Returns whether the valid type is 1.
	 */
	public boolean isValid() {
		// Only a validType of exactly 1 counts as valid. Every other value, including the default
		// 0, does not.
		return validType == 1;
	}
	
	public void setValidType(int pValidType){
		validType = pValidType;
	}
	public int getValidType() {
		return validType;
	}
	private OrganizationUnitType unitType = null;

	public OrganizationUnitType getUnitType() {
		return unitType;
	}

	public void setUnitType(OrganizationUnitType pUnitType) {
		unitType = pUnitType;
	}
	
	/**
	 * The names of both objects must be non-null, or equals throws. When the names tie, the ids
	 * decide, and both ids must then be non-null. Any other argument type compares as 0.
	 */
	public int compareTo(Object pObj) {
		if (pObj instanceof OrganizationUnitForTreeListDTO) {
			if (getName().equals(((OrganizationUnitForTreeListDTO)pObj). getName())) {
				return getId().compareTo(((OrganizationUnitForTreeListDTO)pObj). getId());
			}
			return getName().compareTo(((OrganizationUnitForTreeListDTO)pObj). getName());
		}
		return 0;
	}
	/**
	 * Overriding the method 'hashCode' to agree with 'equals'.
	 * 
	 * @return The hash of the OID, or the identity hash while the OID is not set.
	 */
	public int hashCode() {
		return OID == null ? super.hashCode() : OID.hashCode();
	}
	/**
	 * Overriding the method 'equals'. 
	 * @param pObject An object waiting for comparing.
	 * 
	 * @return Return 'true' while OID are the same. Otherwise return false.
	 */
	public boolean equals(Object pObject) {
		// The same instance is equal at once. Otherwise the objects are equal only when the other
		// OID is set and matches this one.
		boolean tRtn = super.equals(pObject);
		if (tRtn) {
			return tRtn;
		}

		if (!(pObject instanceof OrganizationUnitForTreeListDTO)) return false;

		if (((OrganizationUnitForTreeListDTO)pObject).getOID() == null) return false;
		tRtn = ((OrganizationUnitForTreeListDTO)pObject).getOID().equals(this.getOID());
		
		return tRtn;
	}

}
