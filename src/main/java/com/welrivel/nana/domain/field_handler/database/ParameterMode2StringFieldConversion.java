/*
 * Stores a workflow parameter mode as its string value and restores it from a String through
 * ParameterMode.valueOf. Non-matching input, including null, is returned as is in both directions.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 实现参数模式 的 JAVA 类型映射为 数据库中类型的转换器。
 */
public class ParameterMode2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ParameterMode) {
			return ( (ParameterMode)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return ParameterMode.valueOf( ( (String)source ) );
		}
		return source;
	}

}
