/*
 * Represents the four publication states of a DE version as singletons wrapping their status
 * strings, with a map from status string to instance. Once that map is filled, it also builds
 * PUBLICATION_STATUS_TYPE, a string-based ExtDataType that carries one ENUMERATION facet per
 * status, so the states can also be used as a constrained data type.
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
 * DE版本状态
 */
public class PublicationStatusType extends AbsEnumType {

	private static final long serialVersionUID = 1L;

	/** 等待发布 | WAITING_PUBLISH */
	public static final String WAITING_PUBLISH_STATUS = "WAITING_PUBLISH";
	/** 已发布 | PUBLISHED */
	public static final String PUBLISHED_STATUS = "PUBLISHED";
	/** 历史版本 | HISTORY */
	public static final String HISTORY_STATUS = "HISTORY";
	/** 已废止 | ABOLISHED */
	public static final String ABOLISHED_STATUS = "ABOLISHED";

	public static final PublicationStatusType WAITING_PUBLISH = new PublicationStatusType(WAITING_PUBLISH_STATUS);
	public static final PublicationStatusType PUBLISHED = new PublicationStatusType(PUBLISHED_STATUS);
	public static final PublicationStatusType HISTORY = new PublicationStatusType(HISTORY_STATUS);
	public static final PublicationStatusType ABOLISHED = new PublicationStatusType(ABOLISHED_STATUS);
	
	/**
	 * Filled by the static block right below; valueOf and iniDefaultType both read it.
	 */
	private static HashMap enumMap = new HashMap();
	static{
		enumMap.put(WAITING_PUBLISH_STATUS, WAITING_PUBLISH);
		enumMap.put(PUBLISHED_STATUS, PUBLISHED);
		enumMap.put(HISTORY_STATUS, HISTORY);
		enumMap.put(ABOLISHED_STATUS, ABOLISHED);
	}
	/**
	 * Matches the status string exactly; any other value, null included, gives null.
	 */
	public static PublicationStatusType valueOf(String pValue) {
		String tKey = pValue;
		return (PublicationStatusType) enumMap.get(tKey);
	}
	public String getValue(){
		return (String) getWrappedValue();
	}
	private PublicationStatusType(String pValue) {
		super(pValue);
	}
	@Override
	public String toString() {
		return this.getValue();
	}
	
	/** 以所有状态值为枚举约束的字符串类型，须在enumMap填充后初始化 */
	public static final ExtDataType PUBLICATION_STATUS_TYPE = iniDefaultType();
	/**
	 * Runs while the field above is initialised, and static initialisation follows text order, so
	 * moving that field above enumMap's declaration would leave enumMap null here.
	 */
	private static ExtDataType iniDefaultType() {
		try {
			DataType	tBaseType	= StdSimpleTypeTable.getInstance().getStringType();
			ExtDataType	tType		= new ExtDataType(PublicationStatusType.class.getSimpleName(), tBaseType);
		
			Facet		tFacet		= null;
		
			// HashMap key order is unspecified, so the facets may be added in a different order
			// from the declarations.
			Iterator 	it			= enumMap.keySet().iterator();
			while (it.hasNext()) {
				tFacet = new Facet(FacetType.ENUMERATION, (String)it.next());
				tType.addFacet(tFacet);
			}

			return tType;
		} catch (QDomainException e) {
			// The domain failure is rethrown with its target, code, expected and actual values,
			// and the original exception as cause.
			throw new QIllegalArgumentException(e.getTarget(), e.getExceptionCode(),
					e.getExpectedValue(), e.getActualValue(), e);
		}
	}
	
}
