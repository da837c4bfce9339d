/*
 * Maps a workflow multi-user handling mode to its string value for storage and back from a String
 * through MultiUserMode.valueOf. Other inputs, including null, pass through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.MultiUserMode;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 流程定义多人信息处理方式的转换类。
 */
public class MultiUserMode2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof MultiUserMode) {
			return ( (MultiUserMode)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return MultiUserMode.valueOf( ( (String)source ) );
		}
		return source;
	}

}
