package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Schema:ReexecuteActivityType
 */
public class ReexecuteActivityType implements Serializable {

    /** Integer representation for FollowDefinition. */
    public static final int FOLLOW_DEFINITION_TYPE = 0;

    /** Integer representation for ComeBackAsBefore. */
    public static final int COME_BACK_AS_BEFORE_TYPE = 1;

    /** Integer representation for ComeBackAsNew. */
    public static final int COME_BACK_AS_NEW_TYPE = 2;

    /** The ComeBackAsBefore element */
    public static final ReexecuteActivityType COME_BACK_AS_BEFORE =
        new ReexecuteActivityType(COME_BACK_AS_BEFORE_TYPE);

    /** The ComeBackAsNew element */
    public static final ReexecuteActivityType COME_BACK_AS_NEW = new
        ReexecuteActivityType(COME_BACK_AS_NEW_TYPE);

    /** The FollowDefinition element */
    public static final ReexecuteActivityType FOLLOW_DEFINITION =
        new ReexecuteActivityType(FOLLOW_DEFINITION_TYPE);

    /** HashMap for the Enum. */
    private static HashMap enumMap = new HashMap();

    /** Integer representation for the enum. */
    private int value;
    static {
        // The constants and enumMap must be declared above this block, because static initializers
        // run in textual order.
        enumMap.put(new Integer(FOLLOW_DEFINITION_TYPE),
                         FOLLOW_DEFINITION);
        enumMap.put(new Integer(COME_BACK_AS_BEFORE_TYPE),
                         COME_BACK_AS_BEFORE);
        enumMap.put(new Integer(COME_BACK_AS_NEW_TYPE), COME_BACK_AS_NEW);
    }

    /**
     * Getter of enum value.
     *
     * @return an integer representation of this enum.
     */
    public int getValue() {
        return value;
    }

    /**
     * @param pValue
     * @return ReexecuteActivityType
     */
    public static ReexecuteActivityType valueOf(int pValue) {
        // Returns null for any int other than 0, 1 or 2.
        Integer tKey = new Integer(pValue);
        return (ReexecuteActivityType)enumMap.get(tKey);
    }

    /**
     * The constructor.
     */
    private ReexecuteActivityType(int pValue) {
        this.value = pValue;
    }

    /**
     * @return a String object representation of this object.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return Integer.toString(this.getValue());
    }

    /**
     * @param pObject
     * @return boolean
     */
    public boolean equals(Object pObject) {
        // Equality is by integer value alone. A separate instance with the same value, such as one
        // read back from a stream, still equals the constant.
        return ((pObject instanceof ReexecuteActivityType)
                &&
                (this.getValue() == ((ReexecuteActivityType)pObject).getValue()));
    }

}
