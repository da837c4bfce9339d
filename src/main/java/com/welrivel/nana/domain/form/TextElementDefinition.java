/*
 * Abstract base for text-like form elements. It holds the field's data type, length, default text
 * value and the id of the SQL command that supplies its data source. Every member is a plain
 * accessor, so no value is checked or derived here.
 */
package com.welrivel.nana.domain.form;

public abstract class TextElementDefinition extends ElementDefinition {
	/**
	 * 字段的数据类型
	 */
	private FormFieldDataType dataType;
	/**
	 * 字段的长度
	 */	
	private int length; 
	/**
	 * 字段的缺省值
	 */
	private java.lang.String textValue;
	
	public FormFieldDataType getDataType(){
		return dataType;
	}
	public int getLength(){
		return length;
	}
	/**
	 * 字段的缺省值
	 */
	public String getTextValue(){
		return textValue;
	}
	public void setDataType(FormFieldDataType pDataType){
		dataType = pDataType;
	}
	/**
	 * 字段的缺省值
	 */
	public void setTextValue( String pTextValue){
		textValue = pTextValue;
	}
	public void setLength(int pNewValue){
		length = pNewValue;
	}
	public TextElementDefinition() {
		super();
	} 
	/**
	 * 关联数据源 Sql 命令标识
	 */
	private java.lang.String sqlCmdId;
	public java.lang.String getSqlCmdId(){
		return sqlCmdId;
	}
	public void setSqlCmdId( java.lang.String pNewValue){
		sqlCmdId = pNewValue;
	}
}
