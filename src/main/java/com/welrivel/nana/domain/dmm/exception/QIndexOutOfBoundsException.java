/*
 * IndexOutOfBoundsException that also carries an exception code, a target and expected and actual
 * values, exposed through IExceptionCodeThrowable. The superclass is given only a message here, so
 * no constructor records a cause.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QIndexOutOfBoundsException extends IndexOutOfBoundsException implements IExceptionCodeThrowable {
    private static final long serialVersionUID = 1L;

    private AbsExceptionCode exceptionCode;

    private Serializable expectedValue;

    private Serializable actualValue;

    private Serializable target;

    /**
     * Copies code and context from the source without chaining it as the cause. A null source
     * leaves the four values null and keeps only the message.
     */
    public QIndexOutOfBoundsException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pMessage);
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    public QIndexOutOfBoundsException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue) {
        // super() leaves the message null.
        super();
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

    /**
     * Values are stored in the order code, expected, actual, target. Each setter writes only its
     * own field, so the order does not affect the result.
     */
    public QIndexOutOfBoundsException(Serializable pTarget, AbsExceptionCode exceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pS) {
        super(pS);
        setExceptionCode(exceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
        setTarget(pTarget);
    }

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

	/**
	 * Public, unlike the other setters, so the target can be attached or replaced after
	 * construction. It passes through ExceptionHelper.toUnModifiableCollection like the
	 * constructor path.
	 */
	public void setTarget(Serializable pTarget) {
        this.target = ExceptionHelper.toUnModifiableCollection(pTarget);
    }
}
