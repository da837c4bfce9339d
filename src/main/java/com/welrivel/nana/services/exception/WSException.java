/*
 * A BaseException subtype with no state or behaviour of its own: each of its five constructors
 * hands its arguments straight to the matching BaseException constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class WSException extends BaseException {
    public WSException() {
        super();
    }

    public WSException(String pMessage) {
        super(pMessage);
    }

    public WSException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public WSException(Throwable pCause) {
        super(pCause);
    }

    public WSException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
