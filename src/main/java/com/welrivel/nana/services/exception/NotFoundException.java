/*
 * Signals that a record asked for by OID is absent, as findDraftHeader and findCategory throw it;
 * each constructor passes its arguments unchanged to the matching BaseException constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class NotFoundException extends BaseException {
    public NotFoundException() {
        super();
    }

    public NotFoundException(String pMessage) {
        super(pMessage);
    }

    public NotFoundException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public NotFoundException(Throwable pCause) {
        super(pCause);
    }

    /**
     * The class and method names travel with the cause to BaseException.
     */
    public NotFoundException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
