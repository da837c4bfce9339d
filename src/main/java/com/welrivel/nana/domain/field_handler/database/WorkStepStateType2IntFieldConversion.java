/*
 * Converts WorkStepStateType fields to and from an integer column for OJB. The state's getValue()
 * int is boxed on store and passed to WorkStepStateType.valueOf on load. Null and other types pass
 * through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.WorkStepStateType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class WorkStepStateType2IntFieldConversion implements
		FieldConversion {

	public Object javaToSql(Object source) {
		if ( source instanceof WorkStepStateType) {
			int tPersistentValue = (
					(WorkStepStateType)source
				).getValue();
			// Boxed so that OJB receives an Integer object as the column value.
			return new Integer( tPersistentValue);
		}

		return source;
	}

	public Object sqlToJava(Object source) {
		if ( source instanceof Integer) {
			int tPersistentValue = ((Integer)source).intValue();
			return WorkStepStateType.valueOf(
				tPersistentValue
			);
		}

		return source;
	}

}
