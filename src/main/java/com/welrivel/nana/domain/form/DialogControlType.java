/*
 * Lists the five dialog control kinds as shared constant instances wrapping a name string, with
 * valueOf mapping a name back to its constant through a static map filled at class load. equals
 * and hashCode both use the value string, so a copy produced by Java serialization still matches
 * its constant under equals and as a hash key, though not under ==.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

public class DialogControlType implements Serializable{

	public static final String DIALOG_INPUT_TYPE                 = "DIALOG_INPUT";            //人員,部門,專案,群組單選
	public static final String DIALOG_INPUT_LABEL_TYPE           = "DIALOG_INPUT_LABEL";      //人員,部門,專案,群組單選
	public static final String DIALOG_INPUT_MULTI_TYPE           = "DIALOG_INPUT_MULTI";      //人員,部門,專案,群組多選
	public static final String DIALOG_TIME_TYPE                  = "DIALOG_TIME";             //時間
	public static final String DIALOG_DATE_TYPE                  = "DIALOG_DATE";             //日期

	public static final DialogControlType DIALOG_INPUT           = new DialogControlType(DIALOG_INPUT_TYPE);
	public static final DialogControlType DIALOG_INPUT_LABEL     = new DialogControlType(DIALOG_INPUT_LABEL_TYPE);
	public static final DialogControlType DIALOG_INPUT_MULTI     = new DialogControlType(DIALOG_INPUT_MULTI_TYPE);
	public static final DialogControlType DIALOG_TIME            = new DialogControlType(DIALOG_TIME_TYPE);
	public static final DialogControlType DIALOG_DATE            = new DialogControlType(DIALOG_DATE_TYPE);

	private String value;
	/**
	 * Created before the static block runs, since static initialisers run in source order.
	 */
	private static HashMap enumMap = new HashMap();

	static {
		enumMap.put(DIALOG_INPUT_TYPE, DIALOG_INPUT);
		enumMap.put(DIALOG_INPUT_LABEL_TYPE, DIALOG_INPUT_LABEL);
		enumMap.put(DIALOG_INPUT_MULTI_TYPE, DIALOG_INPUT_MULTI);
		enumMap.put(DIALOG_TIME_TYPE, DIALOG_TIME);
		enumMap.put(DIALOG_DATE_TYPE, DIALOG_DATE);
	}

	public static DialogControlType valueOf(String pValue) {
		String tKey = pValue;
		// Returns null for any name not among the five registered, null included.
		return (DialogControlType) enumMap.get(tKey);
	}

	private DialogControlType(String pValue) {
		value = pValue;
	}


	public String toString() {
		return value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object pObject) {
		return ((pObject instanceof DialogControlType) && (getValue().equals(((DialogControlType) pObject).getValue())));
	}

	public int hashCode() {
		return getValue().hashCode();
	}

}
