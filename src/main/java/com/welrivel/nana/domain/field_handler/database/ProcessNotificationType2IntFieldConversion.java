/*
 * Persists a process notification type as an integer column. javaToSql boxes getValue() into an
 * Integer. sqlToJava converts only an Integer back through ProcessNotificationType.valueOf. A
 * null, or a value of any other class, is returned exactly as passed in.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotificationType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 流程通知类型的自定义转换器。
 */
public class ProcessNotificationType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ProcessNotificationType) {
			int tPersistentValue = ((ProcessNotificationType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return ProcessNotificationType.valueOf(tPersistentValue);
		}
		return source;
	}

}
