/*
 * Stores a user notice type as an Integer built from its getValue(), and rebuilds it on read with
 * NoticeType.valueOf. Only an Integer is converted on read; null or other numeric classes pass
 * through untouched.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.NoticeType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 用户提醒方式的自定义转换器。
 */
public class NoticeType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof NoticeType) {
			int tPersistentValue = ((NoticeType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return NoticeType.valueOf(tPersistentValue);
		}
		return source;
	}

}
