/*
 * Enumerates the seven dialog selection categories as shared constant instances keyed by an int
 * code from 0 to 6. valueOf boxes the code and looks it up in a static map filled at class load;
 * equals, hashCode and toString all work from that int.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

// 對話框的選取類別
public class DialogType implements Serializable{

	/**
	 * Codes run 0 to 6 with no gaps, and each one is registered in enumMap below.
	 */
	public static final int USER_TYPE                 = 0;            //人員
	public static final int DEPARTMENT_TYPE           = 1;      //部門
	public static final int DEPARTMENT_BY_USER_TYPE   = 2;      //部門
	public static final int PROJECT_TYPE              = 3;      //專案
	public static final int PROJECT_BY_USER_TYPE      = 4;      //專案
	public static final int GROUP_TYPE                = 5;      //群組
	public static final int GROUP_BY_USER_TYPE        = 6;      //群組

	public static final DialogType USER           = new DialogType(USER_TYPE);
	public static final DialogType DEPARTMENT     = new DialogType(DEPARTMENT_TYPE);
	public static final DialogType DEPARTMENT_BY_USER     = new DialogType(DEPARTMENT_BY_USER_TYPE);
	public static final DialogType PROJECT        = new DialogType(PROJECT_TYPE);
	public static final DialogType PROJECT_BY_USER = new DialogType(PROJECT_BY_USER_TYPE);
	public static final DialogType GROUP          = new DialogType(GROUP_TYPE);
	public static final DialogType GROUP_BY_USER = new DialogType(GROUP_BY_USER_TYPE);

	private int value;
	private static HashMap enumMap = new HashMap();

	static
	{
		enumMap.put(new Integer(USER_TYPE),          USER);
		enumMap.put(new Integer(DEPARTMENT_TYPE),    DEPARTMENT);
		enumMap.put(new Integer(DEPARTMENT_BY_USER_TYPE),    DEPARTMENT_BY_USER);
		enumMap.put(new Integer(PROJECT_TYPE),    PROJECT);
		enumMap.put(new Integer(PROJECT_BY_USER_TYPE),    PROJECT_BY_USER);
		enumMap.put(new Integer(GROUP_TYPE), GROUP);
		enumMap.put(new Integer(GROUP_BY_USER_TYPE), GROUP_BY_USER);
	}

	/**
	 * Answers an instance of DialogType for the given enum value.
	 * @param  pValue
	 * @return enumInstance
	 */
	public static DialogType valueOf(int pValue)
	{
		// A fresh Integer still finds its entry because Integer equality and hashing go by value,
		// so valueOf(4) returns PROJECT_BY_USER and valueOf(7) returns null.
		Integer tKey  = new Integer(pValue);
		return (DialogType) enumMap.get(tKey);
	}

	/**
	 * Private constructor to set value, called for each enumeration instance.
	 */
	private DialogType(int pValue)
	{
		value = pValue;
	}


	public int getValue()
	{
		return value;
	}


	public boolean equals(Object pObject)
	{
		return ((pObject instanceof DialogType) && (getValue() == ((DialogType) pObject).getValue()));
	}

	public int hashCode()
	{
		// Using the code itself as the hash keeps hashCode consistent with equals, which compares
		// only the code.
		return getValue();
	}

	public String toString()
	{
		// Prints the bare code, for example "3" for PROJECT, not the constant name.
		return Integer.toString(getValue());
	}
}
