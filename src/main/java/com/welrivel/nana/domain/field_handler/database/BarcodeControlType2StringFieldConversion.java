/*
 * OJB field conversion for BarcodeControlType: the stored form is its getValue result, a String
 * read back goes through valueOf, and other inputs are returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.BarcodeControlType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class BarcodeControlType2StringFieldConversion implements
		FieldConversion {

	public Object javaToSql(Object source) {
		
		if(source instanceof BarcodeControlType){			
				return ((BarcodeControlType)source).getValue();			
		}
			
			return source;
		
	}

	public Object sqlToJava(Object source) {
		
		if(source instanceof String){
				return BarcodeControlType.valueOf((String)source);			
		}
			
			return source;
	
		
		}

}
