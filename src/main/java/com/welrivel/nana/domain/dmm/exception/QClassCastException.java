/*
 * ClassCastException that also carries an exception code, the expected and actual classes and a
 * target, so a failed cast can be reported through IExceptionCodeThrowable like the other
 * exceptions here. ClassCastException offers only no-argument and message constructors, so none of
 * these constructors records a cause.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QClassCastException extends ClassCastException implements IExceptionCodeThrowable {

    private static final long serialVersionUID = 1L;
    private Serializable actualValue;
    private AbsExceptionCode exceptionCode;
    private Serializable expectedValue;
    private Serializable target;

    /**
     * Class objects are stored through the Serializable setters because Class implements
     * Serializable. The target stays null unless setTarget is called later.
     */
    @SuppressWarnings("rawtypes")
	public QClassCastException(AbsExceptionCode pExceptionCode, Class pExpectedValue, Class pActualValue) {
        setExceptionCode(pExceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    @SuppressWarnings("rawtypes")
	public QClassCastException(AbsExceptionCode pExceptionCode, Class pExpectedValue, Class pActualValue, String pS) {
        super(pS);
        setExceptionCode(pExceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    /**
     * Copies the source's code and values but does not chain the source as the cause, unlike
     * AbsQRuntimeException. A null source leaves all four values null.
     */
    public QClassCastException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        super(pMessage);
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    @SuppressWarnings("rawtypes")
	public QClassCastException(Serializable pTarget, AbsExceptionCode pExceptionCode, Class pExpectedValue, Class pActualValue, String pMessage) {
        super(pMessage);
        setTarget(pTarget);
        setExceptionCode(pExceptionCode);
        setExpectedValue(pExpectedValue);
        setActualValue(pActualValue);
    }

    @Override
    public Serializable getActualValue() {
        return actualValue;
    }

    @Override
    public AbsExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    @Override
    public Serializable getExpectedValue() {
        return expectedValue;
    }

    @Override
    public Serializable getTarget() {
        return target;
    }

	/**
	 * Unlike the other setters this one is public, so callers can attach a target after
	 * construction, for instance to an exception built by a constructor without a target
	 * parameter.
	 */
	public void setTarget(Serializable pTarget) {
        target = ExceptionHelper.toUnModifiableCollection(pTarget);
    }

    private void setActualValue(Serializable pActualValue) {
        actualValue = ExceptionHelper.toUnModifiableCollection(pActualValue);
    }

    private void setExceptionCode(AbsExceptionCode pExceptionCode) {
        exceptionCode = pExceptionCode;
    }

    private void setExpectedValue(Serializable pExpectedValue) {
        expectedValue = ExceptionHelper.toUnModifiableCollection(pExpectedValue);
    }
}
