/*
 * Dialog field backed by a single text box: it starts with control type DIALOG_INPUT and data type
 * STRING, reports ELEMENT_TYPE_DIALOG_TEXTBOX, and carries an optional filter string and a
 * DialogType naming the selection category.
 */
package com.welrivel.nana.domain.form;

/**
 * 對話框相關的欄位
 */
public class DialogInputElementDefinition extends DialogElementDefinition {

	//Attributes
	private DialogControlType controlType = DialogControlType.DIALOG_INPUT;	//對話框型態 Set as Default Type
	/**
	 * Left null until setDialogType is called; no default is assigned.
	 */
	private DialogType dialogType;
	public DialogType getDialogType() {
		return dialogType;
	}

	public void setDialogType(DialogType dialogType) {
		this.dialogType = dialogType;
	}

	//Accessors & Mutators
	/**
	 * @return a DialogControlType instance
	 */
	public DialogControlType getControlType() {
		return controlType;
	}
	
	public void setControlType(DialogControlType pNewValue) {
		controlType = pNewValue;
	}

	/**
	 * filter 再對話框中涉及欲條件問題
	 */
	private String filter = null;
	
	public String getFilter(){		
		return filter;
	}
	
	public void setFilter(String pNewValue) {
		filter = pNewValue;
	}


	public DialogInputElementDefinition() {
		this.dataType = FormFieldDataType.STRING;
	}
	
	/**
	 * Type ID
	 */
	public int getElementType() {
		return ELEMENT_TYPE_DIALOG_TEXTBOX;
	}	
	
}
