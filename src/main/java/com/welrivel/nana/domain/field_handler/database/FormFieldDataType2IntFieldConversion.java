/*
 * Converts form field data types for OJB. On write, the type's getValue() is stored boxed as an
 * Integer. On read, an Integer is mapped back through FormFieldDataType.valueOf. Any other input,
 * null included, is returned unchanged in both directions.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.form.FormFieldDataType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 表单的字段数据类型的自定义转换器。
 */
public class FormFieldDataType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof FormFieldDataType) {
			int tPersistentValue = ((FormFieldDataType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return FormFieldDataType.valueOf(tPersistentValue);
		}
		return source;
	}

}
