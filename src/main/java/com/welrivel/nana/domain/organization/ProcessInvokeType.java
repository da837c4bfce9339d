/*
 * Lets ProcessInvokeType act as an enum for synchronous and asynchronous invocation, backed by the
 * int codes 0 and 1. Each code has one constant, and a static map turns a code back into its
 * constant. toString, equals and hashCode all go through that code.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public final class ProcessInvokeType implements Serializable {
    public static final int SYNCHR_TYPE = 0;

    public static final int ASYNCHR_TYPE = 1;

    public static final ProcessInvokeType SYNCHR = new ProcessInvokeType(SYNCHR_TYPE); //同步

    public static final ProcessInvokeType ASYNCHR = new ProcessInvokeType(ASYNCHR_TYPE); //非同步

    /**
     * Built once when the class loads and only read afterwards.
     */
    private static HashMap enumMap = new HashMap();

    static {
        enumMap.put(new Integer(SYNCHR_TYPE), SYNCHR);
        enumMap.put(new Integer(ASYNCHR_TYPE), ASYNCHR);
    }

    private int value;

    public int getValue() {
        return this.value;
    }

    /**
     * Boxes the code and looks it up; a code outside 0 and 1, for example -1, returns null.
     */
    public static ProcessInvokeType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (ProcessInvokeType) enumMap.get(tKey);
    }

    private ProcessInvokeType(int pValue) {
        this.value = pValue;
    }

    public String toString() {
        return Integer.toString(this.getValue());
    }

    /**
     * Compares codes rather than identity, so instances carrying the same code are equal and hash
     * alike.
     */
    public boolean equals(Object pObject) {
        return pObject instanceof ProcessInvokeType && this.getValue() == ((ProcessInvokeType) pObject).getValue();
    }

    public int hashCode() {
        return this.getValue();
    }
}
