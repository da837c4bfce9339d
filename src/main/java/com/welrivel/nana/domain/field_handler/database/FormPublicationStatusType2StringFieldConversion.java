/*
 * Maps a form publication status to its string value when OJB writes the field. On read, a String
 * is turned back into the status through PublicationStatusType.valueOf. Anything else, including
 * null, passes through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.PublicationStatusType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 把表单的发布状态映射为持久层的字符串型
 */
public class FormPublicationStatusType2StringFieldConversion implements FieldConversion {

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
