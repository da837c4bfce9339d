/*
 * A time element that uses a time dialog control by default, starts with a DATETIME data type and
 * reports itself as ELEMENT_TYPE_TIME. Its compared target and target condition type each fall
 * back to a second field when unset.
 */
package com.welrivel.nana.domain.form;

public class TimeElementDefinition extends DialogElementDefinition { 
	private java.lang.String comparedTarget;
 
	private ConditionType targetConditionType;  

	/**
	 * 对应的条件类型
	 */
	private ConditionType conditionType;
	/**
	 * 比较的目标
	 */
	private java.lang.String compareTarget;

	private DialogControlType controlType = DialogControlType.DIALOG_TIME;
	
	/**
	 * 未设置时退回到 compareTarget
	 */
	public String getComparedTarget() {
		// The result is not cached, so a later change to comparedTarget, including back to null,
		// takes effect on the next call; for example, with only compareTarget set to "start", this
		// returns "start".
		if( comparedTarget == null ){
			return compareTarget;
		}
		return comparedTarget;
	}
	public void setComparedTarget(String pNewValue) {
		comparedTarget = pNewValue;
	}

	
	/**
	 * 未设置时取 conditionType,两者都为空则为 INEXISTENT
	 */
	public ConditionType getTargetConditionType() {
		// The resolved value is stored, so after the first call a later change to conditionType no
		// longer shows here unless setTargetConditionType(null) clears it.
		if( targetConditionType == null ){
			if( conditionType == null ){
				targetConditionType = ConditionType.INEXISTENT;
			}else{
				targetConditionType = conditionType;
			}
		}
		return targetConditionType;
	}
	public void setTargetConditionType( ConditionType pNewValue ) {
		targetConditionType = pNewValue;
	}

	public void setCompareTarget(String pNewValue) {
		compareTarget = pNewValue;
	}
	/**
	 * 取得控件的类型
	 */
	public DialogControlType getControlType(){
		return controlType;
	}
	 
	public void setControlType( DialogControlType pNewValue ){
		controlType = pNewValue;
	}
 
	public TimeElementDefinition() {
		super();
		dataType = FormFieldDataType.DATETIME;
	}
	public int getElementType(){
		return ELEMENT_TYPE_TIME ;
	}
	
}
