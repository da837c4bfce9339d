package com.welrivel.nana.persistence;

import java.io.Serializable;
import java.util.HashMap;

/**
 *
 * Enumeration Class for data transfer object (DTO) state
 *
 */
public final class DtoStateType implements Serializable {

    /**
     * Codes 0..3. Equality and hashCode both use the code.
     */
    public static final int NEW_STATE_TYPE = 0;
    public static final int UNCHANGED_STATE_TYPE = 1;
    public static final int ALTERED_STATE_TYPE = 2;
    public static final int DELETED_STATE_TYPE = 3;

    public static final DtoStateType NEW_STATE = new DtoStateType(NEW_STATE_TYPE);
    public static final DtoStateType UNCHANGED_STATE = new DtoStateType(UNCHANGED_STATE_TYPE);
    public static final DtoStateType ALTERED_STATE = new DtoStateType(ALTERED_STATE_TYPE);
    public static final DtoStateType DELETED_STATE = new DtoStateType(DELETED_STATE_TYPE);

	/** 外部からも利用されるので、privateにしない */
    public static HashMap enumMap = new HashMap();
    private static HashMap stringMap = new HashMap();

    static {

        enumMap.put(new Integer(NEW_STATE_TYPE), NEW_STATE);
        enumMap.put(new Integer(UNCHANGED_STATE_TYPE), UNCHANGED_STATE);
        enumMap.put(new Integer(ALTERED_STATE_TYPE), ALTERED_STATE);
        enumMap.put(new Integer(DELETED_STATE_TYPE), DELETED_STATE);

        // Labels used by toString, for example in changeDtoState's debug and warning logs.
        stringMap.put(NEW_STATE, "new");
        stringMap.put(UNCHANGED_STATE, "old.unchanged");
        stringMap.put(ALTERED_STATE, "old.altered");
        stringMap.put(DELETED_STATE, "old.deleted");


    }

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * return the dto state type according to the value
     *
     * @param pValue
     * @return
     */
    public static DtoStateType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        // Returns null for any code outside 0..3.
        return (DtoStateType) enumMap.get(tKey);
    }

    private DtoStateType(int pValue) {
        this.value = pValue;
    }

    /**
     * return the string form of the DtoStateType
     *
     * @return
     */
    public String toString() {
        // For example, ALTERED_STATE prints "old.altered".
        return (String) stringMap.get(this);
    }

    /**
     * Comparing pObject according to the DtoStateType
     *
     * @param pObject
     * @return
     */
    public boolean equals(Object pObject) {
        return (pObject instanceof DtoStateType) && (this.getValue() == ((DtoStateType) pObject).getValue());
    }

    // consistent with equals so that deserialized instances are found in stringMap
    public int hashCode() {
        return value;
    }

}
