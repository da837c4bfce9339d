/*
 * Exception type for the DAO layer, built on AbsQException. Apart from the message-only form, each
 * constructor takes an exception code plus a target, an expected value and an actual value. It
 * passes the code, and any message or cause, to the superclass, then records the three values
 * through inherited setters.
 */
package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

/**
 * All exceptions thrown by the DAO layer will instance of this exception class.<br>
 *
 */
public class QDaoException extends AbsQException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a code source and a message; target, expected and actual values stay unset.
     */
    public QDaoException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pIExceptionCodeThrowable, pMessage);
    }

    /**
     * Code-only variant: the superclass receives just the code, and the three values are set
     * afterwards.
     */
    public QDaoException(Serializable pTarget, AbsExceptionCode pExceptionCode,
                         Serializable pExpectedValue, Serializable pActualValue) {
        super(pExceptionCode);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QDaoException(Serializable pTarget, AbsExceptionCode pExceptionCode,
                         Serializable pExpectedValue, Serializable pActualValue, String pMessage) {
        super(pExceptionCode, pMessage);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    /**
     * Passes the cause together with the code to the superclass, for failures raised by a lower
     * layer.
     */
    public QDaoException(Serializable pTarget, AbsExceptionCode pExceptionCode,
                         Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        super(pExceptionCode, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QDaoException(Serializable pTarget, AbsExceptionCode pExceptionCode,
                         Serializable pExpectedValue, Serializable pActualValue, String pMessage,
                         Throwable pCause) {
        super(pExceptionCode, pMessage, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

}
