/*
 * Maps schema type names to dom4j QNames in two lazily created hashtables, one for simple types
 * and one for complex types. Simple lookups consult the StdSimpleTypeTable singleton first and
 * only then names registered through addSimpleSchemaType. Complex types are keyed by
 * StaticHelper.asQName of the type name and namespace URI, so a lookup needs the same name and URI
 * that were used at registration.
 */
package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.io.Serializable;
import java.util.Hashtable;

import org.dom4j.QName;

/**
 * Holder for schema types.
 */
public class SchemaTypeTable implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by plain type name. Adding the same name again replaces the earlier QName.
	 */
	private Hashtable simpleXSDTypes;
	private Hashtable complexXSDTypes;
	
	public QName getSimpleSchemaTypeName(String pName) {
		
		QName tResult = StdSimpleTypeTable.getInstance().getStandardSchemaTypeName(pName);
		if (tResult == null) {
			tResult = (QName) getSimpleXSDTypes().get(pName);
		}
		return tResult;
	}
	public QName getComplexSchemaTypeName(String pTypeName, String pURI) {

		return (QName) getComplexXSDTypes().get(StaticHelper.asQName(pTypeName, pURI));
	}

	public void addSimpleSchemaType(SdoSimpleSchemaType pSchemaType) {
		
		getSimpleXSDTypes().put(pSchemaType.getTypeName(), pSchemaType.getQName());
	}

	public void addComplexSchemaType(SdoComplexSchemaType pSchemaType) {
		
		QName tName = pSchemaType.getQName();
		getComplexXSDTypes().put(StaticHelper.asQName(pSchemaType.getTypeName(), tName.getNamespaceURI()), tName);
	}
	
	/**
	 * True when the name is a standard simple type or was added with addSimpleSchemaType.
	 */
	public boolean isSimpleType(String pTypeName) {
		
		QName tName = getSimpleSchemaTypeName(pTypeName);
		
		return tName != null;
	}
	
	private Hashtable getComplexXSDTypes() {
		if (complexXSDTypes == null) {
			complexXSDTypes = new Hashtable();
		}
		return complexXSDTypes;
	}
	
	private Hashtable getSimpleXSDTypes() {
		if (simpleXSDTypes == null) {
			simpleXSDTypes = new Hashtable();
		}
		return simpleXSDTypes;
	}	
}
