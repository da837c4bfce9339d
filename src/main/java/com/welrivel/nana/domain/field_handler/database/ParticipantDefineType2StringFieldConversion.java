/*
 * Maps a participant define type to its string value on write and back from a String via
 * ParticipantDefineType.valueOf on read. Other values, including null, pass through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.ParticipantDefineType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 把参与者的定义类型的属性映射为持久层的字符串型
 */
public class ParticipantDefineType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ParticipantDefineType) {
			return ( (ParticipantDefineType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return ParticipantDefineType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
