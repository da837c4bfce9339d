/*
 * Stores a workflow join type as its string value and restores it from a String through
 * JoinType.valueOf. Any other input, null included, passes through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 合并方式的 JAVA 类型映射为 数据库中类型的转换器。
 */
public class JoinType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof JoinType) {
			return ( (JoinType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return JoinType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
