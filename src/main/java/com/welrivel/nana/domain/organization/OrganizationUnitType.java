/*
 * Fixed set of two organization unit types, DEPARTMENT (0) and PROJECT (1), which are built only
 * inside the class. valueOf finds a type by its number in a static map and returns null for any
 * other number, such as 2.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 組織類型
 * 
 * 
 * 
 */
public final class OrganizationUnitType implements Serializable {

	public static final int DEPARTMENT_TYPE = 0;

	public static final int PROJECT_TYPE = 1;

	public static final OrganizationUnitType DEPARTMENT = new OrganizationUnitType(
			DEPARTMENT_TYPE);

	public static final OrganizationUnitType PROJECT = new OrganizationUnitType(
			PROJECT_TYPE);

	private static HashMap enumMap = new HashMap();

	static {
		enumMap.put(new Integer(DEPARTMENT_TYPE), DEPARTMENT);
		enumMap.put(new Integer(PROJECT_TYPE), PROJECT);
	}

	public int getValue() {
		return this.value;
	}
	
	public static OrganizationUnitType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (OrganizationUnitType)enumMap.get(tKey);
	}
	
	private OrganizationUnitType(int pValue) {
		this.value = pValue;
	}
	
	public String toString() {
		return Integer.toString(this.getValue());
	}
	
	/**
	 * Equality is by number, not identity, so a deserialized copy of PROJECT still equals PROJECT;
	 * hashCode returns that same number to match.
	 */
	public boolean equals(Object pObject) {
		return (pObject instanceof OrganizationUnitType)
			&& (
				this.getValue()
				== ((OrganizationUnitType)pObject).getValue()
				);
	}
	
	public int hashCode() {
		return this.getValue();
	}
	
	private int value;
}
