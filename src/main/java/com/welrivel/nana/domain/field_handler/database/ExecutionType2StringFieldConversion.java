/*
 * Writes ExecutionType as its getValue result and reads a String column back into ExecutionType
 * with valueOf; inputs of any other type, null included, pass through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class ExecutionType2StringFieldConversion implements FieldConversion {

	public Object javaToSql(Object source) {
		
		if(source instanceof ExecutionType ){			
				return ((ExecutionType)source).getValue();			
		}
		
		return source;
		
	}

	public Object sqlToJava(Object source) {
		
		if(source instanceof String){
				return ExecutionType.valueOf((String)source);			
		}
			
			return source;
	
		
		}

}
