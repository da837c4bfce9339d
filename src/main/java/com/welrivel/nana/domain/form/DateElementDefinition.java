/*
 * Describes a date form field whose comparison settings exist in two shapes: the designer's
 * conditionType and compareTarget, and the stored comparedTarget, targetConditionType,
 * todayConditionType and noBefore/noAfter/noToday flags. The getters translate designer values or
 * flags into the stored shape; the two condition getters compute once and keep the result, while
 * getComparedTarget falls back afresh on each call.
 */
package com.welrivel.nana.domain.form;

/**
 * 日期欄位
 */
public class DateElementDefinition extends DialogElementDefinition {

	//Attributes
	private boolean  displayTime = false;
	
	// --------------
	// 下列欄位是用來解決設計器的輸入值與儲存的值不同的轉換 
	private String comparedTarget;
	private ConditionType targetConditionType;
	private ConditionType todayConditionType;
	private boolean noBefore;
	private boolean noAfter;
	private boolean noToday;
	
	// --------------
	// 下列欄位是用設計器來運作
	private ConditionType conditionType;
	private String compareTarget;
	
	private DialogControlType controlType = DialogControlType.DIALOG_DATE;	//對話框型態
	
	public boolean isDisplayTime() {
		return displayTime;
	}
	
	public void setDisplayTime(boolean pNewValue) {
		displayTime = pNewValue;
	}

	/**
	 * 對應目的 : 轉換 compareTarget -> comparedTarget 
	 */
	public String getComparedTarget() {
		// While comparedTarget is null, each call returns whatever compareTarget currently holds.
		if(comparedTarget == null)
			return compareTarget;
		else
			return comparedTarget;
	}
	public void setComparedTarget(String pNewValue) {
		comparedTarget = pNewValue;
	}

	/**
	 * 對應目的 : 轉換 conditionType + "" 應該不存在 -> targetConditionType
	 */
	public ConditionType getTargetConditionType() {
		if(targetConditionType == null) {
			// No designer condition gives INEXISTENT; the result is stored, so later changes to
			// conditionType are not seen.
			if(conditionType == null)
				targetConditionType = ConditionType.INEXISTENT;
			else
				targetConditionType = conditionType;
		}
		return targetConditionType;
	}
	public void setTargetConditionType(ConditionType pNewValue) {
		targetConditionType = pNewValue;
	}

	/**
	 * 轉換 Before , After 與 Today 的組合 -> todayConditionType
	 */
	public ConditionType getTodayConditionType() {
		if(todayConditionType == null) {
			// Maps the three flags to one condition: noToday and noBefore set with noAfter clear
			// gives GREATER, only noBefore set gives GREATER_EQUAL, and all three set or all clear
			// give INEXISTENT.
			if(noToday) { 
				if(noBefore) {
					if(noAfter)
						todayConditionType = ConditionType.INEXISTENT;
					else
						todayConditionType = ConditionType.GREATER;
				}
				else { 
					if(noAfter)
						todayConditionType = ConditionType.LESS;
					else
						todayConditionType = ConditionType.NOT_EQUAL;

				}
			}
			else {
				if(noBefore) {
					if(noAfter)
						todayConditionType = ConditionType.EQUAL;
					else
						todayConditionType = ConditionType.GREATER_EQUAL;
				}
				else {
					if(noAfter)
						todayConditionType = ConditionType.LESS_EQUAL;
					else
						todayConditionType = ConditionType.INEXISTENT;
				}
			}
		}
		return todayConditionType;
	}
	public void setTodayConditionType(ConditionType pNewValue) {
		todayConditionType = pNewValue;
	}

	public DialogControlType getControlType() {
		return controlType;
	}
	
	public void setControlType(DialogControlType pNewValue) {
		controlType = pNewValue;
	}	
	
	public DateElementDefinition() {
		// Each new instance takes data type DATETIME; the control type starts as DIALOG_DATE.
		this.dataType = FormFieldDataType.DATETIME;
	}
	
	/**
	 * Type ID
	 */
	public int getElementType() {
		return ELEMENT_TYPE_DATE;
	}
}
