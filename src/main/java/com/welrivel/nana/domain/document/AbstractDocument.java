/*
 * Holds the properties shared by document kinds and implements IDocument over them with plain
 * getters and setters. The only collection built on demand is the distributed-server set:
 * getDistributedServers creates it on first use. addDistributedServer goes through that getter, so
 * it never sees a null set. Subclasses add their own fields and reach these through the two
 * constructors.
 */
package com.welrivel.nana.domain.document;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collection;

abstract public class AbstractDocument extends PersistentObject implements
		IDocument {
	/**
	 * Shared by all instances and used only to report duplicate server additions at debug level.
	 */
	private static final NaNaLog log = NaNaLogFactory
			.getLog(AbstractDocument.class);

	/**
	 * Attribute declare.
	 */
	private String creatorOID;
	private Timestamp createdTime;
	private Collection distributedServers;
	private String extentionName;
	private String logicalName;
	private Collection metadata;
	private String physicalName;
	private String description;

	/**
	 * Property accessors.
	 */
	public String getCreatorOID() {
		return this.creatorOID;
	}

	public void setCreatorOID(String pNewValue) {
		this.creatorOID = pNewValue;
	}

	public java.sql.Timestamp getCreatedTime() {
		return this.createdTime;
	}

	public void setCreatedTime(java.sql.Timestamp pNewValue) {
		this.createdTime = pNewValue;
	}

	/**
	 * Creates the set lazily and caches it. A DTO gets a HashSet; otherwise the class named below
	 * is loaded and instantiated by reflection. Any failure there surfaces as a RuntimeException
	 * that wraps the cause. Passing null to the setter makes the next call build a fresh empty
	 * set.
	 */
	public Collection getDistributedServers() {
		if (this.distributedServers == null) {
			if (super.isDto()) {
				this.distributedServers = new java.util.HashSet();
			} else {
				try {
					this.distributedServers = (Collection) Class
							.forName(
									"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.distributedServers;
	}

	public void setDistributedServers(Collection pNewValue) {
		this.distributedServers = pNewValue;
	}

	public String getExtentionName() {
		return extentionName;
	}

	public void setExtentionName(String pNewValue) {
		this.extentionName = pNewValue;
	}

	public String getLogicalName() {
		return logicalName;
	}

	public void setLogicalName(String pNewValue) {
		this.logicalName = pNewValue;
	}

	/**
	 * Unlike the server set, metadata is not created on demand and stays null until it is set.
	 */
	public Collection getMetadata() {
		return metadata;
	}

	public void setMetadata(Collection pNewValue) {
		this.metadata = pNewValue;
	}

	public void setPhysicalName(String pNewValue) {
		this.physicalName = pNewValue;
	}

	public String getPhysicalName() {
		return this.physicalName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	/**
	 * Constructors.
	 */
	public AbstractDocument() {
	}

	public AbstractDocument(String pLogicalName, String pCreatorOID) {
		this.setLogicalName(pLogicalName);
		this.setCreatorOID(pCreatorOID);
	}

	/** Collection-type Attribute Methods */

	/* ***********************
	 * Add-member ............
	 */
	public void addDistributedServer(DocServer pMember) {
		// Null is rejected. A member the set already contains is only logged at debug level and
		// not added again, so repeated calls are harmless.
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null.");
		} else if (this.getDistributedServers().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKeyValue);
		} else {
			this.getDistributedServers().add(pMember);
		}
	}
}
