/*
 * Converts ToolType fields for the OJB persistence layer. javaToSql stores the ToolType's
 * getValue(), and sqlToJava rebuilds a ToolType from a String with ToolType.valueOf. Any other
 * input, including null, passes through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class ToolType2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		if ( source instanceof ToolType) {
			return ((ToolType)source).getValue();
		}

		return source;

	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return ToolType.valueOf((String)source);
		}
		else{
			return source;
		}
	}

}
