/*
 * Signals a failure to connect to LDAP without adding any state to BaseException. Each of its five
 * constructors hands its arguments to the superclass constructor with the same parameters.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotConnectLDAPException extends BaseException {
    public CannotConnectLDAPException() {
        super();
    }

    public CannotConnectLDAPException(String pMessage) {
        super(pMessage);
    }

    public CannotConnectLDAPException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotConnectLDAPException(Throwable pCause) {
        super(pCause);
    }

    public CannotConnectLDAPException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
