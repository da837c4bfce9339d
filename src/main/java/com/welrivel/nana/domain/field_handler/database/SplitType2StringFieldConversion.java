/*
 * Stores a workflow split type as its string value and restores it from a String through
 * SplitType.valueOf. Other input, including null, passes through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 实现分支方式的 JAVA 类型映射为 数据库中类型的转换器。
 */
public class SplitType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof SplitType) {
			return ( (SplitType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return SplitType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
