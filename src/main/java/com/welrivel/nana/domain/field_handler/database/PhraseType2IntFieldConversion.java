/*
 * Converts phrase types for an integer column. The type's getValue() is boxed into an Integer on
 * write. On read, an Integer is mapped back through PhraseType.valueOf, and null or other values
 * are returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.organization.PhraseType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 组织设定常用语用途的自定义转换类。
 */
public class PhraseType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof PhraseType) {
			int tPersistentValue = ((PhraseType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return PhraseType.valueOf(tPersistentValue);
		}
		return source;
	}

}
