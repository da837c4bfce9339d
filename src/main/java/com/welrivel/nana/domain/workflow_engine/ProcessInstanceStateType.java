/*
 * Six process-instance states, each a shared instance with an int code from 0 to 5 and a dotted
 * name; open.* covers codes 0–2 and closed.* covers 3–5. Two static maps resolve codes and names
 * back to instances. toString produces the same names, so a state written with toString reads back
 * with valueOf(String).
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * Title: ProcessInstanceStateType
 * </p>
 * <p>
 * Description: typesafe enum functionality, immutable
 * </p>
 */
public final class ProcessInstanceStateType implements Serializable
{
    public static final int NOT_STARTED_STATE_TYPE = 0;
    public static final int RUNNING_STATE_TYPE = 1;
    public static final int SUSPENDED_STATE_TYPE = 2;
    public static final int COMPLETED_STATE_TYPE = 3;
    public static final int ABORTED_STATE_TYPE = 4;
    public static final int TERMINATED_STATE_TYPE = 5;
    public static final ProcessInstanceStateType NOT_STARTED_STATE = new ProcessInstanceStateType(NOT_STARTED_STATE_TYPE);
    public static final ProcessInstanceStateType RUNNING_STATE = new ProcessInstanceStateType(RUNNING_STATE_TYPE);
    public static final ProcessInstanceStateType SUSPENDED_STATE = new ProcessInstanceStateType(SUSPENDED_STATE_TYPE);
    public static final ProcessInstanceStateType COMPLETED_STATE = new ProcessInstanceStateType(COMPLETED_STATE_TYPE);
    public static final ProcessInstanceStateType ABORTED_STATE = new ProcessInstanceStateType(ABORTED_STATE_TYPE);
    public static final ProcessInstanceStateType TERMINATED_STATE = new ProcessInstanceStateType(TERMINATED_STATE_TYPE);
    /**
     * Both maps are filled only in the static block, after the constants exist. stringMap is keyed
     * by the state objects, so its lookups depend on hashCode returning the code.
     */
    private static HashMap enumMap;
    private static HashMap stringMap;
    private int value;

    static {
        enumMap = new HashMap();
        enumMap.put(new Integer(NOT_STARTED_STATE_TYPE), NOT_STARTED_STATE);
        enumMap.put(new Integer(RUNNING_STATE_TYPE), RUNNING_STATE);
        enumMap.put(new Integer(SUSPENDED_STATE_TYPE), SUSPENDED_STATE);
        enumMap.put(new Integer(COMPLETED_STATE_TYPE), COMPLETED_STATE);
        enumMap.put(new Integer(ABORTED_STATE_TYPE), ABORTED_STATE);
        enumMap.put(new Integer(TERMINATED_STATE_TYPE), TERMINATED_STATE);
        stringMap = new HashMap();
        stringMap.put(NOT_STARTED_STATE, "open.not_running.not_started");
        stringMap.put(RUNNING_STATE, "open.running");
        stringMap.put(SUSPENDED_STATE, "open.not_running.suspended");
        stringMap.put(COMPLETED_STATE, "closed.completed");
        stringMap.put(ABORTED_STATE, "closed.aborted");
        stringMap.put(TERMINATED_STATE, "closed.terminated");
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Returns the shared instance, or null for codes outside 0–5.
     */
    public static ProcessInstanceStateType valueOf(int pValue)
    {
        Integer tKey = new Integer(pValue);
        return (ProcessInstanceStateType) enumMap.get(tKey);
    }

    /**
     * Linear scan over the six name entries; an unknown name, or null, gives null, since no stored
     * name equals it. Example: "closed.aborted" returns ABORTED_STATE, whose getValue() is 4.
     */
    public static ProcessInstanceStateType valueOf(String pValue)
    {
        Iterator tIter = stringMap.keySet().iterator();
        Object tKey = null;
        String tValue = null;
        ProcessInstanceStateType tType = null;
        while (tIter.hasNext())
        {
            tKey = tIter.next();
            tValue = (String) stringMap.get(tKey);
            if (tValue.equals(pValue))
            {
                tType = (ProcessInstanceStateType) tKey;
                break;
            }
        }
        return tType;
    }

    private ProcessInstanceStateType(int pValue)
    {
        value = pValue;
    }

    /**
     * Repeats the names held in stringMap; a name changed in one place but not the other breaks
     * the round trip through valueOf(String). The switch has no default, and the private
     * constructor is only called with the six codes.
     */
    public String toString()
    {
        String tRtn = null;
        switch (getValue())
        {
        case NOT_STARTED_STATE_TYPE:
            tRtn = "open.not_running.not_started";
            break;
        case RUNNING_STATE_TYPE:
            tRtn = "open.running";
            break;
        case SUSPENDED_STATE_TYPE:
            tRtn = "open.not_running.suspended";
            break;
        case COMPLETED_STATE_TYPE:
            tRtn = "closed.completed";
            break;
        case ABORTED_STATE_TYPE:
            tRtn = "closed.aborted";
            break;
        case TERMINATED_STATE_TYPE:
            tRtn = "closed.terminated";
            break;
        }
        return tRtn;
    }

    public boolean equals(Object pObject)
    {
        // Equality compares the int code only, which also makes these objects usable as stringMap
        // keys alongside hashCode.
        return (pObject instanceof ProcessInstanceStateType && getValue() == ((ProcessInstanceStateType) pObject).getValue());
    }

    public int hashCode()
    {
        return getValue();
    }
}
