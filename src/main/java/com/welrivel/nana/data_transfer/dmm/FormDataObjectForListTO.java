/*
 * Holds one row of a list of form instances within processes: process instance id and name,
 * subject, the process serial number, the form serial number, the form data object OID, and the
 * form id and name. All fields are plain properties with no checks and stay null until set.
 */
package com.welrivel.nana.data_transfer.dmm;

import java.io.Serializable;

/**
 * Data Object for display list (VO)
 */
public class FormDataObjectForListTO implements Serializable{
  
  private static final long serialVersionUID = 1L;
	//流程實例ID
	private String processInsId;
	//流程實例名稱
	private String processInsName;
	//主旨
	private String  subject;
	//流水號
	private String  serialNumber;
	//表單流水編號
	private String  formSerialNumber;
	//表單實例OID
	private String formDataObjectOID;
	//表單ID
	private String formID;
	//表單名稱
	private String formName ; 
	
	
	public String getProcessInsId() {
		return processInsId;
	}
	public void setProcessInsId(String processInsId) {
		this.processInsId = processInsId;
	}
	public String getProcessInsName() {
		return processInsName;
	}
	public void setProcessInsName(String processInsName) {
		this.processInsName = processInsName;
	}
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String pSubject) {
		this.subject = pSubject;
	}
	
	/**
	 * This is the process-level serial number; the form's own number is kept separately in
	 * formSerialNumber.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getFormSerialNumber() {
		return formSerialNumber;
	}
	public void setFormSerialNumber(String formSerialNumber) {
		this.formSerialNumber = formSerialNumber;
	}
	/**
	 * Holds the OID of the form data instance, whereas formID identifies the form itself.
	 */
	public String getFormDataObjectOID() {
		return formDataObjectOID;
	}
	public void setFormDataObjectOID(String formDataObjectOID) {
		this.formDataObjectOID = formDataObjectOID;
	}
	public String getFormID() {
		return formID;
	}
	public void setFormID(String formID) {
		this.formID = formID;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	} 
}
