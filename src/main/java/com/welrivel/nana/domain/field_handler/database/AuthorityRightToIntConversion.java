/*
 * OJB field conversion that saves AuthorityRightType as the Integer of its getValue code and loads
 * an Integer back through AuthorityRightType.valueOf; other values, null included, pass through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.module.AuthorityRightType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class AuthorityRightToIntConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	/**
	 * 将Java持久化类的值转换为适于存储服务的类型的值
	 * @param source 原值
	 * @return 存储服务的
	 * @throws ConversionException 
	 */
	public Object javaToSql(Object source) throws ConversionException {

		// Both methods declare ConversionException, yet neither body throws it; the instanceof
		// checks send unexpected types to a plain return.
		if(source instanceof AuthorityRightType){
		
				int tPersistentValue = ((AuthorityRightType)source).getValue();
				return new Integer(tPersistentValue);
		}
		
		return source;
	}

	/**
	 * 将从存储服务获取的值转为Java持久化类的值
	 * @param source 原值
	 * @return Java持久化类的值
	 * @throws ConversionException 
	 */
	public Object sqlToJava(Object source) throws ConversionException {
	
		if(source instanceof Integer){
		
				int tPersistentValue = ((Integer)source).intValue();
				return AuthorityRightType.valueOf(tPersistentValue);
		}
				
		return source;
	}

}
