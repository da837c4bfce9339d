/*
 * Groups the versions of one document under a type and looks versions up by number. The versions
 * set is built on first use by getVersions. The add, remove and find methods all go through that
 * getter rather than the field, so none of them sees a null set. getLastVersionDocument uses
 * getLastVersion from the superclass to choose the number to look for.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.AbstractCmItem;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;

public class DocCmItem extends AbstractCmItem {
	private static final NaNaLog log = NaNaLogFactory.getLog(DocCmItem.class);

	/**
	 * Attribute declare.
	 */

	private DocType type;
	private Collection versions;
	/**
	 * Kept apart from type; setting one does not change the other.
	 */
	private String typeOID;

	/**
	 * Property accessors.
	 */
	public DocType getType() {
		return this.type;
	}

	public void setType(DocType pNewValue) {
		this.type = pNewValue;
	}

	public String getTypeOID() {
		return typeOID;
	}

	public void setTypeOID(String pNewValue) {
		this.typeOID = pNewValue;
	}

	/**
	 * Association accessors for versions.
	 */
	public void addVersion(CmDocument pMember) {
		// A duplicate, judged by the set's contains test, is logged at debug level with its OID
		// and skipped rather than rejected.
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		} else if (this.getVersions().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKeyValue);
		} else {
			this.getVersions().add(pMember);
		}
	}

	public void removeVersion(CmDocument pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		} else {
			// remove reports whether anything was removed; a missing member is only logged, not
			// treated as an error.
			boolean tResult = this.getVersions().remove(pMember);
			if (!tResult) {
				String tKeyValue = pMember.getOID();
				log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
						+ tKeyValue);
			}
		}
	}

	/**
	 * Constructors.
	 */
	public DocCmItem(String pDocId, DocType pDocType) {
		super.setId(pDocId);
		this.setType(pDocType);
	}

	public DocCmItem() {
		super();
	}

	/**
	 * Extend Methods.
	 */
	public CmDocument findVersion(int pVersionNumber) throws NotFoundException {
		// The loop returns the first version whose number matches. The flag is needed because
		// tCmDocument still holds the last element seen when nothing matches. With versions 1, 2
		// and 3 and a request for 5, the loop ends on some element, the flag stays false and
		// NotFoundException is thrown. An empty set throws too. If two versions share a number,
		// the one returned depends on the set's iteration order.
		CmDocument tCmDocument = null;
		boolean tIsFound = false;
		Iterator tIterVersions = this.getVersions().iterator();
		while (tIterVersions.hasNext()) {
			tCmDocument = (CmDocument) tIterVersions.next();
			if (tCmDocument.getVersion() == pVersionNumber) {
				tIsFound = true;
				break;
			}
		}

		if (tIsFound) {
			return tCmDocument;
		} else {
			throw new NotFoundException("Cannot CmDocument in version number '"
					+ pVersionNumber + "'");
		}
	}

	/***************************************************************************
	 * Find the last version document by version number.
	 * 
	 * @return Document
	 * @throws NotFoundException
	 */
	public CmDocument getLastVersionDocument() throws NotFoundException {

		CmDocument tCmDocument = null;
		// If no stored version carries this number, NotFoundException is thrown. For example,
		// getLastVersion may give 4 while only versions 1 to 3 are held.
		int tLastVersion = this.getLastVersion();
		Iterator tIterVersions = this.getVersions().iterator();
		boolean tIsFound = false;

		while (tIterVersions.hasNext()) {
			tCmDocument = (CmDocument) tIterVersions.next();
			if (tLastVersion == tCmDocument.getVersion()) {
				tIsFound = true;
				break;
			}
		}
		if (tIsFound) {
			return tCmDocument;
		} else {
			throw new NotFoundException(
					"Cannot find last version tCmDocument. Last version is '"
							+ tLastVersion + "'");
		}
	}

	/**
	 * @return Returns the versions.
	 */
	public Collection getVersions() {
		if (this.versions == null) {
			if (super.isDto()) {
				this.versions = new java.util.HashSet();
			} else {
				try {
					this.versions = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return versions;
	}

	public void setVersions(Collection pNewValue) {
		this.versions = pNewValue;
	}
}
