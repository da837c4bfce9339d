/*
 * Holds one user's attributes so that two copies of the same user can be compared and merged
 * during organization sync. The public constructor requires a non-blank ID and name and turns a
 * null email, phone number or LDAP ID into an empty string. getUserId lowercases the ID when the
 * global sync config asks for case-insensitive IDs, and equals relies on it.
 * copyFieldsAndNewInstance starts from this user's values and overwrites the named fields with
 * another user's values, using the same field-name strings that equals uses to skip fields.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class User extends AbsDomainObj {
	private String userId;
	private String userName;
	private String email;
	private String phoneNumber;
	private int langType = 0;
	private Date leaveDate;
	private String ldapId;
	private boolean enableSub = false;
	
	/**
	 * Sets only the ID and leaves the other fields at their defaults (null strings and date,
	 * language 0, substitute off), with no checks; createDummuyUser is its only caller shown here.
	 */
	User(String pUserId) {
		this.userId = pUserId;
	}
	
	public User(String pUserId, String pUserName, String pEmail, String pPhoneNumber, int pLangType, Date pLeaveDate, String pLdapId, boolean pEnableSub) throws MissingAttrExcpetion {
		// Because of trim, an ID or name of only spaces is rejected the same way as null.
		if (pUserId == null || pUserId.trim().equals("") || (pUserName == null) || (pUserName.trim().equals(""))) {
			throw new MissingAttrExcpetion("Unable to new FuncDef obj, missing attribute");
		}
		
		// A user built here never holds a null email, so comparing it with a dummy user whose
		// email is null makes equals return false.
		if (pEmail == null) {
			pEmail = "";
		}
		
		if (pPhoneNumber == null) {
			pPhoneNumber = "";
		}
		
		if (pLdapId == null) {
			pLdapId = "";
		}
		
		this.userId = pUserId;
		this.userName = pUserName;
		this.email = pEmail;
		this.phoneNumber = pPhoneNumber;
		this.langType = pLangType;
		this.leaveDate = pLeaveDate;
		this.ldapId = pLdapId;
		this.enableSub = pEnableSub;
	}

	/**
	 * Reads the config on every call; if that read throws IOException, the flag stays false and
	 * the ID is returned as stored. With the flag on, "JDoe" becomes "jdoe".
	 */
	public String getUserId() {
		Boolean tIsIgnoreIdCase = false;
		try {
			tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
		} catch (IOException e) {
			ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
		}
		
		if (tIsIgnoreIdCase) {
			return this.userId.toLowerCase();
		} else {
			return this.userId;
		}
	}
	
	/**
	 * Returns the stored ID with its casing kept, whatever the case setting is.
	 */
	public String getOriginalUserId() {
		return this.userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getLangType() {
		return langType;
	}

	public Date getLeaveDate() {
		return leaveDate;
	}

	public String getLdapId() {
		return ldapId;
	}
	
	public void setUserId(String pUserId) {
		this.userId = pUserId;
	}

	public void setUserName(String pUserName) {
		this.userName = pUserName;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public void setPhoneNumber(String pPhoneNumber) {
		this.phoneNumber = pPhoneNumber;
	}

	public void setLangType(int pLangType) {
		this.langType = pLangType;
	}

	public void setLeaveDate(Date pLeaveDate) {
		this.leaveDate = pLeaveDate;
	}

	public void setLdapId(String pLdapId) {
		this.ldapId = pLdapId;
	}

	/**
	 * Passes a null set, so every field is compared.
	 */
	@Override
	public boolean equals(Object pObj) {
		return this.equals(pObj, (Set<String>) null);
	}
	
	@Override
	public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
		if (!(pDomainObj instanceof User)) {
			return false;
		}
		User tUser = (User) pDomainObj;
		
		// The ID is always compared, even if it is named in the set, and the case rule of
		// getUserId applies to both sides.
		if (!this.getUserId().equals(tUser.getUserId())) {
			return false;
		}
		
		// A null set is treated as an empty one, so no field is skipped.
		if (pNoSyncFields == null) {
			pNoSyncFields = new HashSet<>();
		}
		
		if (!pNoSyncFields.contains("userName")) {
			if (this.userName == null ? tUser.userName != null : !this.userName.equals(tUser.userName)) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("mailAddress")) {
			// Two nulls count as equal; a null on only one side counts as a difference.
			if (this.email == null && tUser.email != null) {
				return false;
			}
			if (this.email != null && !this.email.equals(tUser.getEmail())) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("phoneNumber")) {
			if (this.phoneNumber == null && tUser.phoneNumber != null) {
				return false;
			}
			if (this.phoneNumber != null && !this.phoneNumber.equals(tUser.getPhoneNumber())) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("leaveDate")) {		
			if (this.leaveDate == null && tUser.leaveDate != null) {
				return false;
			}
			if (this.leaveDate != null && !this.leaveDate.equals(tUser.getLeaveDate())) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("ldapid")) {
			if (this.ldapId == null && tUser.ldapId != null) {
				return false;
			}
			if (this.ldapId != null && !this.ldapId.equals(tUser.getLdapId())) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("languageType")) {
			if (this.langType != tUser.langType) {
				return false;
			}
		}
		if (!pNoSyncFields.contains("enableSubstitute")) {
			// Together, these two checks fail whenever the flags differ.
			if (this.enableSub && !tUser.enableSub) {
				return false;	
			}
			if (!this.enableSub && tUser.enableSub) {
				return false;
			}
		}
		return true;
	}

	@Override
	public User copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException {
		checkClass(pDomainObj, User.class);
		User tNaNaUser = (User) pDomainObj;
		// The copy goes through the public constructor, so a null email, phone number or LDAP ID
		// becomes an empty string.
		User tUser = new User(this.getOriginalUserId(), this.getUserName(), this.getEmail(), this.getPhoneNumber(), this.getLangType(), this.getLeaveDate(), this.getLdapId(), this.isEnableSub());
		Boolean tIsIgnoreIdCase = false;
		try {
			tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
		} catch (IOException e) {
			ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
		}
		
		// With case ignored, the copy takes the other user's ID casing. For example, this "jdoe"
		// and the other "JDoe" give a copy with "JDoe"; otherwise this user's ID is kept.
		if (tIsIgnoreIdCase) {
			tUser.setUserId(tNaNaUser.getOriginalUserId());
		}
		
		// A null set copies no fields, so only the ID rule above can change the copy.
		if (pFieldsToCopy != null) {
			if (pFieldsToCopy.contains("userName")) {
				tUser.setUserName(tNaNaUser.getUserName());
			}
			if (pFieldsToCopy.contains("mailAddress")) {
				tUser.setEmail(tNaNaUser.getEmail());
			}
			if (pFieldsToCopy.contains("phoneNumber")) {
				tUser.setPhoneNumber(tNaNaUser.getPhoneNumber());
			}
			if (pFieldsToCopy.contains("languageType")) {
				tUser.setLangType(tNaNaUser.getLangType());
			}
			if (pFieldsToCopy.contains("leaveDate")) {
				tUser.setLeaveDate(tNaNaUser.getLeaveDate());
			}
			if (pFieldsToCopy.contains("ldapid")) {
				tUser.setLdapId(tNaNaUser.getLdapId());
			}
			if (pFieldsToCopy.contains("enableSubstitute")) {
				tUser.setEnableSub(tNaNaUser.isEnableSub());
			}
		}
		return tUser;
	}

	public boolean isEnableSub() {
		return enableSub;
	}

	public void setEnableSub(boolean pEnableSub) {
		enableSub = pEnableSub;
	}
	
	/**
	 * The result has only an ID, so its null fields count as different from the empty strings of a
	 * fully built user.
	 */
	public static User createDummuyUser(String pUserId) {
		return new User(pUserId);
	}
}
