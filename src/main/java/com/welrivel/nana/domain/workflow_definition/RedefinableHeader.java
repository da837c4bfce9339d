/*
 * Holds the redefinable header of a workflow definition: author, code page, country key,
 * publication status, version number and a set of responsible definitions. Publication status
 * reads as RELEASED while unset and can be moved with changeState. Adding a responsible also
 * writes this header's OID into the responsible's containerOID.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * RedefinableHeader
 */
public class RedefinableHeader extends PersistentObject {

	private static final NaNaLog log = NaNaLogFactory.getLog(RedefinableHeader.class);

	public static final PublicationStatusType DEFAULT_PUBLICATION_STATUS = PublicationStatusType.RELEASED;

	private String authorName;

	private String codePage;

	private String countryKey;

	private PublicationStatusType publicationStatus;

	/**
	 * Created on first get, as a HashSet in DTO mode or a ManageableSet loaded by reflection
	 * otherwise; a reflection failure is rethrown as a RuntimeException.
	 */
	private Collection responsibles;

	/**
	 * Primitive int, so an unset version reads as 0.
	 */
	private int version;

	public void addResponsible(ResponsibleDefinition pMember) {
		// Validate the parameter: pMember
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// A duplicate is logged at debug level and left unchanged, so containerOID is written only
		// for newly added members.
		if (this.getResponsibles().contains(pMember) == true) {
			String tKeyValue = pMember.getOID();
			RedefinableHeader.log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKeyValue);
		} else {
			// responsible双向关联维护
			this.getResponsibles().add(pMember);
			pMember.setContainerOID(this.getOID());
		}
	}

	public void removeResponsible(ResponsibleDefinition pMember) {
		// validate the arguments
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// A missing member is only logged, and the removed member's containerOID is not reset
		// here.
		boolean tResult = this.getResponsibles().remove(pMember);
		if (tResult == false) {
			String tKeyValue = pMember.getOID();
			RedefinableHeader.log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
					+ tKeyValue);
		}
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public void setAuthorName(String pNewValue) {
		this.authorName = pNewValue;
	}

	public String getCodePage() {
		return this.codePage;
	}

	public void setCodePage(String pNewValue) {
		this.codePage = pNewValue;
	}

	public String getCountryKey() {
		return this.countryKey;
	}

	public void setCountryKey(String pNewValue) {
		this.countryKey = pNewValue;
	}

	public PublicationStatusType getPublicationStatus() {
		// A null field reads as RELEASED, but the field itself stays null until
		// setPublicationStatus is called.
		if (this.publicationStatus == null) {
			return DEFAULT_PUBLICATION_STATUS;
		} else {
			return this.publicationStatus;
		}
	}

	public void setPublicationStatus(PublicationStatusType pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'publicationStatus' cannot be null.");
		}

		this.publicationStatus = pNewValue;
	}

	public Collection getResponsibles() {
		if (this.responsibles == null) {
			if (super.isDto() == true) {
				this.responsibles = new HashSet();
			} else {
				try {
					this.responsibles = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.responsibles;
	}

	public void setResponsibles(Collection pNewValue) {
		this.responsibles = pNewValue;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int pNewValue) {
		this.version = pNewValue;
	}

	/**
	 * Moves the header to the given publication status.
	 * 
	 * @return false when the status is null or already the current one
	 */
	public boolean changeState(PublicationStatusType pNewState) {
		// Compares against the effective status, so on a new header changeState(RELEASED) returns
		// false and leaves the field null, while any other status is stored and returns true.
		if (pNewState == null || pNewState.equals(getPublicationStatus())) {
			return false;
		}
		setPublicationStatus(pNewState);
		return true;
	}
}
