/*
 * Domain-level exception on top of AbsQException. Each constructor hands the code, message and
 * cause to the superclass, then records the target, expected and actual values through setters
 * inherited from it.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QDomainException extends AbsQException {

    private static final long serialVersionUID = 1L;
    /**
     * Builds the exception from another code-carrying exception, taking its code and context
     * through the AbsQException constructor.
     */
    public QDomainException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pIExceptionCodeThrowable, pMessage);
    }

    /**
     * No message or cause is given, so the code and the three values are the only description of
     * the error.
     */
    public QDomainException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        super(pExceptionCode);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QDomainException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
        super(pExceptionCode, pMessage, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    /**
     * Cause-only form; how the message is derived is left to the AbsQException constructor.
     */
    public QDomainException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        super(pExceptionCode, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QDomainException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMsg) {
        super(pExceptionCode, pMsg);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }
}
