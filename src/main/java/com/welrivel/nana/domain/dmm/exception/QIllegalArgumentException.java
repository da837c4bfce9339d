/*
 * IllegalArgumentException that also carries an exception code, a target and the expected and
 * actual values of the rejected argument, exposed through IExceptionCodeThrowable. Constructors
 * pass the message and cause to the standard superclass, then set the four values through private
 * setters, so the values cannot change afterwards. The copy constructor lets a code-carrying
 * exception be rethrown as this type without losing its context.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QIllegalArgumentException extends IllegalArgumentException implements IExceptionCodeThrowable {

    private static final long serialVersionUID = 1L;

    private AbsExceptionCode exceptionCode;

    private Serializable expectedValue;

    private Serializable actualValue;

    private Serializable target;

    

    public QIllegalArgumentException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        // Chains the source as the cause only when it is a Throwable. For example, wrapping a
        // QIOException keeps it reachable through getCause() while its code and values are copied
        // below. A null source yields a null cause and four null values.
        super(pMessage, ((pIExceptionCodeThrowable instanceof Throwable) ? (Throwable) pIExceptionCodeThrowable : null));
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    public QIllegalArgumentException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        // Message and cause stay unset, so getMessage() is null.
        super();
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    public QIllegalArgumentException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
        super(pMessage, pCause);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    public QIllegalArgumentException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage) {
        super(pMessage);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }
    public QIllegalArgumentException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
        // Throwable(Throwable) derives the message from the cause. A cause of new
        // IOException("disk") gives the message "java.io.IOException: disk", and a null cause
        // gives null.
        super(pCause);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    // <editor-fold defaultstate="" desc="Getter & Setter">

    @Override
    public AbsExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    private void setExceptionCode(AbsExceptionCode pExceptionCode) {
        this.exceptionCode = pExceptionCode;
    }

    @Override
    public Serializable getExpectedValue() {
        return expectedValue;
    }

    private void setExpectedValue(Serializable pExpectedValue) {
        // Context values pass through ExceptionHelper.toUnModifiableCollection before being
        // stored, the same as in the other exceptions of this package.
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
