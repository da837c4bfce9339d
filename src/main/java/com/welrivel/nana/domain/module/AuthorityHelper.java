/*
 * Keeps permission flags as bits in an AuthorityRight's integer level and checks or changes those
 * bits. It also edits the right's comma-separated target list, builds "~~"-joined ids from a
 * User's organization data, and merges rights. getInstance builds one shared instance, whose
 * constructor fills cacheMap with the flags allowed for each target type. isConfigurable reads
 * that map, and the read, add, edit, delete and print check and set helpers call it before they
 * touch a level, so a flag outside the type's set is never tested or changed.
 * mergeAuthorityRightsForQuery clones rights and folds together those that isMergeable finds equal
 * in type, level and slots.
 */
package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AuthorityHelper {
	/**
	 * AuthorityRight starts every new right with this target type.
	 */
	public static final AuthorityRightType DEFAULT_TARGET_TYPE = AuthorityRightType.PROCESS;
	
	/**
	 * Joins a leading id to a sub id in a target or organization id; the get…Ids methods keep only
	 * the part before it.
	 */
	public static final String SUB_ID_TOKEN = "~~";
	/**
	 * Separates entries in AuthorityRight's authorized-targets string and comes first in each text
	 * appended by appendNewTarget.
	 */
	public static final String SEPARATE_TOKEN = ",";
	
	/**
	 * Not final, so it can be changed at run time. isInTargets uses binary search on target arrays
	 * longer than this, which relies on getAuthorizedTargets sorting them.
	 */
	public static int SEARCH_THRESHOLD = 10;
	
	
	/**
	 * Level with no bits set; mergeLevel returns it when its input is null or blank.
	 */
	public static final int DEFAULT_NON = 0;

	/**
	 * Each flag is one bit, so a level holds several flags by OR, e.g. read plus edit is 1 | 4 =
	 * 5.
	 */
	public static final int DEFAULT_READ = 1;
	public static final int DEFAULT_ADD = 2;
	public static final int DEFAULT_EDIT = 4;
	public static final int DEFAULT_DELETE = 8;
	public static final int DEFAULT_PRINT = 16;

	/**
	 * AuthorityRight starts each new right at this level, which grants read only.
	 */
	public static final int DEFAULT_LEVEL = DEFAULT_READ;
	
	/**
	 * Form flags reuse the generic bits, so one level value means the same thing under each type.
	 */
	public static final int FORM_READ_TYPE = DEFAULT_READ;
	public static final int FORM_EDIT_TYPE = DEFAULT_EDIT;
	public static final int FORM_PRINT_TYPE = DEFAULT_PRINT;
	
	/**
	 * Process flags reuse the generic bits 1, 2, 8 and 16, and the process and work-item actions
	 * take bits 0x20 to 0x10000, one bit each.
	 */
	public static final int PROCESS_READ_TYPE = DEFAULT_READ;
	public static final int PROCESS_INVOKE_NEW_TYPE = DEFAULT_ADD;
	public static final int PROCESS_DELETE_TYPE = DEFAULT_DELETE;
	public static final int PROCESS_PRINT_TYPE = DEFAULT_PRINT;
	public static final int PROCESS_ABORT_TYPE = 0x20;
	public static final int PROCESS_TERMINATE_TYPE = 0x40;
	public static final int WORKITEM_DISPATCH_TYPE = 0x80;
	public static final int WORKITEM_REEXECUTE_DIRECT_BACK_TYPE = 0x100;
	public static final int WORKITEM_REEXECUTE_FOLLOW_DEF_TYPE = 0x200;
	public static final int WORKITEM_REASSIGN_SUB_TYPE = 0x400;
	public static final int WORKITEM_REASSIGN_OWN_TYPE = 0x800;
	public static final int WORKITEM_BYPASS_TYPE = 0x1000;
	public static final int WORKITEM_ADD_BEFORE_TYPE = 0x2000;
	public static final int WORKITEM_ADD_AFTER_TYPE = 0x4000;
	public static final int WORKITEM_SEND_PUBLIC_NOTICE_TYPE = 0x8000;
	public static final int WORKITEM_SEND_PRIVATE_NOTICE_TYPE = 0x10000;
	
	public static final int DATA_MAINTAIN_READ_TYPE = DEFAULT_READ;
	public static final int DATA_MAINTAIN_ADD_TYPE = DEFAULT_ADD;
	public static final int DATA_MAINTAIN_EDIT_TYPE = DEFAULT_EDIT;
	public static final int DATA_MAINTAIN_DELETE_TYPE = DEFAULT_DELETE;
	public static final int DATA_MAINTAIN_PRINT_TYPE = DEFAULT_PRINT;
	
	/**
	 * mergeAuthorityRightsForQuery returns a set of this many rights or fewer as it was given.
	 */
	public static final int MERGE_THRESHOLD = 4;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AuthorityHelper instance;
	public static AuthorityHelper getInstance() {
		if(instance == null) {
			synchronized (AuthorityHelper.class) {
				if(instance == null) {
					instance = new AuthorityHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Maps an AuthorityRightType value to the flags that can be set for that type. It is filled
	 * only in the constructor and only read afterwards.
	 */
	private Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
	
	private AuthorityHelper() {
		iniCacheMap();
	}
	
	/**
	 * The PROCESS set has no DEFAULT_EDIT bit (4), so isEditable is false and setEditable changes
	 * nothing for process rights. The data-maintain set holds all five generic bits.
	 */
	private void iniCacheMap() {
		Set<Integer> tPrsSet = new TreeSet<Integer>();
		tPrsSet.add(PROCESS_ABORT_TYPE);
		tPrsSet.add(PROCESS_DELETE_TYPE);
		tPrsSet.add(PROCESS_INVOKE_NEW_TYPE);
		tPrsSet.add(PROCESS_PRINT_TYPE);
		tPrsSet.add(PROCESS_READ_TYPE);
		tPrsSet.add(PROCESS_TERMINATE_TYPE);
		tPrsSet.add(WORKITEM_BYPASS_TYPE);
		tPrsSet.add(WORKITEM_DISPATCH_TYPE);
		tPrsSet.add(WORKITEM_REASSIGN_OWN_TYPE);
		tPrsSet.add(WORKITEM_REASSIGN_SUB_TYPE);
		tPrsSet.add(WORKITEM_REEXECUTE_DIRECT_BACK_TYPE);
		tPrsSet.add(WORKITEM_REEXECUTE_FOLLOW_DEF_TYPE);
		tPrsSet.add(WORKITEM_SEND_PRIVATE_NOTICE_TYPE);
		tPrsSet.add(WORKITEM_SEND_PUBLIC_NOTICE_TYPE);
		
		cacheMap.put(AuthorityRightType.TYPE_PROCESS, tPrsSet);
		
		Set<Integer> tFormSet = new TreeSet<Integer>();
		tFormSet.add(FORM_EDIT_TYPE);
		tFormSet.add(FORM_PRINT_TYPE);
		tFormSet.add(FORM_READ_TYPE);
		cacheMap.put(AuthorityRightType.TYPE_FORM, tFormSet);
		
		Set<Integer> tDMSet = new TreeSet<Integer>();
		tDMSet.add(DATA_MAINTAIN_ADD_TYPE);
		tDMSet.add(DATA_MAINTAIN_DELETE_TYPE);
		tDMSet.add(DATA_MAINTAIN_EDIT_TYPE);
		tDMSet.add(DATA_MAINTAIN_PRINT_TYPE);
		tDMSet.add(DATA_MAINTAIN_READ_TYPE);
		cacheMap.put(AuthorityRightType.TYPE_DATA_MAINTAIN, tDMSet);
	}
	
	/**
	 * True only when every bit of the constant is set in the level, e.g. constant 5 with level 7
	 * gives 7 & 5 = 5, true; with level 4 it gives 4, false. A constant of 0 always passes.
	 */
	public boolean isEnable(int pConstantLevelValue, int pLevelValueOfAuthorityRight) {

	    return (pLevelValueOfAuthorityRight & pConstantLevelValue) == pConstantLevelValue;
	}
	
	
	
	/**
	 * Each of these five checks returns false for a null right or for a flag not configurable for
	 * its type, and otherwise tests the bit in the level.
	 */
	public boolean isReadable(AuthorityRight pRight) {
		if(isConfigurable(DEFAULT_READ, pRight)) {
			return isEnable(DEFAULT_READ, pRight.getLevel());
		}
		return false;
	}
	
	public boolean isAddable(AuthorityRight pRight) {
		if(isConfigurable(DEFAULT_ADD, pRight)) {
			return isEnable(DEFAULT_ADD, pRight.getLevel());
		}
		return false;
	}
	
	public boolean isEditable(AuthorityRight pRight) {
		if(isConfigurable(DEFAULT_EDIT, pRight)) {
			return isEnable(DEFAULT_EDIT, pRight.getLevel());
		}
		return false;
	}
	
	public boolean isDeleteable(AuthorityRight pRight) {
		if(isConfigurable(DEFAULT_DELETE, pRight)) {
			return isEnable(DEFAULT_DELETE, pRight.getLevel());
		}
		return false;
	}
	
	public boolean isPrintable(AuthorityRight pRight) {
		if(isConfigurable(DEFAULT_PRINT, pRight)) {
			return isEnable(DEFAULT_PRINT, pRight.getLevel());
		}
		return false;
	}
	
	

	/**
	 * @param pIsEnable
	 * @param pRight
	 * @return true if the level was changed, false otherwise
	 */
	public boolean setReadable(boolean pIsEnable, AuthorityRight pRight) {
		return setEnable(pIsEnable, DEFAULT_READ, pRight);
	}
	
	/**
	 * These setters drop setEnable's changed/unchanged result, which setReadable passes back.
	 */
	public void setAddable(boolean pIsEnable, AuthorityRight pRight) {
		setEnable(pIsEnable, DEFAULT_ADD, pRight);
	}
	
	public void setEditable(boolean pIsEnable, AuthorityRight pRight) {
		setEnable(pIsEnable, DEFAULT_EDIT, pRight);
	}
	
	public void setDeleteable(boolean pIsEnable, AuthorityRight pRight) {
		setEnable(pIsEnable, DEFAULT_DELETE, pRight);
	}
	
	public void setPrintable(boolean pIsEnable, AuthorityRight pRight) {
		setEnable(pIsEnable, DEFAULT_PRINT, pRight);
	}
	
	
	private boolean isConfigurable(int pRightConstant, AuthorityRight pRight) {
		if(pRight == null) {
			return false;
		}
		
		return isConfigurable(pRightConstant, pRight.getTargetType());
	}
	
	public boolean isConfigurable(int pRightConstant, AuthorityRightType pType) {
		if(pType == null) {
			return false;
		}
		// Sets are keyed by AuthorityRightType.getValue(), and a flag is configurable only if it
		// is in that type's set. The set under TYPE_FORM has no ADD or DELETE bit, so isAddable and
		// isDeleteable are false for that type whatever the level.
		Set<Integer> tConstantSet = cacheMap.get(pType.getValue());
		
		if(tConstantSet.contains(pRightConstant)) {
			return true;
		}
		
		return false;
	}

	
	/**
	 * Works out the new level through the int overload and writes it back only if it differs, so
	 * the return value tells whether the level changed, e.g. enabling read on level 1 returns
	 * false.
	 */
	public boolean setEnable(boolean pIsEnable, int pRightConstant, AuthorityRight pRight) {
		if(pRight != null) {
			int tOldValue = pRight.getLevel();
			int tNewValue = setEnable(pIsEnable, pRightConstant, pRight.getTargetType(), pRight.getLevel());
			if(tNewValue == tOldValue) {
				return false;
			}
			pRight.setLevel(tNewValue);
			return true;
		}
		return false;
	}
	
	/**
	 * A flag not configurable for the type, or a null type, leaves the old value as it was.
	 */
	public int setEnable(boolean pIsEnable, int pRightConstant, AuthorityRightType pType, int pOldValue) {
		if(isConfigurable(pRightConstant, pType)) {
			int tOldValue = pOldValue;
			int tNewValue = pOldValue;
			if(pIsEnable) {
				// OR sets the bit, e.g. 4 | 1 = 5.
				tNewValue = pRightConstant | tOldValue;
			} else {
				// Subtraction binds tighter than &, so this is (MAX_VALUE - flag) & old. For a
				// one-bit flag that mask has every low 31 bits set but the flag's bit, e.g. flag 4
				// on level 5 gives 0x7FFFFFFB & 5 = 1. Bit 31 is cleared too, so the result is
				// never negative.
				tNewValue = Integer.MAX_VALUE - pRightConstant & tOldValue;
			}
			return tNewValue;
		}
		return pOldValue;
	}
	
	/**
	 * @param pRight
	 * @return an empty set if parameter is not PROCESS authority
	 */
	public Set<String> getProcessPackageIds(AuthorityRight pRight) {
		// A target with "~~" after its first character keeps only the text before it, e.g.
		// "pkg1~~v2" gives "pkg1". A target without it, or starting with it, is kept whole, and
		// duplicates merge in the set. A right with a blank target list gives an empty set.
		Set<String> tResult = new HashSet<String>();
		
		if(pRight != null) {
			if(AuthorityRightType.PROCESS.equals(pRight.getTargetType())) {
				String[] tTargets = pRight.getAuthorizedTargets();
				for(String tStr : tTargets) {
					if(tStr.indexOf(AuthorityHelper.SUB_ID_TOKEN) > 0) {
						String[] tAry = tStr.split(AuthorityHelper.SUB_ID_TOKEN);
						tResult.add(tAry[0]);
					} else {
						tResult.add(tStr);
					}
				}
			}
		}
		return tResult;
	}
	
	/**
	 * @param pRight
	 * @return an empty set if parameter is not FORM authority
	 */
	public Set<String> getFormDefinitionIds(AuthorityRight pRight) {
		// Uses the same split rule as getProcessPackageIds, but only for FORM rights.
		Set<String> tResult = new HashSet<String>();
		
		if(pRight != null) {
			if(AuthorityRightType.FORM.equals(pRight.getTargetType())) {
				String[] tTargets = pRight.getAuthorizedTargets();
				for(String tStr : tTargets) {
					if(tStr.indexOf(AuthorityHelper.SUB_ID_TOKEN) > 0) {
						String[] tAry = tStr.split(AuthorityHelper.SUB_ID_TOKEN);
						tResult.add(tAry[0]);
					} else {
						tResult.add(tStr);
					}
				}
			}
		}

		return tResult;
	}
	
	/**
	 * @param pRight
	 * @return an empty set if parameter is not DATA_MAINTAIN authority
	 */
	public Set<String> getCustomQueryIds(AuthorityRight pRight) {
		// Uses the same split rule as getProcessPackageIds, but only for DATA_MAINTAIN rights.
		Set<String> tResult = new HashSet<String>();
		
		if(pRight != null) {
			if(AuthorityRightType.DATA_MAINTAIN.equals(pRight.getTargetType())) {
				String[] tTargets = pRight.getAuthorizedTargets();
				for(String tStr : tTargets) {
					if(tStr.indexOf(AuthorityHelper.SUB_ID_TOKEN) > 0) {
						String[] tAry = tStr.split(AuthorityHelper.SUB_ID_TOKEN);
						tResult.add(tAry[0]);
					} else {
						tResult.add(tStr);
					}
				}
			}
		}
		
		
		return tResult;
	}
	
	/**
	 * append new target
	 * @param pRight
	 * @param pNewValue new target
	 * @return true if appended, false if already present or a parameter is null
	 */
	public boolean appendNewTarget(AuthorityRight pRight, String pNewValue) {
		if((pRight != null) && (pNewValue != null)) {
			// isInTargets finds only whole entries, so a value already in the list is not appended
			// twice.
			if(!pRight.isInTargets(pNewValue)) {
				// A blank list is replaced, not prefixed with a comma, so "" plus "a" gives "a",
				// not ",a". This also turns a right that isAllTargets treats as covering all
				// targets into one with a single target. The setter drops the cached array, so the
				// next lookup sees the new entry.
				if((pRight.getAuthorizedTargetsString() != null)
						&& (pRight.getAuthorizedTargetsString().trim().length() > 0 )) {
					pRight.setAuthorizedTargetsString(pRight.getAuthorizedTargetsString().concat(AuthorityHelper.SEPARATE_TOKEN + pNewValue));
				} else {
					pRight.setAuthorizedTargetsString(pNewValue);
				}
				
				return true;
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * remove existed target
	 * @param pRight
	 * @param pNewValue target to remove
	 * @return true if removed, false if not found
	 */
	public boolean removeExistedTarget(AuthorityRight pRight, String pNewValue) {
		// Rebuilds the string from the sorted array without any entry equal to the value, so every
		// copy goes and the rest come back in sorted order, with commas only between kept entries.
		// The string is rewritten even when nothing matched. Removing the last target leaves "",
		// which isAllTargets treats as all targets.
		if((pRight != null) && (pNewValue != null) && (pNewValue.trim().length() > 0)) {
			boolean tExisted = false;
			String[] tAry = pRight.getAuthorizedTargets();
			StringBuffer tBuf = new StringBuffer();
			int tCnt = 0;
			for(int i = 0; i < tAry.length; i++) {
				String tExistedID = tAry[i];
				
				if(!tExistedID.equals(pNewValue)) {
					if(tCnt > 0) {
						tBuf.append(AuthorityHelper.SEPARATE_TOKEN);
					}
					tBuf.append(tExistedID);
					tCnt++;
				} else {
					tExisted = true;
				}
			}
			pRight.setAuthorizedTargetsString(tBuf.toString());
			return tExisted;
		}
		return false;
	}
	
	/**
	 * generate ids that for authority configuration for assigning
	 * @param pUser
	 * @return a set of <code>String</code>, each element is consisting of the key and value
	 * of the user's organization-employee id map, separated by "~~"
	 */
	public Set<String> fetchOrgEmpIds(User pUser) {
		if(pUser == null) {
			return Collections.emptySet();
		}
		
		Set<String> tUserIds = new HashSet<String>();
		
		// The map is raw, so only entries whose key and value are both Strings become ids, e.g.
		// "org1" -> "emp9" gives "org1~~emp9".
		Map tMap = pUser.fetchOrganizationEmployeeIds();
		Iterator it = tMap.keySet().iterator();
		while(it.hasNext()) {
			Object tKey = it.next();
			Object tValue = tMap.get(tKey);
			if((tKey instanceof String) && (tValue instanceof String)) {
				tUserIds.add(tKey.toString() + AuthorityHelper.SUB_ID_TOKEN + tValue.toString());
			}
		}
		
		return tUserIds;
	}
	
	/**
	 * generate ids that for authority configuration for assigning
	 * @param pUser
	 * @return a set of <code>String</code>, each element is consisting of
	 * organization id and organization-unit id, separated by "~~"
	 */
	public Set<String> fetchOrgUnitIds(User pUser) {
		// Gives one id per occupied function, organization id then unit id. Functions in the same
		// unit give the same id and collapse into one entry.
		if(pUser == null) {
			return Collections.emptySet();
		}
		
		Set<String> tUnitIds = new HashSet<String>();
		Function tFun = null;
		String tID = "";
		Collection tFuns = pUser.getOccupiedFunctions();
		Iterator it = tFuns.iterator();
		while(it.hasNext()) {
			tFun = (Function)it.next();
			tID = tFun.getOrganizationUnit().getOrganization().getId()
					+ AuthorityHelper.SUB_ID_TOKEN
					+ tFun.getOrganizationUnit().getId();
			tUnitIds.add(tID);
		}
		
		return tUnitIds;
	}
	
	/**
	 * generate ids that for authority configuration for assigning
	 * @param pUser
	 * @return a set of <code>String</code>, each element is consisting of
	 * organization id and functionDefinition-name, separated by "~~"
	 */
	public Set<String> fetchFunDefNames(User pUser) {
		// Gives one id per occupied function, organization id then the function definition's name.
		if(pUser == null) {
			return Collections.emptySet();
		}
		
		Set<String> tFunDefIds = new HashSet<String>();
		Function tFun = null;
		String tID = "";
		Collection tFuns = pUser.getOccupiedFunctions();
		Iterator it = tFuns.iterator();
		while(it.hasNext()) {
			tFun = (Function)it.next();
			tID = tFun.getOrganizationUnit().getOrganization().getId()
					+ AuthorityHelper.SUB_ID_TOKEN
					+ tFun.getDefinition().getName();
			tFunDefIds.add(tID);
		}
		
		return tFunDefIds;
	}
	
	/**
	 * generate ids that for authority configuration for assigning
	 * @param pUser
	 * @return a set of <code>String</code>, each element is consisting of organization id
	 * and group id, separated by "~~"
	 */
	public Set<String> fetchGroupIds(User pUser) {
		// Gives one id per group, the group's organization id then the group id.
		if(pUser == null) {
			return Collections.emptySet();
		}
		
		Set<String> tGrpIds = new HashSet<String>();
		Group tGrp = null;
		String tID = "";
		Collection tGrps = pUser.getGroups();
		Iterator it = tGrps.iterator();
		while(it.hasNext()) {
			tGrp = (Group)it.next();
			tID = tGrp.getOrganization().getId()
					+ AuthorityHelper.SUB_ID_TOKEN
					+ tGrp.getId();
			tGrpIds.add(tID);
		}
		
		return tGrpIds;
	}
	
	/**
	 * merge right level
	 * @param pRightSet
	 * @param pTargetId
	 * @return the OR of the levels of all rights containing the target
	 */
	public int mergeLevel(Set<AuthorityRight> pRightSet, String pTargetId) {
		// ORs the levels of every right whose target list holds the id, e.g. levels 1 and 4 give
		// 5. A right with a blank target list has an empty target array, so it adds nothing, and
		// if no right matches the result is 0.
		if((pRightSet != null) && (pRightSet.size() > 0) && (pTargetId != null)&&(pTargetId.trim().length() > 0)) {
			int tResult = 0;
			for(AuthorityRight tRight : pRightSet) {
				if(tRight.isInTargets(pTargetId)) {
					tResult |= tRight.getLevel();
				}
			}
			return tResult;
		}
		
		return DEFAULT_NON;
	}
	
	/**
	 * gather user id that authorized in by this object
	 * @param pRightSet
	 * @param pTargetId
	 * @return OIDs of User. return an empty array if a matching right has no scope of User type.
	 */
	public String[] fetchUserOIDs(Set<AuthorityRight> pRightSet, String pTargetId) {
		// For each right that holds the target, gathers owner OIDs from its slots whose scope type
		// is USER. If any such right has no USER slot, the loop stops and the result is empty,
		// even if earlier rights added OIDs. Bad input or no matching right also gives an empty
		// array.
		if((pRightSet != null) && (pRightSet.size() > 0) && (pTargetId != null)&&(pTargetId.trim().length() > 0)) {
			boolean isAdmin = false;
			Set<String> tOwnerOIDs = new HashSet<String>();
			for(AuthorityRight tRight : pRightSet) {
				if(!tRight.isInTargets(pTargetId)) {
					continue;
				}
				
				boolean hasUserType = false;
				if((tRight.getScopeSlots() != null) 
					&& (tRight.getScopeSlots().size() > 0)) {
					for(Object tObj : tRight.getScopeSlots()) {
						if(tObj instanceof AuthorityScopeSlot) {
							AuthorityScopeSlot tSlot = (AuthorityScopeSlot)tObj;
							if(tSlot.getAuthorityScope() != null
									&& ParticipantType.USER.equals(tSlot.getAuthorityScope().getScopeType())) {
								hasUserType = true;
								tOwnerOIDs.add(tSlot.getOwnerOID());
							}
						}
					}
				}
				if(!hasUserType) {
					isAdmin = true;
					break;
				}
			}
			if(isAdmin) {
				return new String[]{};
			}
			String[] tAry = new String[tOwnerOIDs.size()];
			return tOwnerOIDs.toArray(tAry);
		}
		
		return new String[]{};
	}
	
	public Set<AuthorityRight>  mergeAuthorityRightsForQuery(Set<AuthorityRight> pRights)
	throws SystemException {
		// Null or empty input gives the immutable empty set from Collections.
		if((pRights != null) && (pRights.size() > 0)) {
			// At or below the threshold the caller's own set comes back, not clones of its rights.
			if(MERGE_THRESHOLD >= pRights.size()) { //do not merge while the number is little
				return pRights;
			}
	        AuthorityRight[] tAryForSearch = new AuthorityRight[pRights.size()];
			tAryForSearch = pRights.toArray(tAryForSearch);
			
	        Set<AuthorityRight> tReturn = new LinkedHashSet<AuthorityRight>();
	        BeanUtil tUtil = new BeanUtil();

	        for (int i = 0; i < tAryForSearch.length; i++) {
	            AuthorityRight tRight = tAryForSearch[i];
	            if (tReturn.size() <= 0) {
		            // The result holds what cloneNestObject returns, and later merges change those
		            // entries, not the rights in pRights.
		            AuthorityRight tDTO = (AuthorityRight) tUtil.cloneNestObject(tRight);
	                tReturn.add(tDTO);
	            } else {
                    // The right is merged into the first mergeable entry; a right that merges
                    // with none is cloned into the result once, after the loop.
                    AuthorityRight[] tAryForCompare = new AuthorityRight[tReturn.size()];
                    tAryForCompare = tReturn.toArray(tAryForCompare);
                    boolean tMerged = false;
                    for (AuthorityRight tDTOToCompare : tAryForCompare) {

                        if (isMergeable(tDTOToCompare, tRight)) {
                            // If either right has a blank target list, the merged entry's list is
                            // set to null, which isAllTargets treats as all targets. Otherwise
                            // each of the incoming right's targets is appended, and ones already
                            // present are skipped.
                            if (tDTOToCompare.isAllTargets()
                                    || tRight.isAllTargets()) {
                                tDTOToCompare.setAuthorizedTargetsString(null);
                            } else {
	                            for(String tId : tRight.getAuthorizedTargets()) {
	                                  appendNewTarget(tDTOToCompare, tId);
	                            }
                            }


                            tMerged = true;
                            break;
                        }

                    }
                    if (!tMerged) {
                        AuthorityRight tDTO = (AuthorityRight) tUtil.cloneNestObject(tRight);
                        tReturn.add(tDTO);
                    }
	            }

	        }
		    return tReturn;
		}
		
		return  Collections.emptySet();
	}
	
	/**
	 * Needs the same target type and exact same level. Each slot of pRight1 must have a slot with
	 * the same number in pRight2, with equal scope OID and owner OID. Slots that only pRight2 has
	 * are not compared.
	 */
	private boolean isMergeable(AuthorityRight pRight1, AuthorityRight pRight2) {
		if((!pRight1.getTargetType().equals(pRight2.getTargetType()))
				|| (pRight1.getLevel() != pRight2.getLevel())) {
			return false;
		}
		
		Collection tSlots = pRight1.getScopeSlots();
		for(Object tObj : tSlots) {
			if(tObj instanceof AuthorityScopeSlot) {
				AuthorityScopeSlot tSlot1 = (AuthorityScopeSlot)tObj;
				int tSlotNo = tSlot1.getSlotNumber();
				AuthorityScopeSlot tSlot2 = pRight2.findScopeSlotBySlotNumber(tSlotNo);
				if(tSlot2 == null) {
					return false;
				}
				if(!tSlot1.getScopeOID().equals(tSlot2.getScopeOID())) {
					return false;
				}
				if(!tSlot1.getOwnerOID().equals(tSlot2.getOwnerOID())) {
					return false;
				}
			}
		}
		
		return true;
	}
}
