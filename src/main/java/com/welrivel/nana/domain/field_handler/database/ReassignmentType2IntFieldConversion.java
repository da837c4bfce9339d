/*
 * Converts process audit reassignment types for an integer column. javaToSql boxes getValue() into
 * an Integer. sqlToJava maps only an Integer back through ReassignmentType.valueOf. Null and other
 * numeric classes come back unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 流程审计中的重新指派类型的自定义转换器。
 */
public class ReassignmentType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ReassignmentType) {
			int tPersistentValue = ((ReassignmentType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return ReassignmentType.valueOf(tPersistentValue);
		}
		return source;
	}

}
