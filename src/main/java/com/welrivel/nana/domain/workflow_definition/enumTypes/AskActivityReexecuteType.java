/*
 * Encodes whether and how an activity may be executed again as five integer-coded constants.
 * Unlike the string-keyed types in this package, the key is an int. The static block boxes each
 * code into an Integer map key and valueOf boxes its argument the same way; Integer compares by
 * value, so the lookup succeeds even though each new Integer is a fresh object. toString and
 * hashCode both expose the code itself.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

/**
 *  活动项是否可以重新执行的类型, 有如下几种类型 <br>
 *  禁止重新执行 <br>
 *  可自由重新执行，优先使用XPDL定义中的转向 <br>
 * 使用XPDL定义中的转向回退 <br>
 * 直接退回，不使用XPDL定义中的转向 <br>
 * 可自由重新执行，优先直接退回 <br>
 * 
 */
public class AskActivityReexecuteType implements Serializable {
	
    /**
     * Codes run from 0 to 4 with no gaps; valueOf for any other int, such as 5 or -1, returns
     * null.
     */
    public static final int DENIED_TYPE = 0;
    public static final int FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK_TYPE = 1;
	public static final int FOLLOW_DEFINITION_COMEBACK_TYPE = 2;
	public static final int DIRECTLY_COMEBACK_TYPE = 3;
	public static final int FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK_TYPE = 4;
    
    public static final AskActivityReexecuteType DENIED = new AskActivityReexecuteType(DENIED_TYPE);
    public static final AskActivityReexecuteType FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK = new AskActivityReexecuteType(FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK_TYPE);
	public static final AskActivityReexecuteType FOLLOW_DEFINITION_COMEBACK = new AskActivityReexecuteType(FOLLOW_DEFINITION_COMEBACK_TYPE);
	public static final AskActivityReexecuteType DIRECTLY_COMEBACK = new AskActivityReexecuteType(DIRECTLY_COMEBACK_TYPE);
	public static final AskActivityReexecuteType FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK = new AskActivityReexecuteType(FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK_TYPE);
	
    private static HashMap enumMap = new HashMap();
    private int value;
    
    static {
        enumMap.put(new Integer(DENIED_TYPE), DENIED);
        enumMap.put(new Integer(FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK_TYPE), FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK);
        enumMap.put(new Integer(FOLLOW_DEFINITION_COMEBACK_TYPE), FOLLOW_DEFINITION_COMEBACK);
        enumMap.put(new Integer(DIRECTLY_COMEBACK_TYPE), DIRECTLY_COMEBACK);
        enumMap.put(new Integer(FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK_TYPE), FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK);
    }
    
    public int getValue() {
        return value;
    }
    
    public static AskActivityReexecuteType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (AskActivityReexecuteType) enumMap.get(tKey);
    }
    
    private AskActivityReexecuteType(int pValue) {
        value = pValue;
    }
    
    /**
     * Gives the code as decimal text, for example "3" for DIRECTLY_COMEBACK, not the constant's
     * name.
     */
    public String toString() {
        return Integer.toString(getValue());
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof AskActivityReexecuteType) && getValue() == ((AskActivityReexecuteType) pObject).getValue();
    }

    /**
     * Each constant has a distinct int, so the code serves directly as the hash and stays
     * consistent with equals.
     */
    public int hashCode() {
        return getValue();
    }
    
}
