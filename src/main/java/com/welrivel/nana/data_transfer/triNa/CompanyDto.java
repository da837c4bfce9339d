/*
 * Flattens an organization into a company record, adding codes, representatives, contact numbers,
 * database settings and flags on top of the inherited Organization state. createQueryDto builds a
 * fresh instance with only code and name, createUpdateDto copies the company attributes from
 * another CompanyDto, and cloneFromOrg fills an existing instance from a plain Organization.
 * companyCode follows the inherited id through the setId override. Each extra field starts with a
 * non-null default, so unset values read as empty strings, zero or false, except valid, which
 * starts true.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.Organization;

public class CompanyDto extends Organization {

	
	private String companyCode ="";
	private String agentCode="";
	private boolean hasTextAgent =false;
	private String businessREP ="";
	private String companyREP ="";
	private String countryCode ="";
	private String dbName ="";
	private int dbType =0 ;
	private String fax ="";
	private boolean listedSecurities = false;
	private String memo ="";
	private int qcsLevel =0;
	private String realEstateCode = "";
	private String telephone ="";
	/**
	 * Defaults to true, so a DTO built by createQueryDto or cloneFromOrg counts as valid unless
	 * set otherwise.
	 */
	private boolean valid= true;
	
	/**
	 * The code is stored through setCompanyCode, which leaves the inherited id untouched, so read
	 * it back with getCompanyCode rather than getId.
	 */
	public static CompanyDto createQueryDto(Organization pOrg) {
		CompanyDto tCompanyDto = new CompanyDto();
		
		tCompanyDto.setCompanyCode(pOrg.getId());
		tCompanyDto.setName(pOrg.getName());

		return tCompanyDto;
	}

	public static CompanyDto createUpdateDto(CompanyDto pOrg) {
		CompanyDto tCompanyDto = new CompanyDto();
		
		// The code comes from pOrg.getId(), not pOrg.getCompanyCode(); the setId override keeps
		// the two equal, so they differ only if setCompanyCode was called on pOrg afterwards.
		tCompanyDto.setCompanyCode(pOrg.getId());
		tCompanyDto.setName(pOrg.getName());
		tCompanyDto.setDbType(pOrg.getDbType());
		tCompanyDto.setDbName(pOrg.getDbName());
		tCompanyDto.setQcsLevel(pOrg.getQcsLevel());
		tCompanyDto.setCountryCode(pOrg.getCountryCode());
		tCompanyDto.setRealEstateCode(pOrg.getRealEstateCode());
		tCompanyDto.setCompanyREP(pOrg.getCompanyREP());
		tCompanyDto.setBusinessREP(pOrg.getBusinessREP());
		tCompanyDto.setTelephone(pOrg.getTelephone());
		tCompanyDto.setFax(pOrg.getFax());
		tCompanyDto.setListedSecurities(pOrg.isListedSecurities());
		tCompanyDto.setHasTextAgent(pOrg.isHasTextAgent());
		tCompanyDto.setAgentCode(pOrg.getAgentCode());
		tCompanyDto.setValid(pOrg.isValid());
		tCompanyDto.setMemo(pOrg.getMemo());
		
		return tCompanyDto;
	}

	
	/**
	 * Fills this instance with pOrg's OID, object version, id, name and associated collections,
	 * passing each getter's result straight to the matching setter, so the company-specific fields
	 * keep whatever values they already had.
	 */
	public void cloneFromOrg( Organization pOrg){
	
	

		this.setOID(pOrg.getOID());
		this.setObjectVersion(pOrg.getObjectVersion());
		this.setApprovalLevels(pOrg.getApprovalLevels());
		this.setCalendars(pOrg.getCalendars());
		this.setEmployees(pOrg.getEmployees());
		this.setFunctionDefinitions(pOrg.getFunctionDefinitions());
		this.setGroups(pOrg.getGroups());
		this.setId(pOrg.getId());
		// setId on the previous line already set companyCode through the override, so this writes
		// the same value again.
		this.setCompanyCode(pOrg.getId());
		this.setName(pOrg.getName());
		
		this.setOrganizationUnits(pOrg.getOrganizationUnits());
		this.setOrgUnitProperties(pOrg.getOrgUnitProperties());
		this.setResources(pOrg.getResources());
		this.setRoleDefinitions(pOrg.getRoleDefinitions());
		this.setTitleDefinitions(pOrg.getTitleDefinitions());
		
		
		
	}

	/**
	 * Keeps companyCode equal to the id whenever the id changes; a later setCompanyCode can make
	 * the two differ.
	 */
	@Override
	public void setId(String pId) {
		super.setId(pId);
		companyCode = pId;
	}
	
	
	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String pCompanyCode) {
		companyCode = pCompanyCode;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public String getBusinessREP() {
		return businessREP;
	}

	public String getCompanyREP() {
		return companyREP;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDbName() {
		return dbName;
	}

	public int getDbType() {
		return dbType;
	}

	public String getFax() {
		return fax;
	}

	public String getMemo() {
		return memo;
	}

	public int getQcsLevel() {
		return qcsLevel;
	}

	public String getRealEstateCode() {
		return realEstateCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public boolean isHasTextAgent() {
		return hasTextAgent;
	}

	public boolean isListedSecurities() {
		return listedSecurities;
	}

	public boolean isValid() {
		return valid;
	}

	public void setAgentCode(String pAgentCode) {
		agentCode = pAgentCode;
	}

	public void setBusinessREP(String pBusinessREP) {
		businessREP = pBusinessREP;
	}

	public void setCompanyREP(String pCompanyREP) {
		companyREP = pCompanyREP;
	}

	public void setCountryCode(String pCountryCode) {
		countryCode = pCountryCode;
	}

	public void setDbName(String pDbName) {
		dbName = pDbName;
	}

	public void setDbType(int pDbType) {
		dbType = pDbType;
	}

	public void setDeptCode(int pDbType) {
		this.dbType = pDbType;
	}
	
	public void setFax(String pFax) {
		fax = pFax;
	}

	public void setHasTextAgent(boolean pHasTextAgent) {
		hasTextAgent = pHasTextAgent;
	}

	public void setListedSecurities(boolean pListedSecurities) {
		listedSecurities = pListedSecurities;
	}

	public void setMemo(String pMemo) {
		memo = pMemo;
	}

	public void setQcsLevel(int pQcsLevel) {
		qcsLevel = pQcsLevel;
	}

	public void setRealEstateCode(String pRealEstateCode) {
		realEstateCode = pRealEstateCode;
	}

	public void setTelephone(String pTelephone) {
		telephone = pTelephone;
	}

	public void setValid(boolean pValid) {
		valid = pValid;
	}
	
	
	
	

}
