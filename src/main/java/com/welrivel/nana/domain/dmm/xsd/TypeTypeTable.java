package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Type;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The type table.
 */
public class TypeTypeTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Simple types are keyed by name alone, so two with the same name in different URIs replace
	 * each other.
	 */
	private Hashtable simpleTypes;

	private Hashtable complexTypes;

	/** map between the property name to its corresponding property */
	private Hashtable propertyCache;

	/** map between a property and the name of its opposite property */
	private Hashtable<AbsProperty, String> propertyOpposite;

	/**
	 * Adds the property to fill oppoesite.
	 * 
	 * @param pProp
	 *            the prop
	 * @param pOppositePropertyName
	 *            the opposite property name
	 */
	public void addPropertyToFillOppoesite(AbsProperty pProp,
			String pOppositePropertyName) {
		// Hashtable rejects nulls: a null property or opposite name throws NullPointerException.
		getPropertyOpposite().put(pProp, pOppositePropertyName);
	}

	/**
	 * Gets the property.
	 * 
	 * @param pName
	 *            the name
	 * 
	 * @return the property
	 */
	public AbsProperty getProperty(String pName) {
		return (AbsProperty) getPropertyCache().get(pName);
	}

	/**
	 * Adds the property.
	 * 
	 * @param pProp
	 *            the prop
	 */
	public void addProperty(AbsProperty pProp) {
		getPropertyCache().put(pProp.getName(), pProp);
	}

	/**
	 * Gets the simple type, looking at the standard SDO types first.
	 * 
	 * @param pName
	 *            the name
	 * 
	 * @return the simple type
	 */
	public AbsType getSimpleTypeName(String pName) {
		// Standard SDO types win: a table entry sharing a standard name is never returned here;
		// getSimpleTypeNameForInit reaches it.
		AbsType tResult = StdSimpleTypeTable.getInstance()
				.getStandardSDOSimpleTypeByName(pName);

		if (tResult == null) {
			tResult = ((AbsType) getSimpleTypes().get(pName));
		}

		return tResult;
	}

	/**
	 * Gets the simple type from this table only.
	 * 
	 * @param pName
	 *            the name
	 * 
	 * @return the simple type
	 */
	public AbsType getSimpleTypeNameForInit(String pName) {
		return ((AbsType) getSimpleTypes().get(pName));
	}

	/**
	 * Gets the complex schema type.
	 * 
	 * @param pTypeName
	 *            the type name
	 * @param pURI
	 *            the URI
	 * 
	 * @return the complex schema type
	 */
	public AbsType getComplexSchemaTypeName(String pTypeName, String pURI) {
		return (AbsType) getComplexTypes().get(
				StaticHelper.asQName(pTypeName, pURI));
	}

	/**
	 * Adds the type.
	 * 
	 * @param pType
	 *            the type
	 */
	public void addType(AbsType pType) {
		// Null is ignored. Data types go to the name-keyed table, all others to the QName-keyed
		// table.
		if (pType != null) {
			if (pType.isDataType())
				getSimpleTypes().put(pType.getName(), pType);
			else
				getComplexTypes().put(
						StaticHelper.asQName(pType.getName(), pType.getURI()),
						pType);
		}
	}

	/**
	 * Checks if is simple type.
	 * 
	 * @param pTypeName
	 *            the type name
	 * 
	 * @return true, if is simple type
	 */
	public boolean isSimpleType(String pTypeName) {
		// Also true for standard SDO simple types never added to this table.
		Type tName = getSimpleTypeName(pTypeName);
		return tName != null;
	}

	/**
	 * Gets the complex types.
	 * 
	 * @return the complex types
	 */
	private Hashtable getComplexTypes() {
		if (complexTypes == null)
			complexTypes = new Hashtable();

		return complexTypes;
	}

	/**
	 * Gets the simple types.
	 * 
	 * @return the simple types
	 */
	private Hashtable getSimpleTypes() {
		if (simpleTypes == null)
			simpleTypes = new Hashtable();

		return simpleTypes;
	}

	/**
	 * Gets the property cache.
	 * 
	 * @return the property cache
	 */
	private Hashtable getPropertyCache() {
		if (propertyCache == null)
			propertyCache = new Hashtable();

		return propertyCache;
	}

	/**
	 * Returns the live table, so callers can read and change the pending opposite links directly.
	 */
	public Hashtable<AbsProperty, String> getPropertyOpposite() {
		if (propertyOpposite == null)
			propertyOpposite = new Hashtable<AbsProperty, String>();

		return propertyOpposite;
	}
}
