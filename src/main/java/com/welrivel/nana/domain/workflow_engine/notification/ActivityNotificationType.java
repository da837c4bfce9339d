/*
 * Int-backed enumeration of seven activity notification events, coded 0 to 6: completed,
 * terminated, aborted, overtime, work item distributed, auto-agent exception handling and being
 * substituted. Each code has one shared instance made through the private constructor, and the
 * static map built after them lets valueOf turn a stored int back into its instance.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import java.io.Serializable;
import java.util.HashMap;

public final class ActivityNotificationType implements Serializable{
	
	private int value;
	public final static int COMPLETED_TYPE = 0;
	public final static int TERMINATED_TYPE = 1;
	public final static int ABORTED_TYPE = 2;
	public final static int OVERTIME_TYPE = 3;
	public final static int DISTRIBUTE_WORKITEM_TYPE = 4;
	public final static int AUTOAGENT_EXCEPTION_HANDLE_TYPE = 5;
	public final static int BE_SUBSTITUTED_TYPE = 6;
	
	public final static ActivityNotificationType COMPLETED = new ActivityNotificationType(COMPLETED_TYPE);
	public final static ActivityNotificationType TERMINATED = new ActivityNotificationType(TERMINATED_TYPE);
	public final static ActivityNotificationType ABORTED = new ActivityNotificationType(ABORTED_TYPE);
	public final static ActivityNotificationType OVERTIME = new ActivityNotificationType(OVERTIME_TYPE);
	public final static ActivityNotificationType DISTRIBUTE_WORKITEM = new ActivityNotificationType(DISTRIBUTE_WORKITEM_TYPE);
	public final static ActivityNotificationType AUTOAGENT_EXCEPTION_HANDLE = new ActivityNotificationType(AUTOAGENT_EXCEPTION_HANDLE_TYPE);
	public final static ActivityNotificationType BE_SUBSTITUTED = new ActivityNotificationType(BE_SUBSTITUTED_TYPE);
	
	/**
	 * The static block runs after all seven constants are created, so every key maps to a non-null
	 * instance; a code with no key, such as 7 or -1, makes valueOf return null.
	 */
	private static HashMap enumMap = new HashMap();
	static {
		enumMap.put(new Integer(COMPLETED_TYPE), COMPLETED);
		enumMap.put(new Integer(TERMINATED_TYPE), TERMINATED);
		enumMap.put(new Integer(ABORTED_TYPE), ABORTED);
		enumMap.put(new Integer(OVERTIME_TYPE), OVERTIME);
		enumMap.put(new Integer(DISTRIBUTE_WORKITEM_TYPE), DISTRIBUTE_WORKITEM);
		enumMap.put(new Integer(AUTOAGENT_EXCEPTION_HANDLE_TYPE), AUTOAGENT_EXCEPTION_HANDLE);
		enumMap.put(new Integer(BE_SUBSTITUTED_TYPE), BE_SUBSTITUTED);
	}

	public int getValue() {
		return value;
	}
	
	public static ActivityNotificationType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (ActivityNotificationType)enumMap.get(tKey);
	}
	
	private ActivityNotificationType(int pValue) {value = pValue;}
	
	/**
	 * Returns the decimal code, e.g. OVERTIME gives "3".
	 */
	public String toString(){
		return Integer.toString(getValue());
	}

	/**
	 * Compares codes only, so an instance read back through serialization equals its constant;
	 * rely on equals, not ==.
	 */
	public boolean equals(Object pObject){
		return (pObject instanceof ActivityNotificationType)
			&& (this.getValue() == ((ActivityNotificationType)pObject).getValue());
	}

}
