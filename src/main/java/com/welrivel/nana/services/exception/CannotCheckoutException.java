/*
 * Signals that a checkout cannot be done. It holds nothing beyond BaseException, and each of its
 * five constructors only forwards its arguments to the same-shaped superclass constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotCheckoutException extends BaseException {
    public CannotCheckoutException() {
        super();
    }

    public CannotCheckoutException(String pMessage) {
        super(pMessage);
    }

    public CannotCheckoutException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotCheckoutException(Throwable pCause) {
        super(pCause);
    }

    public CannotCheckoutException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
