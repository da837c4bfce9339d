/*
 * Signals that an activity cannot be started yet. It adds no state of its own, and each
 * constructor only forwards its arguments to the matching BaseException constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class ActivityNotReadyToStartException extends BaseException {
    public ActivityNotReadyToStartException() {
        super();
    }

    public ActivityNotReadyToStartException(String pMessage) {
        super(pMessage);
    }

    public ActivityNotReadyToStartException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public ActivityNotReadyToStartException(Throwable pCause) {
        super(pCause);
    }

    /**
     * Passes the class name, method name and cause unchanged to BaseException.
     */
    public ActivityNotReadyToStartException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
