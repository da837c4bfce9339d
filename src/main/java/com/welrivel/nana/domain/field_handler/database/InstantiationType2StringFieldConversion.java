/*
 * Maps a workflow instantiation type to its string value when OJB writes the column. On read, a
 * String is turned back through InstantiationType.valueOf. Non-matching input, including null, is
 * returned untouched either way.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.InstantiationType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 implements 实例化方式的映射。接口 <code>FieldConversion</code>，并映射为数据库中对应的字符串类型的字段类型。
 */
public class InstantiationType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof InstantiationType) {
			return ( (InstantiationType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return InstantiationType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
