/*
 * OJB field conversion between AccessLevelType and its stored value: writing uses getValue, and
 * reading passes a String to AccessLevelType.valueOf. Every other input, null included, is
 * returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.AccessLevelType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class AccessLevelType2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		
		if(source instanceof AccessLevelType){	
				return ((AccessLevelType)source).getValue();
		}
		
		return source;
	}
	
	public Object sqlToJava(Object source) {
		
		if(source instanceof String){
				return AccessLevelType.valueOf((String)source);
			}
			
			return source;
			
		}
	

}
