/*
 * Flattens an organization unit into a department record, adding a company code, parent
 * department, email, expense class and several flags on top of the inherited OrganizationUnit
 * state. createQueryDto and createUpdateDto build fresh instances with a narrow set of fields,
 * while cloneFromOrgUnit fills an existing instance from a plain unit. deptCode follows the
 * inherited id through the setId override, and companyCode is taken from the owning organization's
 * id.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.OrganizationUnit;

public class DepartmentDto extends OrganizationUnit {

	private String companyCode ="";
	private String deptCode="";
	private String parentDept="";
	private boolean accountDept = true;
	private String email ="";
	private boolean enterpriseDept =true;
	private int expenseClass = 0;
	private boolean deptClass = true;
	
	/**
	 * Replaces the inherited validity: isValid and setValid are overridden to use this field,
	 * which starts true.
	 */
	private boolean valid = true;
	
	
	
	/**
	 * The unit must have an organization, because its id is read unconditionally and a null
	 * organization throws NullPointerException. A null name becomes an empty string, so the DTO
	 * never carries a null name.
	 */
	public static DepartmentDto createQueryDto(OrganizationUnit pOrgUnit){
		DepartmentDto tDepartmentDto = new DepartmentDto();
		
		tDepartmentDto.setDeptCode(pOrgUnit.getId());
		tDepartmentDto.setCompanyCode(pOrgUnit.getOrganization().getId());
		if (pOrgUnit.getName() == null)
			tDepartmentDto.setName("");
		else
			tDepartmentDto.setName(pOrgUnit.getName());
		
		return tDepartmentDto;
	}
	
	public static DepartmentDto createUpdateDto(DepartmentDto pDepartment) {
		DepartmentDto tDepartmentDto = new DepartmentDto();
			
		// The department code comes from pDepartment.getId(); with the setId override this matches
		// getDeptCode unless setDeptCode was called later. Only the codes, parent, expense class,
		// email, flags and name are carried; inherited unit structure such as sub units and roles
		// stays unset.
		tDepartmentDto.setDeptCode(pDepartment.getId());
		tDepartmentDto.setCompanyCode(pDepartment.getCompanyCode());
		tDepartmentDto.setParentDept(pDepartment.getParentDept());
		tDepartmentDto.setExpenseClass(pDepartment.getExpenseClass());
		tDepartmentDto.setEmail(pDepartment.getEmail());
		tDepartmentDto.setAccountDept(pDepartment.isAccountDept());
		tDepartmentDto.setEnterpriseDept(pDepartment.isEnterpriseDept());
		tDepartmentDto.setDeptClass(pDepartment.isDeptClass());
		tDepartmentDto.setValid(pDepartment.isValid());
		if (pDepartment.getName() == null)
			tDepartmentDto.setName("");
		else
			tDepartmentDto.setName(pDepartment.getName());
		return tDepartmentDto;
	}	
	

	public void cloneFromOrgUnit(OrganizationUnit pOrgUnit){
		this.setOID(pOrgUnit.getOID());
		this.setObjectVersion(pOrgUnit.getObjectVersion());
		// setId sets deptCode through the override, and setDeptCode below writes the same value
		// again. As in createQueryDto, the company code needs a non-null organization.
		this.setId(pOrgUnit.getId());
		this.setName(pOrgUnit.getName());
		
		this.setDeptCode(pOrgUnit.getId());
		this.setCompanyCode(pOrgUnit.getOrganization().getId());
		
		this.setFunctions(pOrgUnit.getFunctions());
		this.setLevel(pOrgUnit.getLevel());
		this.setLevelOID(pOrgUnit.getLevelOID());
		this.setManager(pOrgUnit.getManager());
		this.setManagerOID(pOrgUnit.getManagerOID());
		this.setOrganization(pOrgUnit.getOrganization());
		this.setOrganizationOID(pOrgUnit.getOrganizationOID());
		this.setProperties(pOrgUnit.getProperties());
		this.setRoles(pOrgUnit.getRoles());
		this.setSubUnits(pOrgUnit.getSubUnits());
		this.setSuperUnitOID(pOrgUnit.getSuperUnitOID());
		this.setTitles(pOrgUnit.getTitles());
		this.setType(pOrgUnit.getType());
			
	}	
	
	@Override
	public void setId(String pId) {
		super.setId(pId);
		deptCode = pId;
	}
	
	public String getCompanyCode() {
		return companyCode;
	}
	
	public String getEmail() {
		return email;
	}
	
	public int getExpenseClass() {
		return expenseClass;
	}

	public String getParentDept() {
		return parentDept;
	}

	public boolean isAccountDept() {
		return accountDept;
	}
	

	public boolean isDeptClass() {
		return deptClass;
	}


	public String getDeptCode() {
		return deptCode;
	}


	public boolean isEnterpriseDept() {
		return enterpriseDept;
	}

	@Override
	public boolean isValid() {
		return valid;
	}



	public void setAccountDept(boolean pAccountDept) {
		accountDept = pAccountDept;
	}

	/**
	 * Derives the code from the current organization, so call it only after setOrganization, for
	 * example after cloneFromOrgUnit; with no organization it throws NullPointerException.
	 */
	public void setCompanyCode() {
		this.companyCode = getOrganization().getId();
	}
	
	public void setCompanyCode(String pcompanyCode) {
		this.companyCode = pcompanyCode;
	}

	public void setDeptClass(boolean pDeptClass) {
		deptClass = pDeptClass;
	}

	public void setDeptCode(String pDeptCode) {
		deptCode = pDeptCode;
	}


	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public void setEnterpriseDept(boolean pEnterpriseDept) {
		enterpriseDept = pEnterpriseDept;
	}


	public void setExpenseClass(int pExpenseClass) {
		this.expenseClass = pExpenseClass;
	}


	public void setParentDept(String pParentDept) {
		this.parentDept = pParentDept;
	}


	@Override
	public void setValid(boolean pValid) {
		valid = pValid;
	}

	


	

}
