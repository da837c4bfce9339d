/*
 * OJB field conversion that stores EntityStatusType as its getValue result and turns a String
 * column back into EntityStatusType through valueOf; anything else, null included, is returned as
 * received.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class EtyStatus2StringFieldConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	/**
	 * 将Java持久化类的值转换为适于存储服务的类型的值
	 * @param pSource 原值
	 * @return 存储服务的
	 * @throws ConversionException 
	 */
	public Object javaToSql(Object pSource) throws ConversionException {

		// ConversionException is declared on both methods but never raised here; unexpected types
		// simply fall through to the final return.
		if(pSource instanceof EntityStatusType){	
			return ((EntityStatusType)pSource).getValue();		
		}
		
		return pSource;
	}

	/**
	 * 将从存储服务获取的值转为Java持久化类的值
	 * @param pSource 原值
	 * @return Java持久化类的值
	 * @throws ConversionException 
	 */
	public Object sqlToJava(Object pSource) throws ConversionException {
	
		if(pSource instanceof String){
		
			return EntityStatusType.valueOf((String)pSource);
			
		}
				
		return pSource;
	}

}
