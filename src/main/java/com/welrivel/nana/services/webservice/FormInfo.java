/*
 * Holds a form's id, serial number and field-values string. All three are set once in the
 * constructor, and only getters are exposed.
 */
package com.welrivel.nana.services.webservice;

public class FormInfo {
	
	private String formId;

	private String serialNumber;

	private String fieldValues;

	public FormInfo(String pFormId,String pSerialNumber,String pFieldValues){
		formId=pFormId;
		serialNumber=pSerialNumber;
		fieldValues=pFieldValues;
	}
	
	public String getFormId(){
		return this.formId;
	}
	
	public String getSerialNumber(){
		return this.serialNumber;
	}
	
	public String getFieldValues(){
		return this.fieldValues;
	}

}
