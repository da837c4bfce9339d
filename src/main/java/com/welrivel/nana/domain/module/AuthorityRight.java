/*
 * Holds one permission record: a bit-flag level, a target type, a comma-separated string of target
 * ids, and numbered scope slots that each link an AuthorityScope to an owner OID.
 * getAuthorizedTargets turns the string into a sorted array and caches it.
 * setAuthorizedTargetsString drops that cache, and isInTargets searches the array. The slot
 * methods find a slot by its number and either add a new one or update the existing one, so one
 * number maps to one slot.
 */
package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class AuthorityRight extends PersistentObject {
	
	private static final long serialVersionUID = 0x01L;

	private static final NaNaLog log = NaNaLogFactory.getLog(ModuleDefinition.class);
	
	/**
	 * Cache of the split and sorted target string. null means it is rebuilt on the next
	 * getAuthorizedTargets call, and being transient it is null again after default
	 * deserialization.
	 */
	private transient String[] authorizedTargets = null;
	
	
	private String containerOID;
	
	private String rightName;
	
	private int level = AuthorityHelper.DEFAULT_LEVEL;
	
	private String linkURL;
	
	private Collection scopeSlots;
	
	private AuthorityRightType targetType = AuthorityHelper.DEFAULT_TARGET_TYPE;
	
	/**
	 * A null or whitespace-only value means the right covers all targets, see isAllTargets.
	 */
	private String authorizedTargetsString;
	
	/**
	 * check if a authority-scope-slot have existed
	 * @param pSlot
	 * @return true if add succeed
	 * @throws IllegalArgumentException
	 */
	public boolean addScopeSlot(AuthorityScopeSlot pSlot) throws IllegalArgumentException {
		// Returns false for a null slot or one already held, without changing anything.
		if(pSlot == null) return false;
		if(getScopeSlots().contains(pSlot)) return false;
		
		// If another slot already has this number and a scope, a warning is logged and that slot's
		// scope, owner and sub-unit flag are overwritten, so no second slot with the same number
		// is added.
		AuthorityScope tScope = findScopeBySlotNumber(pSlot.getSlotNumber());
		if(tScope != null) {
			String tMsg = "Slot:" + pSlot.getSlotNumber() + " has been occupied by another Scope:"
					+ tScope
					+ ", please use putScopeSlot(int, AuthorityScope) instead, AuthorityRight:" + this.getOID();
			if(log.isWarnEnabled()) {
				log.warn(tMsg);
			}
			
			return putScopeSlot(pSlot.getSlotNumber(), pSlot.getAuthorityScope(),pSlot.getOwnerOID(),pSlot.isIncludeSubUnits());
		}
		
		// The slot is tied to this right's OID before it joins the collection.
		pSlot.setContainerOID(this.getOID());
		return getScopeSlots().add(pSlot);
	}
	
	/**
	 * put new number-slot-association
	 * @param pSlotNumber
	 * @param pScope
	 * @param pOwnerOID
	 * @param isIncludeSubUnits
	 * @return true if put process is successful
	 */
	public boolean putScopeSlot(int pSlotNumber, AuthorityScope pScope, String pOwnerOID,boolean isIncludeSubUnits) {
		// A null scope or owner changes nothing and returns false. An existing slot with this
		// number is updated in place; otherwise a new slot is built and added.
		if((pScope != null) && (pOwnerOID != null)) {
			AuthorityScopeSlot tScopeSlot = this.findScopeSlotBySlotNumber(pSlotNumber);
			if(tScopeSlot != null) {
				tScopeSlot.setAuthorityScope(pScope);
				tScopeSlot.setOwnerOID(pOwnerOID);
				tScopeSlot.setIncludeSubUnits(isIncludeSubUnits);
				return true;
			}
			
			tScopeSlot = new AuthorityScopeSlot(pSlotNumber, pScope);
			tScopeSlot.markDto();
			tScopeSlot.setOwnerOID(pOwnerOID);
			tScopeSlot.setContainerOID(this.getOID());
			tScopeSlot.setIncludeSubUnits(isIncludeSubUnits);
			return getScopeSlots().add(tScopeSlot);
		}
		
		return false;
	}
	
	public boolean removeScopeSlot(AuthorityScopeSlot pSlot) {
		if(getScopeSlots().contains(pSlot)) {
			return getScopeSlots().remove(pSlot);
		}
		
		return false;
	}
	
	public boolean removeScopeSlot(int pSlotNo) {
		AuthorityScopeSlot tSlot = findScopeSlotBySlotNumber(pSlotNo);
		if(tSlot != null) {
			return removeScopeSlot(tSlot);
		}
		return false;
	}
	
	/**
	 * find the authority-scope-slot with the given number
	 * @param pSlotNumber
	 * @return the slot, or null if none has this number
	 */
	public AuthorityScopeSlot findScopeSlotBySlotNumber(int pSlotNumber) {
		// Linear scan that returns the first slot with the number; getScopeSlots may create the
		// collection on the way.
		Iterator it = getScopeSlots().iterator();
		AuthorityScopeSlot tScopeSlot = null;
		while(it.hasNext()) {
			tScopeSlot = (AuthorityScopeSlot)it.next();
			if(tScopeSlot.getSlotNumber() == pSlotNumber) {
				return tScopeSlot;
			}
		}
		return null;
	}
	
	public AuthorityScope findScopeBySlotNumber(int pSlotNumber) {
		AuthorityScopeSlot tSlot = findScopeSlotBySlotNumber(pSlotNumber);
		if(tSlot != null) return tSlot.getAuthorityScope();
		return null;
	}

	public String getAuthorizedTargetsString() {
		return authorizedTargetsString;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getLinkURL() {
		return linkURL;
	}
	
	/**
	 * lazily creates the slot collection: a plain set for DTOs, a managed set otherwise
	 */
	public Collection getScopeSlots() {
		if(scopeSlots == null) {
			if(super.isDto()) {	
				scopeSlots = new HashSet();
			} else {
		      try {
					// The set class is loaded by name at run time, and any failure to load or
					// build it becomes a RuntimeException.
					scopeSlots = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();  
				} catch (Exception e) { 
					throw new RuntimeException("Fail to initialize collection-attribute.", e); 
				}	
			}
		}
		return scopeSlots;
	}
	
	public AuthorityRightType getTargetType() {
		return targetType;
	}
	
	public boolean isInTargets(String pTargetId) {
		// A blank id, or a right with no targets, including an all-targets right, gives false.
		if((pTargetId != null) && (pTargetId.trim().length() > 0)) {
			String[] tAry = getAuthorizedTargets();
			if(tAry.length > 0) {
				// Binary search works only because getAuthorizedTargets sorts the array. With the
				// default threshold of 10 it applies from 11 entries up.
				if(tAry.length > AuthorityHelper.SEARCH_THRESHOLD) { //fast search
					return Arrays.binarySearch(tAry, pTargetId) >= 0 ? true : false;
				}
				else { //plain search
					return Arrays.asList(tAry).contains(pTargetId);
				}
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Clearing the cache here is what keeps getAuthorizedTargets from returning targets from the
	 * old string.
	 */
	public synchronized void setAuthorizedTargetsString(String pAuthorizedTargetsString) {
		authorizedTargetsString = pAuthorizedTargetsString;
		
		//authorizedTargets will renew at next time
		authorizedTargets = null;
	}
	
	public void setLevel(int pLevel) {
		level = pLevel;
	}
	
	public void setLinkURL(String pLinkURL) {
		linkURL = pLinkURL;
	}
	
	public void setScopeSlots(Collection pScopeSlots) {
		scopeSlots = pScopeSlots;
	}
	
	public void setTargetType(AuthorityRightType pTargetType) {
		targetType = pTargetType;
	}
	
	public String[] getAuthorizedTargets() {
		// The field is read once into a local, so a setter call running at the same time cannot
		// make this return null. String.split drops trailing empty entries and does not trim, e.g.
		// "b, a," gives [" a", "b"].
		String[] tTargets = authorizedTargets;
		if(tTargets == null) {
			if((authorizedTargetsString != null) && (authorizedTargetsString.trim().length() > 0)) {
				tTargets = authorizedTargetsString.split(AuthorityHelper.SEPARATE_TOKEN);
				Arrays.sort(tTargets);
			} else {
				tTargets = new String[0];
			}
			authorizedTargets = tTargets;
		}
		return tTargets;
	}
	
	public boolean isAllTargets() {
		// True for null or whitespace-only strings, the same test appendNewTarget uses to replace
		// rather than extend the list.
		return ((this.authorizedTargetsString == null) || (this.authorizedTargetsString.trim().length() <= 0));
	}

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pContainerOID) {
		this.containerOID = pContainerOID;
	}

	public String getRightName() {
		return rightName;
	}

	public void setRightName(String pRightName) {
		this.rightName = pRightName;
	}		
}
