/*
 * Base of the failures PersistentObjectHelper raises, such as a missing JTA transaction or a
 * failed find, lock, insert, merge or query, with DBServerException and CannotGenerateOIDException
 * beneath it.
 */
package com.welrivel.nana.persistence;

import com.welrivel.nana.util.BaseException;

public class PersistenceException extends BaseException {
    public PersistenceException() {
        super();
    }

    public PersistenceException(String pMessage) {
        super(pMessage);
    }

    public PersistenceException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public PersistenceException(Throwable pCause) {
        super(pCause);
    }

    public PersistenceException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
