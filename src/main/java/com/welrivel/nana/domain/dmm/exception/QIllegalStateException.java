/*
 * Keeps an exception code and state context, exposed through IExceptionCodeThrowable, alongside
 * the standard IllegalStateException message and cause. Each constructor first hands the message
 * and cause to the superclass. The non-copy constructors then set code, expected, actual and
 * target in that order through private setters, so the values are fixed for the life of the
 * exception.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

/**
 * 在不合适的状态下调用方法时抛出的异常，携带异常代码、期望值、实际值与 Target。
 */
public class QIllegalStateException extends IllegalStateException implements IExceptionCodeThrowable {
    private static final long serialVersionUID = 1L;
    
    private AbsExceptionCode exceptionCode;

    private Serializable expectedValue;

    private Serializable actualValue;

    private Serializable target;


    // <editor-fold defaultstate="" desc="Constructors">

    public QIllegalStateException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        // A Throwable source becomes the cause and its code and context are copied, so rethrowing
        // a QIllegalArgumentException as this type keeps both the cause chain and the values. A
        // non-Throwable source contributes only values, and null contributes nothing.
        super(pMessage, ((pIExceptionCodeThrowable instanceof Throwable) ? (Throwable) pIExceptionCodeThrowable : null));
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    public QIllegalStateException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        // No message or cause, so getMessage() returns null.
        super();
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    public QIllegalStateException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pS) {
        super(pS);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    public QIllegalStateException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        // Cause-only form, so the message becomes cause.toString(), for example
        // "java.lang.IllegalArgumentException: bad id" for such a cause, or null when the cause is
        // null.
        super(pCause);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    
    /**
     * Full form that keeps an explicit message independent of the cause's own text.
     */
    public QIllegalStateException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
        super(pMessage, pCause);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    // </editor-fold>

    // <editor-fold defaultstate="" desc="Getter & Setter">

    @Override
    public AbsExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    /**
     * Private, like the other setters, so no caller can swap the code after the exception is
     * thrown.
     */
    private void setExceptionCode(AbsExceptionCode pExceptionCode) {
        this.exceptionCode = pExceptionCode;
    }

    @Override
    public Serializable getExpectedValue() {
        return expectedValue;
    }

    private void setExpectedValue(Serializable pExpectedValue) {
        this.expectedValue = ExceptionHelper.toUnModifiableCollection(pExpectedValue);
    }

    @Override
    public Serializable getActualValue() {
        return actualValue;
    }

    private void setActualValue(Serializable pActualValue) {
        this.actualValue = ExceptionHelper.toUnModifiableCollection(pActualValue);
    }

    @Override
    public Serializable getTarget() {
        return target;
    }

    private void setTarget(Serializable pTarget) {
        this.target = ExceptionHelper.toUnModifiableCollection(pTarget);
    }

    // </editor-fold>

}
