/*
 * Converts UserDefineMode fields for the OJB persistence layer. javaToSql stores getValue(), and
 * sqlToJava rebuilds the mode from a String with UserDefineMode.valueOf. Null and other input
 * types pass through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.UserDefineMode;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class UserDefineMode2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		if ( source instanceof UserDefineMode) {
			return ((UserDefineMode)source).getValue();
		}

		return source;

	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return UserDefineMode.valueOf((String)source);
		}
		else{
			return source;
		}
	}

}
