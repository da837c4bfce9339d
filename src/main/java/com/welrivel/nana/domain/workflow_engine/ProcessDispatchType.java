/*
 * A fixed set of three dispatch choices: forward, re-execute activity and terminate process. Each
 * is a shared instance wrapping an int code from 0 to 2, and valueOf maps a code back to its
 * instance through a static map.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>
 * Title: ProcessDispatchType
 * </p>
 * <p>
 * Description: typesafe enum functionality, immutable
 * </p>
 */
public final class ProcessDispatchType implements Serializable
{
    public static final int FORWARD_DISPATCH_TYPE = 0;
    public static final int REEXECUTE_ACTIVITY_TYPE = 1;
    public static final int TERMINATE_PROCESS_TYPE = 2;
    public static final ProcessDispatchType FORWARD_DISPATCH = new ProcessDispatchType(FORWARD_DISPATCH_TYPE);
    public static final ProcessDispatchType REEXECUTE_ACTIVITY = new ProcessDispatchType(REEXECUTE_ACTIVITY_TYPE);
    public static final ProcessDispatchType TERMINATE_PROCESS = new ProcessDispatchType(TERMINATE_PROCESS_TYPE);
    private static HashMap enumMap;
    private int value;

    static {
        // Static initializers run in textual order, so the three constants already exist when this
        // block puts them into the map.
        enumMap = new HashMap();
        enumMap.put(new Integer(FORWARD_DISPATCH_TYPE), FORWARD_DISPATCH);
        enumMap.put(new Integer(REEXECUTE_ACTIVITY_TYPE), REEXECUTE_ACTIVITY);
        enumMap.put(new Integer(TERMINATE_PROCESS_TYPE), TERMINATE_PROCESS);
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Returns the shared instance, or null for any code outside 0–2.
     */
    public static ProcessDispatchType valueOf(int pValue)
    {
        Integer tKey = new Integer(pValue);
        return (ProcessDispatchType) enumMap.get(tKey);
    }

    private ProcessDispatchType(int pValue)
    {
        value = pValue;
    }

    /**
     * Gives the bare code, for example "2" for TERMINATE_PROCESS.
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }

    public boolean equals(Object pObject)
    {
        // Equality and hash rest on the int code alone, so two instances with the same code are
        // equal even when they are not the same object.
        return (pObject instanceof ProcessDispatchType && getValue() == ((ProcessDispatchType) pObject).getValue());
    }

    public int hashCode()
    {
        return getValue();
    }
}
