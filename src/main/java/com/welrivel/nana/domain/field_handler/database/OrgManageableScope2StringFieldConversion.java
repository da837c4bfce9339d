/*
 * Maps an organization administrator's manageable scope to its string value for the column and
 * back from a String through OrgManageableScope.valueOf. Any other value, null included, passes
 * through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.organization.OrgManageableScope;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 组织设定中管理员管理范围的自定义转换类。
 */
public class OrgManageableScope2StringFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof OrgManageableScope) {
			return ( (OrgManageableScope)source ).getValue();
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof String) {
			return OrgManageableScope.valueOf( ( (String)source ) );
		}
		return source;
	}

}
