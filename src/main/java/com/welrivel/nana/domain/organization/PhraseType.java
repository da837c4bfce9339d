/*
 * Lets PhraseType act as an enum over two int codes, each with one shared constant. A static map
 * built at class load turns a code back into its constant.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public final class PhraseType implements Serializable {
    public static final int PRIVATE_TYPE = 0;

    public static final int PUBLIC_TYPE = 1;

    public static final PhraseType PRIVATE = new PhraseType(PRIVATE_TYPE);

    public static final PhraseType PUBLIC = new PhraseType(PUBLIC_TYPE);

    /**
     * Filled once in the static block. valueOf only reads it.
     */
    private static HashMap enumMap = new HashMap();

    static {
        enumMap.put(new Integer(PRIVATE_TYPE), PRIVATE);
        enumMap.put(new Integer(PUBLIC_TYPE), PUBLIC);
    }

    private int value;

    public int getValue() {
        return this.value;
    }

    /**
     * An unmapped code such as 2 yields null rather than an exception, so callers must check the
     * result.
     */
    public static PhraseType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (PhraseType) enumMap.get(tKey);
    }

    private PhraseType(int pValue) {
        this.value = pValue;
    }

    public String toString() {
        return Integer.toString(this.getValue());
    }

    /**
     * Equality and hashing use only the int code, so any PhraseType instance with code 1 equals
     * PUBLIC, not just the same object.
     */
    public boolean equals(Object pObject) {
        return pObject instanceof PhraseType && this.getValue() == ((PhraseType) pObject).getValue();
    }

    public int hashCode() {
        return this.getValue();
    }
}
