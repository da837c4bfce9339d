/*
 * Converts VerifyPasswordType fields for the OJB persistence layer. javaToSql stores getValue(),
 * and sqlToJava rebuilds the type from a String with VerifyPasswordType.valueOf. Null and other
 * input types pass through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.organization.VerifyPasswordType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class VerifyPasswordType2StringFieldConversion implements
		FieldConversion {

	public Object javaToSql(Object source) {
		if ( source instanceof VerifyPasswordType) {
			return ((VerifyPasswordType)source).getValue();
		}

		return source;

	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return VerifyPasswordType.valueOf((String)source);
		}
		else{
			return source;
		}
	}

}
