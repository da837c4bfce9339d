/*
 * Signals that no OID could be assigned to a new object; PersistentObjectHelper.create wraps a
 * SequenceManagerException in it. Handlers of PersistenceException also catch it.
 */
package com.welrivel.nana.persistence;

public class CannotGenerateOIDException extends PersistenceException {
    public CannotGenerateOIDException() {
        super();
    }

    public CannotGenerateOIDException(String pMessage) {
        super(pMessage);
    }

    public CannotGenerateOIDException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotGenerateOIDException(Throwable pCause) {
        super(pCause);
    }

    public CannotGenerateOIDException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
