/*
 * Converts organization unit types for an integer column. javaToSql boxes getValue() into an
 * Integer. sqlToJava turns only an Integer back into the type via OrganizationUnitType.valueOf.
 * Null and other numeric classes are handed back unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.organization.OrganizationUnitType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 组织设定中的组织单位的代码类型的自定义转换器。
 */
public class OrganizationUnitType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof OrganizationUnitType) {
			int tPersistentValue = ((OrganizationUnitType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return OrganizationUnitType.valueOf(tPersistentValue);
		}
		return source;
	}

}
