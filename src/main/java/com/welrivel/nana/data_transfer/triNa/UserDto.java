/*
 * Flattens a user into a record keyed by userCode, with an optional company code, on top of the
 * inherited User state. createQueryDto builds a fresh instance with only the code, and
 * createUpdateDto adds name and password. cloneFromUser copies identity, version and the full set
 * of user properties onto an existing instance. userCode follows the inherited id through the
 * setId override.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.User;

public class UserDto extends User {

	private String userCode = "";
	/**
	 * Starts null, unlike userCode, and no method here fills it.
	 */
	private String companyCode;
	
	/**
	 * setUserCode leaves the inherited id untouched, so the result carries the code only in
	 * userCode.
	 */
	public static UserDto createQueryDto(User pUser) {
		UserDto tUser = new UserDto();
		
		tUser.setUserCode(pUser.getId());

		return tUser;
	}

	public static UserDto createUpdateDto(User pUser) {
		UserDto tUser = new UserDto();
		
		tUser.setUserCode(pUser.getId());
		tUser.setName(pUser.getName());
		// The password is passed on exactly as pUser.getPassword() returns it, with no change
		// here.
		tUser.setPassword(pUser.getPassword());
		

		return tUser;
	}
	
	public void cloneFromUser(User pUser){
		
		//設定OID
		this.setOID(pUser.getOID());
		this.setObjectVersion(pUser.getObjectVersion());
		
		//設定編號
		this.setUserCode(pUser.getId());
		
		this.setAbsenceRecords(pUser.getAbsenceRecords());
		this.setActedRoles(pUser.getActedRoles());
		this.setCalendarParticularRecords(pUser.getCalendarParticularRecords());
		this.setCalendarParticularRules(pUser.getCalendarParticularRules());
		this.setCost(pUser.getCost());
		this.setDefaultSubstituteDefinitions(pUser.getDefaultSubstituteDefinitions());
		this.setEnableSubstitute(pUser.getEnableSubstitute());
		this.setEndSubstituteTime(pUser.getEndSubstituteTime());
		this.setFormCategoryAccessRights(pUser.getFormCategoryAccessRights());
		this.setGroups(pUser.getGroups());
		// Through the override this rewrites userCode with the same id that was already set above.
		this.setId(pUser.getId());
		this.setIdentificationType(pUser.getIdentificationType());
		this.setLocale(pUser.getLocale());
		this.setLdapUid(pUser.getLdapUid());
		this.setLeaveDate(pUser.getLeaveDate());
		this.setMailAddress(pUser.getMailAddress());
		this.setMailingFrequencyType(pUser.getMailingFrequencyType());
		this.setName(pUser.getName());
		this.setOccupiedFunctions(pUser.getOccupiedFunctions());
		this.setOccupiedTitles(pUser.getOccupiedTitles());
		this.setPassword(pUser.getPassword());
		this.setPhoneNumber(pUser.getPhoneNumber());
		this.setPkgCategoryAccessRights(pUser.getPkgCategoryAccessRights());
		this.setProcessSubstituteDefinitions(pUser.getProcessSubstituteDefinitions());
		this.setReferCalendar(pUser.getReferCalendar());
		this.setReferCalendarOID(pUser.getReferCalendarOID());
		this.setRelationships(pUser.getRelationships());
		this.setStartSubstituteTime(pUser.getStartSubstituteTime());
		this.setWorkflowServer(pUser.getWorkflowServer());
		this.setWorkflowServerOID(pUser.getWorkflowServerOID());
		
	}	
	

	
	public String getUserCode() {
		return userCode;
	}

	/**
	 * Keeps userCode equal to the id; setUserCode alone changes only the code.
	 */
	@Override
	public void setId(String pId) {
		super.setId(pId);
		userCode = pId;
	}
	
	public void setUserCode(String pUserCode) {
		this.userCode = pUserCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String pCompanyCode) {
		this.companyCode = pCompanyCode;
	}


	
}
