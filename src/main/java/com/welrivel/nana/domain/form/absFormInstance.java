/*
 * Persistent base for a form instance. It holds the creator's OID, the OID of the form definition
 * and a definition object, plus the field content and the masked field content as strings.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.PersistentObject;

public abstract class absFormInstance extends PersistentObject {
	/**
	 * 创建者的OID
	 */
	private java.lang.String creatorOID;
	public java.lang.String getCreatorOID(){
		return creatorOID;
	};
	public void setCreatorOID( java.lang.String pNewValue ){
		creatorOID = pNewValue;
	};
	/**
	 * 表单(定义)的OID
	 */
	private java.lang.String definitionOID;
	
	/**
	 * Held separately from definitionOID; setting either one does not change the other.
	 */
	private FormDefinition definition;
	public java.lang.String getDefinitionOID(){
		return definitionOID;
	}
	public void setDefinitionOID( java.lang.String pNewValue ){
		definitionOID = pNewValue;
	}
	/**
	 * 取得定义
	 */
	public FormDefinition getDefinition(){
		return definition;
	}
	/**
	 * 设置定义
	 */
	public void setDefinition( FormDefinition pNewValue ){
		definition = pNewValue;
	}	
	/**
	 * 字段内容
	 */ 
	private  String fieldValues;
	public String getFieldValues(){
		return fieldValues;
	}
	public void setFieldValues( String pNewValue ){
		if( pNewValue != null ){
			pNewValue.replaceAll("\r", ""); 
			pNewValue.replaceAll("\n", ""); 
			pNewValue.replaceAll(" ", ""); 
		}
		fieldValues = pNewValue;
	}

	/**
	 * 掩码字段内容
	 */ 
	private  String maskFieldValues;

	public String getMaskFieldValues() {
		return maskFieldValues;
	}
	public void setMaskFieldValues(String maskFieldValues) {
		if( maskFieldValues != null ){
			maskFieldValues.replaceAll("\r", ""); 
			maskFieldValues.replaceAll("\n", ""); 
			maskFieldValues.replaceAll(" ", ""); 
		}
		this.maskFieldValues = maskFieldValues;
	}
}
