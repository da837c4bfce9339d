/*
 * Adds no state to BaseException. Each of its five constructors forwards its arguments unchanged
 * to the same-shaped superclass constructor.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 数据访问时产生的异常
 * <p>Title: NANA</p>
 */
public class DAOException extends BaseException {
    public DAOException() {
        super();
    }

    public DAOException(String pMessage) {
        super(pMessage);
    }

    public DAOException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public DAOException(Throwable pCause) {
        super(pCause);
    }

    /**
     * The class name and method name are passed to BaseException together with the cause.
     */
    public DAOException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
