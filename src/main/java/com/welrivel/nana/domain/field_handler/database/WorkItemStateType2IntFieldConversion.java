/*
 * Converts WorkItemStateType fields to and from an integer column for OJB. javaToSql stores
 * getValue() boxed as an Integer, and sqlToJava passes the unboxed int to
 * WorkItemStateType.valueOf. Null and other types pass through.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class WorkItemStateType2IntFieldConversion implements FieldConversion {

	/* (non-Javadoc)
	 * @see org.apache.ojb.broker.accesslayer.conversions.FieldConversion#javaToSql(java.lang.Object)
	 */
	public Object javaToSql(Object source) {
		if ( source instanceof WorkItemStateType) {
			int tPersistentValue = (
					(WorkItemStateType)source
				).getValue();
			// Boxes the primitive code, because the conversion hands OJB an Object to bind as the
			// column value.
			return new Integer( tPersistentValue);
		}

		return source;
	}

	/* (non-Javadoc)
	 * @see org.apache.ojb.broker.accesslayer.conversions.FieldConversion#sqlToJava(java.lang.Object)
	 */
	public Object sqlToJava(Object source) {
		// Only an Integer column value is turned back into a state; other numeric wrappers from
		// the driver are returned as they came.
		if ( source instanceof Integer) {
			int tPersistentValue = ((Integer)source).intValue();
			return WorkItemStateType.valueOf(
				tPersistentValue
			);
		}

		return source;
	}

}
