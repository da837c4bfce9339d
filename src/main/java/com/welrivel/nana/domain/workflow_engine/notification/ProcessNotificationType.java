/*
 * Defines a fixed set of six process notification kinds, each a shared instance holding an int
 * code from 0 to 5. A static map links each code to its instance, so valueOf can turn a stored
 * code back into the matching constant. equals and hashCode compare only the int code, so a copy
 * made by deserialization still equals its constant and hashes the same. toString gives the code
 * as decimal text.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import java.io.Serializable;
import java.util.HashMap;

public final class ProcessNotificationType implements Serializable {

    public static final int INVOKED_TYPE = 0;
    public static final int NOT_INVOKED_TYPE = 1;
    public static final int COMPLETED_TYPE = 2;
    public static final int TERMINATED_TYPE = 3;
    public static final int ABORTED_TYPE = 4;
    public static final int OVERTIME_TYPE = 5;
    
    /**
     * These constants must stay declared above the static block, because static initializers run
     * in source order; if moved below, the map would be filled with nulls.
     */
    public static final ProcessNotificationType INVOKED = new ProcessNotificationType(INVOKED_TYPE);
    public static final ProcessNotificationType NOT_INVOKED = new ProcessNotificationType(NOT_INVOKED_TYPE);
    public static final ProcessNotificationType COMPLETED = new ProcessNotificationType(COMPLETED_TYPE);
    public static final ProcessNotificationType TERMINATED = new ProcessNotificationType(TERMINATED_TYPE);
    public static final ProcessNotificationType ABORTED = new ProcessNotificationType(ABORTED_TYPE);
    public static final ProcessNotificationType OVERTIME = new ProcessNotificationType(OVERTIME_TYPE);
    

	/** map to store all the ProcessNotificationType according to the value **/
    private static HashMap enumMap = new HashMap();
    
    static {
        // Each key is boxed, so lookups in valueOf match by Integer value rather than by
        // reference.
        enumMap.put(new Integer(INVOKED_TYPE), 	INVOKED);
        enumMap.put(new Integer(NOT_INVOKED_TYPE), 	NOT_INVOKED);
        enumMap.put(new Integer(COMPLETED_TYPE), 	COMPLETED);
        enumMap.put(new Integer(TERMINATED_TYPE), 	TERMINATED);
        enumMap.put(new Integer(ABORTED_TYPE), 	ABORTED);
        enumMap.put(new Integer(OVERTIME_TYPE), 	OVERTIME);
    }
    
    private int value;

	public int getValue() {
		return value;
	}

	/**
	 * return the process notification type according to the value
	 * 
	 * @param pValue
	 * @return
	 */
	public static ProcessNotificationType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		// Any code with no constant, such as 6 or -1, finds no entry, so the result is null.
		return (ProcessNotificationType) enumMap.get(tKey);
	}
 
	/**
	 * The constructor is private, so the class itself only creates the six constants above.
	 */
	private ProcessNotificationType(int pValue) {
		this.value = pValue;
	}

	/**
	 * return the value of the ProcessNotificationType
	 * 
	 * @return
	 */
	public String toString() {
		return Integer.toString(getValue());
	}

	/**
	 * Comparing pObject according to the ProcessNotificationType
	 * 
	 * @param pObject
	 * @return
	 */
	public boolean equals(Object pObject) {
		// An instance of another class, or null, yields false, since instanceof fails for both.
		return (pObject instanceof ProcessNotificationType)
			&& (this.getValue() == ((ProcessNotificationType) pObject).getValue());
	}

	public int hashCode() {
		return getValue();
	}

}
