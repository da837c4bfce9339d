/*
 * Fixes the three wizard kinds as shared constants, each wrapping its string value, and maps those
 * strings back to the constants through enumMap so that stored text can be turned into a type with
 * valueOf.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public class WizardType implements Serializable {
	
	public static final String PROCESS_WIZARD_TYPE = "PROCESS_WIZARD";
	
	public static final String ORGANIZATION_WIZARD_TYPE = "ORGANIZATION_WIZARD";
	
	public static final String FORM_WIZARD_TYPE = "FORM_WIZARD";
	
	public static final WizardType PROCESS_WIZARD = new WizardType(PROCESS_WIZARD_TYPE);
	
	public static final WizardType ORGANIZATION_WIZARD = new WizardType(ORGANIZATION_WIZARD_TYPE);

	public static final WizardType FORM_WIZARD = new WizardType(FORM_WIZARD_TYPE);
	
	private String value;
	/**
	 * Filled by the static block only after the constants above exist, since static initializers
	 * run in textual order. valueOf returns null for any string that is not one of the three keys.
	 */
	private static HashMap enumMap = new HashMap();
	static {
		enumMap.put(PROCESS_WIZARD_TYPE, PROCESS_WIZARD);
		enumMap.put(ORGANIZATION_WIZARD_TYPE, ORGANIZATION_WIZARD);
		enumMap.put(FORM_WIZARD_TYPE, FORM_WIZARD);
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * 根据字符串值得到向导类型
	 * @param pValue 字符串值
	 * @return 向导类型
	 */
	public static WizardType valueOf(String pValue) {
		String tKey = pValue;
		return (WizardType)enumMap.get(tKey);
	}

	private WizardType(String pValue) {
		this.value = pValue;
	}
	
	public String toString() {
		return value;
	}
	
	/**
	 * Compares by value rather than identity, so a deserialized copy still equals its constant.
	 */
	public boolean equals(Object pObject) {
		if (!(pObject instanceof WizardType)) {
			return false;
		}
		return this.getValue().equals(((WizardType)pObject).getValue());
	}
	
	public int hashCode() {
		return value.hashCode();
	}
	
}
