/*
 * Defines three entity status constants, each wrapping its status string, plus a map from that
 * string to the constant for lookup. During class initialization it also builds
 * ENTITY_STATUS_TYPE, a string-based data type with one enumeration facet per map key. Its facets
 * therefore list the same strings that valueOf resolves.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.xsd.Facet;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Entity status enumeration: UNDER_REVISION, RELEASED and DEPRECATED.
 */

public class EntityStatusType extends AbsEnumType {

	private static final long serialVersionUID = 1L;

	//String constants defined
	public static final String UNDER_REVISION_STATUS = "UNDER_REVISION";
	public static final String RELEASED_STATUS = "RELEASED";
	public static final String DEPRECATED_STATUS = "DEPRECATED";

	//Enum constants defined
	public static final EntityStatusType UNDER_REVISION = new EntityStatusType(
			"UNDER_REVISION");
	public static final EntityStatusType RELEASED = new EntityStatusType(
			"RELEASED");
	public static final EntityStatusType DEPRECATED = new EntityStatusType(
			"DEPRECATED");

	//Mapping from string value to enum constant
	private static HashMap enumMap = new HashMap();
	static {
		enumMap.put("UNDER_REVISION", UNDER_REVISION);
		enumMap.put("RELEASED", RELEASED);
		enumMap.put("DEPRECATED", DEPRECATED);
	}

	//Data type for entity status is defined
	public static final ExtDataType ENTITY_STATUS_TYPE = iniDefaultType();

	/** Return cached enum constant by string value
	 * @param pValue
	 * @return enum*/
	public static EntityStatusType valueOf(String pValue) {
		// Lookup is exact and case-sensitive, so "released" or null yields null rather than an
		// exception.
		String tKey = pValue;
		return (EntityStatusType) enumMap.get(tKey);
	}

	public String getValue() {
		return (String) super.getWrappedValue();
	}

	private EntityStatusType(String pValue) {
		super(pValue);
	}
	
	@Override
	public String toString() {
		return this.getValue();
	}
	
	/** Initialize ENTITY_STATUS_TYPE for entity status
	 */
	private static ExtDataType iniDefaultType() {
		try {
			DataType tBaseType = StdSimpleTypeTable.getInstance()
					.getStringType();
			ExtDataType tType = new ExtDataType(EntityStatusType.class
					.getSimpleName(), tBaseType);
			// HashMap iteration order is unspecified, so facets need not follow declaration order.
			Iterator it = enumMap.keySet().iterator();
			while (it.hasNext()) {
				Facet tFacet = new Facet(FacetType.ENUMERATION, (String) it
						.next());
				tType.addFacet(tFacet);
			}
			return tType;
		} catch (QDomainException e) {
			// Rethrown as an unchecked exception, so a failure here during class initialization
			// surfaces as ExceptionInInitializerError.
			throw new QIllegalArgumentException(e.getTarget(), e
					.getExceptionCode(), e.getExpectedValue(), e
					.getActualValue(), e);
		}
	}
}
