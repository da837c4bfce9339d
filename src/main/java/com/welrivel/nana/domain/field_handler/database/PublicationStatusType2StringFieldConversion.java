/*
 * Maps the workflow_definition publication status type to its string value on write and back from
 * a String through its valueOf on read. Any other value, including null, passes through untouched.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 实现数据发布状态对象的 JAVA 类型映射为 数据库中类型的转换器。
 */
public class PublicationStatusType2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof PublicationStatusType) {
			return ( (PublicationStatusType)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return PublicationStatusType.valueOf( ( (String)source ) );
		}
		return source;
	}

}
