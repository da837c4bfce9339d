/*
 * Checked IOException variant that carries an exception code, expected and actual values and a
 * target, so I/O failures can be reported through IExceptionCodeThrowable; callers must declare or
 * catch it. All setters are private, so the four values are fixed once a constructor returns.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.IOException;
import java.io.Serializable;

public class QIOException extends IOException implements IExceptionCodeThrowable {
    private static final long serialVersionUID = 1L;
    
    private AbsExceptionCode exceptionCode;

    private Serializable expectedValue;

    private Serializable actualValue;

    private Serializable target;


    /**
     * Keeps the message and the source's code and context, but does not set the source as the
     * cause. With a null source only the message is kept.
     */
    public QIOException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pMessage);
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    /**
     * super() leaves the message and cause unset, so getMessage() returns null.
     */
    public QIOException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        super();
        setExceptionCode(pExceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    public QIOException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pS) {
        super(pS);
        setExceptionCode(pExceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    @Override
    public AbsExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    /**
     * Private, like every setter in this class, unlike the public setTarget on QClassCastException
     * and QIndexOutOfBoundsException.
     */
    private void setExceptionCode(AbsExceptionCode pExceptionCode) {
        this.exceptionCode = pExceptionCode;
    }

    @Override
    public Serializable getExpectedValue() {
        return expectedValue;
    }

    private void setExpectedValue(Serializable pExpectedValue) {
        // Each context value goes through ExceptionHelper.toUnModifiableCollection before it is
        // stored, matching the other exceptions in this package.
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

}
