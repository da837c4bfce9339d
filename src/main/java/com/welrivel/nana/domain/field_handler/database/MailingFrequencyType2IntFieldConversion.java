/*
 * Persists a mailing frequency as an integer column. javaToSql boxes the type's getValue() into an
 * Integer. sqlToJava maps only an Integer back through MailingFrequencyType.valueOf. Every other
 * value, null included, is returned as given.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 邮件发送频率的自定义转换器。
 */
public class MailingFrequencyType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof MailingFrequencyType) {
			int tPersistentValue = ((MailingFrequencyType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return MailingFrequencyType.valueOf(tPersistentValue);
		}
		return source;
	}

}
