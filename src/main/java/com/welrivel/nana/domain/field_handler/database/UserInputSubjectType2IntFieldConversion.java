/*
 * Converts UserInputSubjectType fields to and from an integer column for OJB. javaToSql stores
 * getValue(), and sqlToJava maps an Integer back with UserInputSubjectType.valueOf. Anything else
 * is returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.UserInputSubjectType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class UserInputSubjectType2IntFieldConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	public Object javaToSql(Object pSource) throws ConversionException {
		if (pSource instanceof UserInputSubjectType) {
			return ((UserInputSubjectType) pSource).getValue();
		}
		
		return pSource;
	}

	public Object sqlToJava(Object pSource) throws ConversionException {
		// Only an Integer is mapped back; a Long, BigDecimal or null from the driver is returned
		// unchanged rather than converted.
		if (pSource instanceof Integer) {
			return UserInputSubjectType.valueOf((Integer) pSource);
		}
		
		return pSource;
	}

}
