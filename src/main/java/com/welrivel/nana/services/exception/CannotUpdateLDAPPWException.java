/*
 * Adds no fields or behaviour to BaseException. Each of its five constructors hands its arguments
 * unchanged to the superclass constructor with the same parameters.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotUpdateLDAPPWException extends BaseException {
    public CannotUpdateLDAPPWException() {
        super();
    }

    public CannotUpdateLDAPPWException(String pMessage) {
        super(pMessage);
    }

    public CannotUpdateLDAPPWException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotUpdateLDAPPWException(Throwable pCause) {
        super(pCause);
    }

    public CannotUpdateLDAPPWException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
