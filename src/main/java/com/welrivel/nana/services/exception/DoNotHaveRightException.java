/*
 * Signals a missing right, with no state beyond BaseException. All five constructors pass their
 * arguments unchanged to the matching superclass constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class DoNotHaveRightException extends BaseException {
    public DoNotHaveRightException() {
        super();
    }

    public DoNotHaveRightException(String pMessage) {
        super(pMessage);
    }

    public DoNotHaveRightException(Throwable pCause) {
        super(pCause);
    }

    public DoNotHaveRightException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public DoNotHaveRightException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }

}
