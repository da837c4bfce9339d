/*
 * Abstract base for form fields edited through a dialog, holding the shared flags, the default
 * text and a data type that each subclass constructor fills in. Subclasses keep their own control
 * type field and implement getControlType and setControlType, so this class stores no control type
 * itself.
 */
package com.welrivel.nana.domain.form;

/**
 * 對話框相關的欄位
 */
public abstract class DialogElementDefinition extends ElementDefinition {
	private static final long serialVersionUID = 1L;

	//Attributes

	protected FormFieldDataType dataType;
	private boolean isAppendOrgId 	   = false;	 	//是否連結 szOrgIdList
	private boolean isRequired 	 	   = false;	 	//是否必填
	private boolean isValidateDataRequire = false;  //是否驗証必填
	private ParticipantDefineType participantDefine = ParticipantDefineType.NORMAL;		 	//自選參與者定義
	private String  textValue;				 		//預設值

	//Accessors & Mutators
	/**
	 * 由繼承的elementDefinition定義對話框型態
	 */
	public abstract DialogControlType getControlType();

	public boolean isAppendOrgId() {
		return isAppendOrgId;
	}
	
	public boolean getIsRequired() {
		return isRequired;
	}	

	public boolean getIsValidateDataRequire() {
		return isValidateDataRequire;
	}

	public FormFieldDataType getDataType() {
		return dataType;
	}	
	
	/**
	 * getDefaultZh and setDefaultZh read and write the same field as getTextValue and
	 * setTextValue.
	 */
	public String getDefaultZh() {
		return this.getTextValue();
	}	
	
	public ParticipantDefineType getParticipantDefine() {
		return participantDefine;
	}
	
	public String getTextValue(){
		return textValue;
	}


	public void setAppendOrgId(boolean pIsAppendOrgId) {
		isAppendOrgId = pIsAppendOrgId;
	}
	
	public abstract void setControlType(DialogControlType pNewValue);

	public void setDataType(FormFieldDataType pDataType) {
		this.dataType = pDataType;
	}
	
	public void setDefaultZh(String pStr) {		
		this.setTextValue(pStr);
	}
	
	public void setIsRequired(boolean pNewValue){
		this.isRequired = pNewValue;
	}
	
	public void setIsValidateDataRequire(boolean pNewValue){
		this.isValidateDataRequire = pNewValue;
	}
	public void setParticipantDefine(ParticipantDefineType pNewValue) {
		this.participantDefine = pNewValue;
	}
	
	public void setTextValue(String pTextValue){		
		this.textValue = pTextValue;
	}
}
