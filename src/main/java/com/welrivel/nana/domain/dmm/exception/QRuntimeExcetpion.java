/*
 * General-purpose concrete form of AbsQRuntimeException that adds no behaviour of its own. Each
 * constructor only picks which superclass constructor supplies the message and cause, then fills
 * in the target, expected and actual values through the inherited setters.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

/**
 * 通用的应用级运行时异常，携带异常代码、期望值、实际值与 Target。
 */
public class QRuntimeExcetpion extends AbsQRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Copy form: the superclass chains a Throwable source as the cause and copies its code and
     * context.
     */
    public QRuntimeExcetpion(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pIExceptionCodeThrowable, pMessage);
    }

    /**
     * Without a message or cause, getMessage() is null and the code plus the values describe the
     * failure.
     */
    public QRuntimeExcetpion(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        super(pExceptionCode);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }
    
    public QRuntimeExcetpion(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage) {
        super(pExceptionCode,pMessage);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    /**
     * The message comes from cause.toString(), or is null for a null cause.
     */
    public QRuntimeExcetpion(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        super(pExceptionCode, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    public QRuntimeExcetpion(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
        super(pExceptionCode, pMessage, pCause);
        setTarget(pTarget);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }
}
