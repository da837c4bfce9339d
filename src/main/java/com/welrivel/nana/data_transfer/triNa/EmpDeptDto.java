/*
 * Holds one employee-to-department link: company, department and employee codes, the job function
 * id, and belongFlag. The codes default to empty strings and belongFlag defaults to false, so an
 * unset link reads as empty and not belonging.
 */
package com.welrivel.nana.data_transfer.triNa;

public class EmpDeptDto {

	private boolean belongFlag;
	private String companyCode ="";
	private String deptCode ="";
	private String employeeCode="";
	private String jobFunctionId="";
	
	public boolean isBelongFlag() {
		return belongFlag;
	}
	public void setBelongFlag(boolean pBelongFlag) {
		belongFlag = pBelongFlag;
	}
	
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String pCompanyCode) {
		companyCode = pCompanyCode;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String pDeptCode) {
		deptCode = pDeptCode;
	}
	public String getEmployeeCode() {
		return employeeCode;
	}
	public void setEmployeeCode(String pEmployeeCode) {
		employeeCode = pEmployeeCode;
	}
	public String getJobFunctionId() {
		return jobFunctionId;
	}
	public void setJobFunctionId(String pJobFunctionId) {
		jobFunctionId = pJobFunctionId;
	}
	

	
}
