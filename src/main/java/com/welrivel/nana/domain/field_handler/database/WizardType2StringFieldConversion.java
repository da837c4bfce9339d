/*
 * Converts WizardType fields for the OJB persistence layer. javaToSql stores getValue(), and
 * sqlToJava rebuilds the type from a String with WizardType.valueOf. Null and other inputs are
 * returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.organization.WizardType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class WizardType2StringFieldConversion implements
		FieldConversion {

	public Object javaToSql(Object source) {
		if ( source instanceof WizardType) {
			return ((WizardType)source).getValue();
		}

		return source;

	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return WizardType.valueOf((String)source);
		}
		else{
			return source;
		}
	}

}
