/*
 * Stores a Locale as its toString text and parses it back by splitting on underscores.
 */
package com.welrivel.nana.domain.field_handler.database;

import java.util.Locale;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 Locale的属性转换器
 */
public class Locale2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof Locale) {
			return source.toString();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			// For example, "zh_CN" gives Locale("zh","CN") and "en" gives Locale("en"). Three
			// parts, null, or any non-String input all fall through to Locale.US.
			String[] tSource = ( (String)source ).split("_");
			if (tSource.length == 2) { return new Locale(tSource[0], tSource[1]); }
			if (tSource.length == 1) {
				return new Locale(tSource[0]);
			}
		}
		return Locale.US;
	}

}
