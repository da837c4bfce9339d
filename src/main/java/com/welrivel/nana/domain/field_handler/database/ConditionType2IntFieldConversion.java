/*
 * OJB field conversion that maps the form package's ConditionType to an integer column: getValue
 * is boxed on write, and an Integer is resolved with valueOf on read.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.ConditionType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class ConditionType2IntFieldConversion implements FieldConversion {

	/**
	 * 将Java持久化类的值转换为适于存储服务的类型的值
	 * @param source 原值
	 * @return 存储服务的
	 */
	public Object javaToSql(Object source) {

		if(source instanceof ConditionType){
			
				int tPersistentValue = ((ConditionType)source).getValue();
				return new Integer(tPersistentValue);
		}
		
		return source;
	}

	/**
	 * 将从存储服务获取的值转为Java持久化类的值
	 * @param source 原值
	 * @return Java持久化类的值
	 */
	public Object sqlToJava(Object source) {
	
		// Non-Integer input, null included, is returned unchanged instead of being converted.
		if(source instanceof Integer){
			
				int tPersistentValue = ((Integer)source).intValue();
				return ConditionType.valueOf(tPersistentValue);
		}
				
		return source;
	}

}
