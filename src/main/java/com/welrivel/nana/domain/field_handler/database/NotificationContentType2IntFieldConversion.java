/*
 * Persists a notification content type as an integer column. On write, getValue() is boxed into an
 * Integer. On read, only an Integer is mapped back through NotificationContentType.valueOf. A null
 * or any other value is returned exactly as received.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 邮件内容的自定义转换器。
 */
public class NotificationContentType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof NotificationContentType) {
			int tPersistentValue = ((NotificationContentType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	
	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return NotificationContentType.valueOf(tPersistentValue);
		}
		return source;
	}

}
