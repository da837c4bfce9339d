/*
 * Stores a workflow participant type as its string value and rebuilds it from a String through
 * ParticipantType.valueOf. Anything not of the expected type, null included, is returned
 * untouched.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 实现参与者类型对象的 JAVA 类型映射为 数据库中类型的转换器。
 */
public class ParticipantType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ParticipantType) {
			return ( (ParticipantType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return ParticipantType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
