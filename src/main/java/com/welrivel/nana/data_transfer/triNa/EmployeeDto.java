/*
 * Flattens an employee into a record keyed by employee, company and user codes, adding name,
 * extension, belonging department and flags on top of the inherited Employee state. Factories
 * build fresh instances for querying, updating, creating and user-role use, and cloneFromEmployee
 * fills an existing instance. employeeCode follows the inherited id through the setId override.
 * The company and user codes are read from the employee's organization and user, so both must be
 * present or a NullPointerException follows.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.Employee;

public class EmployeeDto extends Employee {

	private String companyCode ="";
	private String employeeCode ="";
	/**
	 * Unlike the other strings this starts null; createQueryDto sets it to an empty string, while
	 * createUserRoleHDto leaves it null.
	 */
	private String belongDept;
	private String employeeName="";
	private boolean isEnterpirseEmployee = true;
	private String ext ="";
	private String userCode="";
	 private boolean valid = true;
	
	
	
	public static EmployeeDto createQueryDto(Employee pEmp) {
		EmployeeDto tEmployeeDto = new EmployeeDto();
		
		tEmployeeDto.setEmployeeCode(pEmp.getId());
		tEmployeeDto.setCompanyCode(pEmp.getOrganization().getId());
		tEmployeeDto.setUserCode(pEmp.getUser().getId());
		tEmployeeDto.setBelongDept("");

		return tEmployeeDto;
	}
	
	public static EmployeeDto createUpdateEmployeeDto(EmployeeDto pEmp) {
		EmployeeDto tEmployeeDto = new EmployeeDto();
		
		tEmployeeDto.setCompanyCode(pEmp.getCompanyCode());
		// The employee code comes from pEmp.getId(), not getEmployeeCode(), and the user code is
		// not carried over.
		tEmployeeDto.setEmployeeCode(pEmp.getId());
		tEmployeeDto.setEmployeeName(pEmp.getEmployeeName());
		tEmployeeDto.setBelongDept(pEmp.getBelongDept());
		tEmployeeDto.setExt(pEmp.getExt());
		tEmployeeDto.setEnterpirseEmployee(pEmp.isEnterpirseEmployee());
		tEmployeeDto.setValid(pEmp.isValid());
		
		return tEmployeeDto;
	}
	
	/**
	 * Carries the same fields as createUpdateEmployeeDto, except that the enterprise and validity
	 * flags are forced to true instead of copied from pEmp.
	 */
	public static EmployeeDto createCreateEmployeeDto(EmployeeDto pEmp) {
		EmployeeDto tEmployeeDto = new EmployeeDto();
		
		tEmployeeDto.setCompanyCode(pEmp.getCompanyCode());
		tEmployeeDto.setEmployeeCode(pEmp.getId());
		tEmployeeDto.setEmployeeName(pEmp.getEmployeeName());
		tEmployeeDto.setBelongDept(pEmp.getBelongDept());
		tEmployeeDto.setExt(pEmp.getExt());
		tEmployeeDto.setEnterpirseEmployee(true);
		tEmployeeDto.setValid(true);
		
		return tEmployeeDto;
	}	
	
	/**
	 * Matches createQueryDto, except that belongDept stays null instead of empty.
	 */
	public static EmployeeDto createUserRoleHDto(Employee pEmp) {
		EmployeeDto tEmployeeDto = new EmployeeDto();
		
		tEmployeeDto.setEmployeeCode(pEmp.getId());
		tEmployeeDto.setCompanyCode(pEmp.getOrganization().getId());
		tEmployeeDto.setUserCode(pEmp.getUser().getId());

		return tEmployeeDto;
	}	
	

	public void cloneFromEmployee(Employee pEmp){
		
		//設定OID
		this.setOID(pEmp.getOID());

		this.setEmployeeCode(pEmp.getId());
		// setId also writes employeeCode through the override, so the preceding setEmployeeCode is
		// repeated with the same value.
		this.setId(pEmp.getId());
		this.setCompanyCode(pEmp.getOrganization().getId());
		this.setUserCode(pEmp.getUser().getId());
		
		this.setOrganization(pEmp.getOrganization());
		this.setOrganizationOID(pEmp.getOrganizationOID());
		this.setUser(pEmp.getUser());
		this.setUserOID(pEmp.getUserOID());
		
	}
	
	/**
	 * Keeps employeeCode equal to the id; setEmployeeCode alone changes only the code.
	 */
	@Override
	public void setId(String pId) {
		super.setId(pId);
		employeeCode = pId;
	}
	
	public String getCompanyCode() {
		return companyCode;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getExt() {
		return ext;
	}



	public String getUserCode() {
		return userCode;
	}

	public boolean isEnterpirseEmployee() {
		return isEnterpirseEmployee;
	}

	public boolean isValid() {
		return valid;
	}

	public void setCompanyCode(String pCompanyCode) {
		this.companyCode = pCompanyCode;
	}

	public void setEmployeeCode(String pEmployeeCode) {
		this.employeeCode = pEmployeeCode;
	}
	
	public void setEmployeeName(String pEmployeeName) {
		this.employeeName = pEmployeeName;
	}

	public void setEnterpirseEmployee(boolean pIsEnterpirseEmployee) {
		this.isEnterpirseEmployee = pIsEnterpirseEmployee;
	}
	
	

	public void setExt(String pExt) {
		this.ext = pExt;
	}

	public void setUserCode(String pUserCode) {
		this.userCode = pUserCode;
	}
	
	

	public void setValid(boolean pValid) {
		valid = pValid;
	}



	public String getBelongDept() {
		return belongDept;
	}
	
	public void setBelongDept(String pBelongDept) {
		belongDept = pBelongDept;
	}

	
}
