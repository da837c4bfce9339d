/*
 * Describes a named property, with a description and an owning organization OID, that can be
 * attached to several organization units. Its member set and each unit's property set are kept in
 * step: addMember and removeMember change this side and then call addProperty or removeProperty on
 * the unit, which call back here and stop at the contains check.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * 組織屬性
 */
public class OrganizationUnitProperty extends PersistentObject {

	
	/**
	 * Logger for this class.
	 */
	private static final NaNaLog log = NaNaLogFactory
			.getLog(OrganizationUnitProperty.class);
	
	/**
	 * Returns the field as stored and creates nothing, unlike the unit's collection getters, so a
	 * collection must be set before addMember or removeMember is called.
	 */
	public Collection getMembers() {
		return members;
	}

	public void setMembers(Collection pNewValue) {
		members = pNewValue;
	}

	/**
	 * Example: addMember(u) adds u, then u.addProperty(this) adds this property and calls
	 * addMember(u) again, which finds u and only logs.
	 */
	public void addMember(OrganizationUnit pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		}

		if (getMembers().contains(pMember)) {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKey);
		} else {
			getMembers().add(pMember);
			pMember.addProperty(this);
		}
	}

	public void removeMember(OrganizationUnit pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		}

		if (getMembers().contains(pMember)) {
			getMembers().remove(pMember);
			pMember.removeProperty(this);
		} else {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
					+ tKey);
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String pNewValue) {

		this.name = pNewValue;
	}

	public String getOrganizationOID() {
		return this.organizationOID;
	}

	public void setOrganizationOID(String pNewValue) {

		this.organizationOID = pNewValue;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String pNewValue) {

		this.description = pNewValue;
	}

	private Collection members;

	private String name;

	private String organizationOID;

	private String description;
}
