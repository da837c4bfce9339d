/*
 * Signals that a form could not be exported. It holds nothing beyond BaseException, and each of
 * its five constructors simply forwards its arguments to the matching superclass constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotExportFormException extends BaseException {
    public CannotExportFormException() {
        super();
    }

    public CannotExportFormException(String pMessage) {
        super(pMessage);
    }

    public CannotExportFormException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotExportFormException(Throwable pCause) {
        super(pCause);
    }

    public CannotExportFormException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
