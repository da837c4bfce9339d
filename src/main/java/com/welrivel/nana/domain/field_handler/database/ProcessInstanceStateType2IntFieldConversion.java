/*
 * Converts process instance state types for OJB. On write, the state's getValue() is stored as an
 * Integer. On read, an Integer column is mapped back with ProcessInstanceStateType.valueOf. Null
 * and numbers of another class such as Long are returned unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 流程实例运行状态类型的自定义转换器。
 */
public class ProcessInstanceStateType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ProcessInstanceStateType) {
			int tPersistentValue = ((ProcessInstanceStateType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return ProcessInstanceStateType.valueOf(tPersistentValue);
		}
		return source;
	}

}
