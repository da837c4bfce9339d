/*
 * Static text helpers that treat null, blank text and the literal words null or [null] as empty.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

public class ChectFormat {

	/**
	 * Uses toString, so whitespace-only text and any object whose string form is blank count as
	 * empty.
	 */
	public static boolean checkIsEmpty(Object pObject) {
		return (null==pObject
				  ||pObject.toString().trim().length()<=0);
	}
	/**
	 * Trims and lowercases only for the test, so " NULL " becomes ImportOrgXML.EmptyValue while
	 * any other input comes back unchanged.
	 */
	public static String convertNullString(String pObject) {
		if (pObject != null) {
			if (!(pObject.trim().toLowerCase().equals("null")
						||pObject.trim().toLowerCase().equals("[null]"))) {
				return pObject;
			} else {
				return ImportOrgXML.EmptyValue;
			}
		} else {
			return ImportOrgXML.EmptyValue;
		}
	}
	
	public static String convertEmptyString(Object pObject) {
		if(checkIsEmpty(pObject)){
			pObject = "";
		}
		return pObject.toString();
	}
}
