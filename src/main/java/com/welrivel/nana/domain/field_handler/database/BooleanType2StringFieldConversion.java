/*
 * OJB conversion that stores BooleanType as its getValue result and turns a String column back
 * into BooleanType with valueOf; non-matching inputs are returned as given.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class BooleanType2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		
		if(source instanceof BooleanType){
				return ((BooleanType)source).getValue();
			}			
			return source;
		
	}

	public Object sqlToJava(Object source) {
		
		if(source instanceof String){
				return BooleanType.valueOf((String)source);
		}
		
		return source;
	
		
		}

}
