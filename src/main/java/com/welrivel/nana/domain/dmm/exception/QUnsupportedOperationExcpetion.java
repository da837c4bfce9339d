/*
 * Signals an unsupported operation while carrying an exception code and target, expected and
 * actual values readable through the IExceptionCodeThrowable getters. Constructors pair these four
 * values with a message, a cause, both or neither, and store them through private setters, so they
 * cannot change after construction. Expected and actual values pass through
 * ExceptionHelper.toUnModifiableCollection, while the target is kept as passed.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QUnsupportedOperationExcpetion extends UnsupportedOperationException implements IExceptionCodeThrowable {
	private static final long serialVersionUID = 1L;
	private AbsExceptionCode exceptionCode;
	private Serializable expectedValue;
	private Serializable actualValue;
	private Serializable target;

	public QUnsupportedOperationExcpetion(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
		// The source becomes the cause only when it is also a Throwable; otherwise the cause is
		// null. When the source itself is null, only the message is set and the four fields stay
		// null.
		super(pMessage, pIExceptionCodeThrowable instanceof Throwable? (Throwable)pIExceptionCodeThrowable:null);
		if(pIExceptionCodeThrowable != null) {
			this.setActualValue(pIExceptionCodeThrowable.getActualValue());
			this.setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
			this.setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
			this.setTarget(pIExceptionCodeThrowable.getTarget());
		}
	}


	public QUnsupportedOperationExcpetion(Serializable pTarget,AbsExceptionCode pExceptionCode,Serializable pExpectedValue, Serializable pActualValue) {
		// No message and no cause, so getMessage returns null unless a subclass overrides it.
		super();
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
		this.setTarget(pTarget);
	}



	


	public QUnsupportedOperationExcpetion(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue,
			String pMessage) {
		super(pMessage);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
		this.setTarget(pTarget);
	}


	public QUnsupportedOperationExcpetion(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue,
			Throwable pCause) {
		// With a non-null cause, RuntimeException takes the cause's toString() as this exception's
		// message; with a null cause the message is null.
		super(pCause);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
		this.setTarget(pTarget);
	}


	public QUnsupportedOperationExcpetion(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue,
			String pMessage, Throwable pCause) {
		super(pMessage, pCause);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
		this.setTarget(pTarget);
	}


	@Override
	public AbsExceptionCode getExceptionCode() {
		return this.exceptionCode;
	}
	private void setExceptionCode(AbsExceptionCode pExceptionCode) {
		this.exceptionCode = pExceptionCode;
	}


	@Override
	public Serializable getExpectedValue() {
		return this.expectedValue;
	}
	/**
	 * Private, so expected, actual and target values are fixed once a constructor returns.
	 */
	private void setExpectedValue(Serializable pExpectedValue) {
		this.expectedValue = ExceptionHelper.toUnModifiableCollection(pExpectedValue);
	}


	@Override
	public Serializable getActualValue() {
		return this.actualValue;
	}
	private void setActualValue(Serializable pActualValue) {
		this.actualValue = ExceptionHelper.toUnModifiableCollection(pActualValue);
	}


	@Override
	public Serializable getTarget() {
		return this.target;
	}
	/**
	 * Stored by reference without the helper, so later changes to the passed object show through
	 * getTarget.
	 */
	private void setTarget(Serializable pTarget) {
		this.target = pTarget;
	}

}
