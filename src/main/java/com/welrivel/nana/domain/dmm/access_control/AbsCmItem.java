package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class for all CM item. Every CM item contains a set of entity instances as its versions
 * then a client could fetch content of a CM item together with all versions of entities
 * by the aggregation-link from this CM item.
 * <p>
 * Every CMItem extended from this class has at least below attributes:
 *	<li><b>cmItemId (String) [0..1] -- </b> a logic identity of a concrete CM item;
 *		it is propagated to all versions inside
 *	</li>
 *	<li><b>cmItemName (String) [0..1] -- </b> name of this CM item;
 *		it is propagated to all versions inside
 *	</li>
 *	<li><b>versions (List of <? extends AbsEntity>) -- </b> a set of versions of an entity instance
 *		which describes this CM item
 *	</li>
 *  <li><b>lastVersion (int) -- </b>The highest version already added into this CMItem
 * 	<li><b>categoryOID (String) -- </b>OID of the category that this CMItem belongs to
 *  <li><b>chkOutUserOID (String) -- </b>OID of the user who checked out this Item
 *  <li><b>chkInTime (Timestamp) -- </b>Check-in time of this Item
 *  <li><b>chkOutTime (Timestamp) -- </b>Check-out time of this Item
 *  <li><b>pubStatus (PublicationStatusType) -- </b>The publication status of this Item
 * </ol>
 */
public abstract class AbsCmItem extends PersistentObject implements Comparable {
	
	///////////////////////////////////////////////////////
	//CONSTANTS
	public static final int DEFAULT_VERSION = 0;
	
	private static final NaNaLog log = NaNaLogFactory.getLog(AbsCmItem.class);
	///////////////////////////////////////////////////////
	//FIELDS
	private int lastVersion = DEFAULT_VERSION;
	private String categoryOID;	
	private String chkOutUserOID;
	private Timestamp chkInTime;
	private Timestamp chkOutTime;

	private String cmItemId;
	private String cmItemName;

	/**
	 * New items start as PUBLISHED.
	 */
	private PublicationStatusType pubStatus = PublicationStatusType.PUBLISHED;

	/**
	 * Created on first access by getVersions; read it through getVersions rather than directly.
	 */
	private List versions;
	
	///////////////////////////////////////////////////////
	//CONSTRUCTORS
	/**
	 * Create an empty instance 
	 */
	protected AbsCmItem() {
		super();
	}

	///////////////////////////////////////////////////////
	//METHODS
	/**
	 * Add one new Version into this CM item; every entity's container is only ONE: an CM item;
	 * but the cmItem HAS MANY entity Versions, to compose a Item as an identity in this 
	 * enterprise;<br> every entity has an version as its sequence-id to make the
	 * declaration "<i>a Item HAS-MANY entities</i>" more sense; <br>
	 * - All classes extended from this class SHOULD check if it's possible to add new Entity;<br>
	 * - Set pEntity's container to this; and its version to be the largest existing version + 1;
	 * 		synchronize cmItemId between this Item and the entity also;
	 * 
	 * @param pEntity
	 */
	public void addVersion(AbsEntity pEntity) throws QDomainException {
		if (pEntity == null) {
			return;
		}
		if (!checkEntityAbleToAdd(pEntity)) {
			return;
		}

		// This check uses the version the entity arrives with, before it is renumbered.
		// findVersion returns null for 0 or less, so an entity still at DEFAULT_VERSION never
		// counts as a duplicate.
		AbsEntity tFoundEntity = findVersion(pEntity.getVersion());
		boolean isVersionDuplicated = (tFoundEntity != null);
		if(isVersionDuplicated) {
			throw new QDomainException(
				this,
				DomainExceptionCode.DM_CMI_VERSION_DUPLICATE,
				Integer.valueOf(0),
				Integer.valueOf(pEntity.getVersion()),
				"Version:" +pEntity.getVersion() 
				+" of Entity which is going to be added into CmItem is duplicate!");
		}
		
		// The next number comes from the highest version in the list, not from the lastVersion
		// field. For example, with versions {1, 3} the new entity gets 4 whatever lastVersion
		// holds.
		int tLastVersion = fetchLastVersionFromVersions() + 1;
		
		// The entity is detached from its previous item before it is attached here, so it belongs
		// to at most one item.
		if(pEntity.getContainer() != null) {
			pEntity.getContainer().removeVersion(pEntity);
		}
		pEntity.setContainer(this);
		pEntity.setVersion(tLastVersion);
		this.setLastVersion(tLastVersion);
		// The entity must be in the list before the cmItemId sync below, so that setCmItemId also
		// reaches it.
		getVersions().add(pEntity);
		
		// An id already set on this item wins and is copied onto the entity. Otherwise the item
		// takes the entity's id, which setCmItemId then pushes to every version.
		if(getCmItemId() == null && pEntity.getCmItemId() != null) {
			setCmItemId(pEntity.getCmItemId());
		} else if(getCmItemId() != null) {
			pEntity.setCmItemId(getCmItemId());
		}
	}
	
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object pObj) {
		// equals is tested first, so two items with the same OID compare as 0 even if their
		// cmItemIds differ.
		if(this.equals(pObj)) {
			return 0;
		} else if(pObj == null) {
			// A null argument orders this item first.
			return -1;
		} else {
			if(this.getClass().equals(pObj.getClass())) {
				return StaticHelper.compareString(this.getCmItemId(), 
						((AbsCmItem)pObj).getCmItemId());
			} else {
				// Items of different classes are ordered by fully qualified class name before
				// cmItemId is ever consulted.
				return this.getClass().getName().compareTo(pObj.getClass().getName());
			}
		}
	}

	/**
	 * Two Items of the same class are equal if both OIDs are set and equal; otherwise
	 * their cmItemIds are compared, falling back to the super implementation
	 * when both cmItemIds are null
	 * 
	 * @see com.welrivel.nana.domain.PersistentObject#equals(java.lang.Object)
	 */
	public boolean equals(Object pObj) {
		if(pObj == null || (!this.getClass().equals(pObj.getClass()))) {
			return false;
		} else {
			// The OID is used only when both sides have one. If just one side is persisted, the
			// cmItemIds decide.
			if(this.getOID() != null && ((AbsCmItem)pObj).getOID() != null) {
				return this.getOID().equals(((AbsCmItem)pObj).getOID());
			}
			
			// With both cmItemIds null, equality falls back to PersistentObject.equals.
			if(this.getCmItemId() == null && ((AbsCmItem)pObj).getCmItemId() == null) {
				return super.equals(pObj);
			}
			return StaticHelper.compareString(this.getCmItemId(), ((AbsCmItem)pObj).getCmItemId()) == 0;
		}
	}

	/**
	 * Find out and return a version instance by a whole number pVersion
	 * 
	 * @param pVersion
	 * @return
	 */
	public AbsEntity findVersion(int pVersion) {
		// Assigned versions start at 1, so 0 or a negative number never matches.
		if (pVersion <= 0) {
			return null;
		}
		for (int i = 0; i < getVersions().size(); i++) {
			AbsEntity tEty = (AbsEntity) getVersions().get(i);
			if (tEty.getVersion() == pVersion) {
				return tEty;
			}
		}
		return null;
	}

	/**
	 * @return the categoryOID
	 */
	public String getCategoryOID() {
		return categoryOID;
	}
	
	/**
	 * @return the chkInTime
	 */
	public Timestamp getChkInTime() {
		return chkInTime;
	}
	
	/**
	 * @return the chkOutTime
	 */
	public Timestamp getChkOutTime() {
		return chkOutTime;
	}
	
	/**
	 * @return the chkOutUserOID
	 */
	public String getChkOutUserOID() {
		return chkOutUserOID;
	}
	
	/**
	 * @return the cmItemId
	 */
	public String getCmItemId() {
		return cmItemId;
	}
	
	/**
	 * @return the cmItemName
	 */
	public String getCmItemName() {
		return cmItemName;
	}
	
	/**
	 * Return all entity instance class that could be added as entity version this Item
	 * 
	 * @return Collection all are class of entities which could be added directly
	 */
	public abstract Collection getEntityInstanceClasses();
	
	/**
	 * @return the lastVersion
	 */
	public int getLastVersion() {
		return lastVersion;
	}
	
	/**
	 * @return the pubStatus
	 */
	public PublicationStatusType getPubStatus() {
		return pubStatus;
	}
	
	/**
	 * Return the URI of this item type
	 */
	public String getURI() {
		return "com.welrivel.nana.dmm";
	}
	
	/**
	 * Return the list of versions, when the instance is created just by "new" operator, 
	 * this operation will always return an empty list instance, means that one not-null
	 * instance of List will be returned all the time.<br>
	 * <b>Never let this field to be null</b>
	 * 
	 * @return the versions
	 *  
	 */
	public List getVersions() {
		if(versions == null) {
			// A DTO gets a plain ArrayList. Any other instance gets a list created reflectively by
			// class name.
			if(super.isDto()) {
				this.versions = new ArrayList();
			} else {
				try {
					this.versions = (List)Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableList").newInstance();
				} catch(Exception e) {
					String tMsg = "Fail to initialize list-attribute:versions in:" 
						+this.getClass();
					if(log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new RuntimeException(tMsg, e);
				}
			}
		}
		
		return this.versions;
	}

	/**
	 * Look around all classes that will be an entity's class which could be added as a version
	 * in this item, and check if the given one is an instance of kind of those classes;
	 * 
	 * @param pEntity
	 * @return boolean
	 * 		<code>TRUE</code> if given one is instance of kind of supported classes,
	 * 		else <code>false</code>
	 */
	public boolean isEntityInstance(AbsEntity pEntity) {
		Collection tCol = getEntityInstanceClasses();
		// A null or empty collection accepts no entity at all.
		if(tCol != null && tCol.size() > 0) {
			boolean isInstance = false;
			for(Iterator it = tCol.iterator(); it.hasNext();) {
				Object tObj = it.next();
				// Entries may be Class objects or sample instances; an instance is matched by its
				// runtime class. Null entries are skipped, and a null pEntity never matches.
				if(tObj instanceof Class) {
					if(((Class)tObj).isInstance(pEntity)) {
						isInstance = true;
						break;
					}
				} else if(tObj != null) {
					if(tObj.getClass().isInstance(pEntity)) {
						isInstance = true;
						break;
					}
				}
			}
			
			return isInstance;
		}
		
		return false;
	}

	/**
	 * Remove given entity from version list and reset this entity's container and container-OID
	 * to be <code>null</code>
	 * 
	 * @param pEntity
	 * @return boolean
	 * 		<code>TRUE</code> if removed successfully
	 */
	public boolean removeVersion(AbsEntity pEntity) {
		// List.remove matches by equals. The container links are cleared only when something was
		// actually removed.
		boolean isExisted = getVersions().remove(pEntity);
		// lastVersion is not lowered here. For example, after removing 3 from {1, 2, 3}, the next
		// addVersion assigns 3 again, because it reads the list.
		if(isExisted) {
			pEntity.setContainer(null);
			pEntity.setContainerOID(null);
		}
		
		return isExisted;
	}

	/**
	 * Remove an version instance by its version number.
	 * 
	 * @param pVersion
	 * @return boolean
	 * 		<code>TRUE</code> if removed successfully
	 */
	public boolean removeVersion(int pVersion) {
		AbsEntity tFoundEntity = findVersion(pVersion);
		if(tFoundEntity != null) {
			return removeVersion(tFoundEntity);
		}
		return false;
	}

	/**
	 * @param pNewValue the categoryOID to set
	 */
	public void setCategoryOID(String pNewValue) {
		this.categoryOID = pNewValue;
	}

	/**
	 * @param pChkInTime the chkInTime to set
	 */
	public void setChkInTime(Timestamp pChkInTime) {
		this.chkInTime = pChkInTime;
	}

	/**
	 * @param pChkOutTime the chkOutTime to set
	 */
	public void setChkOutTime(Timestamp pChkOutTime) {
		this.chkOutTime = pChkOutTime;
	}
	
	/**
	 * @param pChkOutUserOID the chkOutUserOID to set
	 */
	public void setChkOutUserOID(String pChkOutUserOID) {
		this.chkOutUserOID = pChkOutUserOID;
	}
	

	/**
	 * Set CM-item-id to current Item and then propagate it to all version-entities
	 * inside
	 * 
	 * @param pCmItemId the cmItemId to set
	 */
	public void setCmItemId(String pCmItemId) {
		this.cmItemId = pCmItemId;
		// A null id is propagated too.
		for(int i=0; i<this.getVersions().size(); i++) {
			AbsEntity tEntity = (AbsEntity)this.getVersions().get(i);
			tEntity.setCmItemId(this.cmItemId);
		}
	}
	
	/**
	 * Set item-name to current Item and then propagate it to all version-entities
	 * inside
	 * 
	 * @param pCmItemName the cmItemName to set
	 */
	public void setCmItemName(String pCmItemName) {
		this.cmItemName = pCmItemName;
		for(int i=0; i<this.getVersions().size(); i++) {
			AbsEntity tEntity = (AbsEntity)this.getVersions().get(i);
			tEntity.setCmItemName(this.cmItemName);
		}
	}
	
	/**
	 * @param pLastVersion the lastVersion to set
	 */
	public void setLastVersion(int pLastVersion) {
		this.lastVersion = pLastVersion;
	}
	
	/**
	 * @param pPublicationStatus the pubStatus to set
	 */
	public void setPubStatus(PublicationStatusType pPublicationStatus) {
		this.pubStatus = pPublicationStatus;
	}
	

	/**
	 * NEVER direct-set attribute <code>versions</code>, only
	 *  can call this method if there are some field-objects 
	 *  hard to be merged in "addVersion(pEntity)" operation; or
	 *  only if you do not want to keep some attributes (on item level and entity level)
	 *  syn to each other.<br>
	 * Here the given List will be the actual object for <code>versions</code>
	 * 
	 * @param pVersions the versions to set
	 */
	public void setVersions(List pVersions) {
		// The given list is used as-is, with no renumbering and no cmItemId or cmItemName
		// propagation. Passing null makes getVersions create a fresh list on its next call.
		this.versions = pVersions;
	}

	/**
	 * If this Item is a DTO, sort all entity-versions and renumber them
	 * sequentially starting from 1, then set lastVersion to the number of versions.
	 * 
	 * CAUTION: 
	 * after sync operation, this item may be NOT consistent with 
	 *		its persistent copy.
	 */
	public void syncVersionForDTO() {
		// Non-DTO items and empty lists are left untouched.
		if(this.isDto()) {
			List tVersions = this.getVersions();
			if(tVersions.size() > 0) {
				Collections.sort(tVersions, new EntityVersionComparator(true));
				for(int i=0; i<tVersions.size(); i++) {
					AbsEntity tEty = (AbsEntity)tVersions.get(i);
					// For example, versions 2, 5, 9 become 1, 2, 3 and lastVersion becomes 3.
					tEty.setVersion(i+1);
				}
				
				this.setLastVersion(tVersions.size());
			}
		}
	}
	
	/**
	 * NOT include versions
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder tBuf = new StringBuilder(this.getClass().getSimpleName());
		tBuf.append("-").append(this.getCmItemId());
		if(this.getOID() != null)
			tBuf.append("(").append(this.getOID()).append(")");
		return tBuf.toString();
	}
	
	/////////////////////////////////////////////
	//Protected methods
	/**
	 * Check if the given entity instance could be added into current CM item as 
	 * one version, return <code>TRUE</code> if allowed, else <code>FALSE</code>;
	 * 
	 * @param pEntity
	 * @return boolean
	 * @throws QDomainException
	 */
	protected abstract boolean checkEntityAbleToAdd(AbsEntity pEntity) throws QDomainException;
	/////////////////////////////////////////////
	//Private methods
	/**
	 * Find out and return a largest version number in all versions list
	 * 
	 * @return int
	 */
	private int fetchLastVersionFromVersions() {
		// An empty list yields DEFAULT_VERSION (0), so the first added entity gets version 1.
		int tLastVersion = DEFAULT_VERSION;

		List tVersions = getVersions();
		for (int i = 0; i < tVersions.size(); i++) {
			AbsEntity tEty = (AbsEntity) tVersions.get(i);
			if (tLastVersion < tEty.getVersion()) {
				tLastVersion = tEty.getVersion();
			}
		}
		return tLastVersion;
	}
}
