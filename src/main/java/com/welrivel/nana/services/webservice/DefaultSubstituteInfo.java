/*
 * Serializable holder linking a substitute user to an owner user with an ordinal seq. The
 * constructor copies the substitute's id, name, LDAP id, mail address and phone number, and the
 * owner's id and name. The leaveDate field is only set through its setter.
 */
package com.welrivel.nana.services.webservice;

import com.welrivel.nana.domain.organization.User;

import java.io.Serializable;

public class DefaultSubstituteInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every String field starts as an empty string, so a default-constructed instance has no
	 * nulls; seq starts at 0.
	 */
	private String ownerId = "";
	
	private String ownerName = "";
	
	private int seq;
	
	private String id = "";
	
	private String name = "";
	
	private String ldapId = "";
	
	private String email = "";
	
	private String phoneNum = "";
	
	private String leaveDate = "";
	
	public DefaultSubstituteInfo(){}
	
	public DefaultSubstituteInfo(User pSubstitute, User pOwner, int tSeq){
		// If either user is null the constructor returns early and every field keeps its default.
		if(null == pSubstitute || null == pOwner){
			return;
		}
		// Setters store values as given, so a null returned by a User getter replaces the empty
		// default.
		this.setEmail(pSubstitute.getMailAddress());
		this.setId(pSubstitute.getId());
		this.setLdapId(pSubstitute.getLdapUid());
		this.setName(pSubstitute.getName());
		this.setPhoneNum(pSubstitute.getPhoneNumber());
		this.setOwnerId(pOwner.getId());
		this.setOwnerName(pOwner.getName());
		this.setSeq(tSeq);
	}

	public String getId() {
		return id;
	}

	public void setId(String pId) {
		this.id = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		this.name = pName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String pOwnerId) {
		this.ownerId = pOwnerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String pOwnerName) {
		this.ownerName = pOwnerName;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int pSeq) {
		this.seq = pSeq;
	}

	public String getLdapId() {
		return ldapId;
	}

	public void setLdapId(String pLdapId) {
		this.ldapId = pLdapId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String pLeaveDate) {
		this.leaveDate = pLeaveDate;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String pPhoneNum) {
		this.phoneNum = pPhoneNum;
	}
	
}
