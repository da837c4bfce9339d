/*
 * OJB field conversion that writes DataBaseType as its getValue result and reads a String back
 * through DataBaseType.valueOf; other values pass through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.DataBaseType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class DataBaseType2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		
		if(source instanceof DataBaseType ){			
				return ((DataBaseType)source).getValue();			
		}
		
		return source;
	}

	public Object sqlToJava(Object source) {
		
		if(source instanceof String){
				return DataBaseType.valueOf((String)source);			
		}
	
		return source;
	
	}

}
