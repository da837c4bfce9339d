/*
 * Int-backed enumeration with four codes: none (0), requester (1), responsible (2) and
 * administrator (3). Each code has one shared instance, and a static map lets valueOf turn a
 * stored int back into it, returning null for any other code.
 */
package com.welrivel.nana.domain.workflow_engine.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class AbortedManType implements Serializable{
    
    private int value;
    
    public final static int NONE_TYPE = 0;
    
    public final static int REQUESTER_TYPE = 1;
    
    public final static int RESPONSIBLE_TYPE = 2;
    
    public final static int ADMINISTRATOR_TYPE = 3;
    
    public final static AbortedManType NONE = new AbortedManType(NONE_TYPE);

    public final static AbortedManType REQUESTER = new AbortedManType(REQUESTER_TYPE);

    public final static AbortedManType RESPONSIBLE = new AbortedManType(RESPONSIBLE_TYPE);

    public final static AbortedManType ADMINISTRATOR = new AbortedManType(ADMINISTRATOR_TYPE);
    
    private static HashMap enumMap = new HashMap();
    static {
        enumMap.put(new Integer(NONE_TYPE), NONE);
        enumMap.put(new Integer(REQUESTER_TYPE), REQUESTER);
        enumMap.put(new Integer(RESPONSIBLE_TYPE), RESPONSIBLE);
        enumMap.put(new Integer(ADMINISTRATOR_TYPE), ADMINISTRATOR);
    }

    public int getValue() {
        return value;
    }
    
    public static AbortedManType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (AbortedManType)enumMap.get(tKey);
    }
    
    private AbortedManType(int pValue) {value = pValue;}
    
    /**
     * Gives the bare decimal code, e.g. RESPONSIBLE prints "2".
     */
    public String toString(){
        return Integer.toString(getValue());
    }
    
    /**
     * Equality rests on the code alone, so a deserialized copy equals its constant even though it
     * is a separate object; compare with equals, not ==.
     */
    public boolean equals(Object pObject){
        return (pObject instanceof AbortedManType)
            && (this.getValue() == ((AbortedManType)pObject).getValue());
    }

}
