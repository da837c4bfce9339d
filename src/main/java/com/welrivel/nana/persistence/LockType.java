package com.welrivel.nana.persistence;

import java.io.Serializable;

/**
 * The lock a caller asks for when it loads or registers a persistent object. The values are the
 * ODMG ones (org.odmg.Transaction.READ and WRITE); NOLOCK is 0.
 */
public final class LockType implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final LockType NOLOCK = new LockType(0);
    public static final LockType READ = new LockType(1);
    public static final LockType WRITE = new LockType(4);

    private final int value;

    private LockType(int pValue) {
        this.value = pValue;
    }

    public int getValue() {
        return this.value;
    }

    private Object readResolve() {
        return this.value == 4 ? WRITE : this.value == 1 ? READ : NOLOCK;
    }
}
