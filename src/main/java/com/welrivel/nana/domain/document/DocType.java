/*
 * Describes a document type with an id, a name and a parent type OID, plus four collections:
 * metadata definitions, subtypes, CM-managed items and unmanaged documents. All four use one lazy
 * pattern: the getter builds and caches a HashSet for a DTO, or a reflectively loaded set class
 * otherwise, and the matching setter replaces the cached set outright. addSubType goes through
 * getSubTypes, so it works on a fresh object. The parent is held only as superTypeOID, while
 * children are held as objects; adding a subtype does not set its superTypeOID.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

public class DocType extends PersistentObject {
	/**
	 * OID strings exposed as public static fields, so every user of the class reads the same
	 * shared values.
	 */
	public static String ATTACHMENT_DOCTYPE_OID = "000000000000000000000DocType0001";
	public static String FORMIMAGE_DOCTYPE_OID = "000000000000000000000DocType0002";
	public static String URL_DOCTYPE_OID = "000000000000000000000DocType0003";

	private static final NaNaLog log = NaNaLogFactory.getLog(DocType.class);

	/** Attribute declare. */

	private String id;
	private String name;
	private String superTypeOID;
	private Collection metadataDefs;
	private Collection subTypes;
	private Collection docCmItems;
	private Collection noCmDocuments;

	public Collection getDocCmItems() {
		// Any failure loading or creating the set class is rethrown as a RuntimeException with the
		// cause attached. A null set passed to the setter makes the next call build a new empty
		// one.
		if (this.docCmItems == null) {
			if (super.isDto()) {
				this.docCmItems = new java.util.HashSet();
			} else {
				try {
					this.docCmItems = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.docCmItems;
	}

	public String getId() {
		return this.id;
	}

	public Collection getMetadataDefs() {
		if (this.metadataDefs == null) {
			if (super.isDto()) {
				this.metadataDefs = new java.util.HashSet();
			} else {
				try {
					this.metadataDefs = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.metadataDefs;
	}

	public String getName() {
		return this.name;
	}

	public Collection getNoCmDocuments() {
		if (this.noCmDocuments == null) {
			if (super.isDto()) {
				this.noCmDocuments = new java.util.HashSet();
			} else {
				try {
					this.noCmDocuments = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.noCmDocuments;
	}

	public Collection getSubTypes() {
		if (this.subTypes == null) {
			if (super.isDto()) {
				this.subTypes = new java.util.HashSet();
			} else {
				try {
					this.subTypes = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.subTypes;
	}

	public String getSuperTypeOID() {
		return this.superTypeOID;
	}

	public void setDocCmItems(Collection pNewValue) {
		this.docCmItems = pNewValue;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public void setMetadataDefs(Collection pNewValue) {
		this.metadataDefs = pNewValue;
	}

	public void setName(String pNewValue) {
		this.name = pNewValue;
	}

	public void setNoCmDocuments(Collection pNewValue) {
		this.noCmDocuments = pNewValue;
	}

	public void setSubTypes(Collection pNewValue) {
		this.subTypes = pNewValue;
	}

	public void setSuperTypeOID(String pNewValue) {
		this.superTypeOID = pNewValue;
	}

	/** Collection-type Attribute Methods */

	/* ***********************
	 * Add-member ............
	 */
	public void addSubType(DocType pMember) {
		// Null throws IllegalArgumentException. A subtype the set already contains is logged at
		// debug level with its OID and skipped, so adding it twice leaves one entry.
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		} else if (this.getSubTypes().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKeyValue);
		} else {
			this.getSubTypes().add(pMember);
		}
	}
}
