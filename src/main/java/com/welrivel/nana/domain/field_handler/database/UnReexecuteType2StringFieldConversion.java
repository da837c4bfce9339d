/*
 * Converts UnReexecuteType fields for the OJB persistence layer, using the type's text form in
 * both directions. javaToSql writes toString(), and sqlToJava parses a String back with
 * UnReexecuteType.valueOf. Null and values of other types are returned as they are.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.UnReexecuteType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class UnReexecuteType2StringFieldConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see org.apache.ojb.broker.accesslayer.conversions.FieldConversion#javaToSql(java.lang.Object)
	 */
	public Object javaToSql(Object pSource) throws ConversionException {
		if (pSource instanceof UnReexecuteType) {
			// Unlike its sibling conversions, this stores toString() rather than a getValue()
			// code, so UnReexecuteType.valueOf must accept exactly that text for loading to
			// round-trip.
			return ((UnReexecuteType) pSource).toString();
		}
		
		return pSource;
	}

	/* (non-Javadoc)
	 * @see org.apache.ojb.broker.accesslayer.conversions.FieldConversion#sqlToJava(java.lang.Object)
	 */
	public Object sqlToJava(Object pSource) throws ConversionException {
		if (pSource instanceof String) {
			return UnReexecuteType.valueOf((String) pSource);
		}
		
		return pSource;
	}

}
