/*
 * Persists a process dispatch type as an integer column. javaToSql stores getValue() as an
 * Integer. sqlToJava converts only an Integer back via ProcessDispatchType.valueOf. Any other
 * value, null included, is passed through as received.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.ProcessDispatchType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 流程运行跟踪流程分配方式的自定义转换器。
 */
public class ProcessDispatchType2IntFieldConversion implements FieldConversion {

	public Object	javaToSql(Object source) {
		if (source instanceof ProcessDispatchType) {
			int tPersistentValue = ((ProcessDispatchType)source).getValue();
			return new Integer( tPersistentValue );
		}
		return source;
	}

	public Object sqlToJava(Object source) {
		if (source instanceof Integer) {
			int tPersistentValue = (Integer) source;
			return ProcessDispatchType.valueOf(tPersistentValue);
		}
		return source;
	}

}
