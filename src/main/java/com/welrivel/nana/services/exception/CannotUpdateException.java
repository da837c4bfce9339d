/*
 * Signals that an update failed, and can carry a fresh PersistentObject. Its setter is private, so
 * only the (message, object) constructor sets it. The other constructors forward to BaseException
 * and leave it null.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.BaseException;

public class CannotUpdateException extends BaseException {
    /**
     * Read-only to callers: getFreshObject returns it, but nothing outside this class can change
     * it after construction.
     */
    private PersistentObject freshObject;
    public PersistentObject getFreshObject() {
        return this.freshObject;
    }
    private void setFreshObject(PersistentObject pNewValue) {
        this.freshObject = pNewValue;
    }

    public CannotUpdateException() {
        super();
    }

    public CannotUpdateException(String pMessage) {
        super(pMessage);
    }

    public CannotUpdateException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotUpdateException(Throwable pCause) {
        super(pCause);
    }

    public CannotUpdateException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }

    public CannotUpdateException(String pMessage, PersistentObject pFreshObject) {
        super(pMessage);
        this.setFreshObject(pFreshObject);
    }
}
