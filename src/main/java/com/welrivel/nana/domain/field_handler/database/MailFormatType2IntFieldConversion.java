/*
 * Converts mail format types for OJB. On write, the type's getValue() is stored as an Integer. On
 * read, an Integer column is mapped back with MailFormatType.valueOf. A null, or a number of
 * another class such as Long, comes back unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.notification.MailFormatType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 发信格式类型的自定义转换器。
 */
public class MailFormatType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof MailFormatType) {
			int tPersistentValue = ((MailFormatType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return MailFormatType.valueOf(tPersistentValue);
		}
		return source;
	}

}
