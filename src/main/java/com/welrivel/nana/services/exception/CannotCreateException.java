/*
 * Signals that something could not be created. It adds no state, and its five constructors only
 * forward their arguments to BaseException. DuplicateCmItemException extends it, so a catch for
 * this type also catches that one.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotCreateException extends BaseException {
    public CannotCreateException() {
        super();
    }

    public CannotCreateException(String pMessage) {
        super(pMessage);
    }

    public CannotCreateException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotCreateException(Throwable pCause) {
        super(pCause);
    }

    public CannotCreateException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
