/*
 * Raised by PersistentObjectHelper.mergeObject when the DTO's objectVersion differs from the
 * stored one, or cannot be read. It extends BaseException directly, so PersistenceException
 * handlers miss it.
 */
package com.welrivel.nana.persistence;

import com.welrivel.nana.util.BaseException;

public class DirtyObjectException extends BaseException {
    public DirtyObjectException() {
        super();
    }

    public DirtyObjectException(String pMessage) {
        super(pMessage);
    }

    public DirtyObjectException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public DirtyObjectException(Throwable pCause) {
        super(pCause);
    }

    public DirtyObjectException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
