/*
 * Unchecked exception for configuration errors, built on AbsQRuntimeException. Each constructor
 * chooses which message and cause reach the superclass, then records the target, expected and
 * actual values through the inherited protected setters.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

/**
 * 业务中的配置性错误异常
 */
public class QCfgErrorException extends AbsQRuntimeException {
    private static final long serialVersionUID = 1L;

    // <editor-fold defaultstate="" desc="Constructors">
    public QCfgErrorException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        // Copies code and context from the source, and chains the source as the cause when it is a
        // Throwable, as the superclass constructor does.
        super(pIExceptionCodeThrowable, pMessage);
    }

    /**
     * Message and cause are left unset, so getMessage() is null and only the code and the three
     * context values describe the failure.
     */
    public QCfgErrorException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        super(pExceptionCode);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QCfgErrorException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
        super(pExceptionCode, pMessage, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    /**
     * Passes only the cause upward, so the message is taken from cause.toString(), or is null when
     * the cause is null.
     */
    public QCfgErrorException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        super(pExceptionCode, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QCfgErrorException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMsg) {
        super(pExceptionCode, pMsg);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }
    // </editor-fold>
}
