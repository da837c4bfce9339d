/*
 * OJB field conversion for the workflow-definition ConditionType, a different type from the form
 * ConditionType that is stored as an integer. It writes getValue, reads a String back through
 * valueOf, and passes other inputs through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ConditionType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class ConditionType2StringFieldConversion implements FieldConversion{

	/**
	 * 将Java持久化类的值转换为适于存储服务的类型的值
	 * @param source 原值
	 * @return 存储服务的
	 */
	public Object javaToSql(Object source) {

		if(source instanceof ConditionType){				
				return ((ConditionType)source).getValue();			
		}
		
		return source;
	}

	/**
	 * 将从存储服务获取的值转为Java持久化类的值
	 * @param source 原值
	 * @return Java持久化类的值
	 */
	public Object sqlToJava(Object source) {
	
		if(source instanceof String){				
				return ConditionType.valueOf((String)source);
		}
				
		return source;
	}

}
