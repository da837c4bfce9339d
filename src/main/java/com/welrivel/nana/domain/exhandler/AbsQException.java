/*
 * Checked exception that carries an error code plus an optional expected value, actual value and
 * target, all typed Serializable. One constructor copies these four values from another
 * IExceptionCodeThrowable and chains it as the cause when it is also a Throwable. The other
 * constructors set only the code, with an optional message and cause. The value setters pass
 * through ExceptionHelper, so a Collection argument is stored as an unmodifiable view rather than
 * the caller's own collection.
 */
package com.welrivel.nana.domain.exhandler;

import java.io.Serializable;

/**
 * 可以多参数抛出的父异常。具备 IExceptionCodeThrowable 所有特点。
 * 
 */
public abstract class AbsQException extends Exception implements
		IExceptionCodeThrowable {

	/**
	 * 错误代码
	 */
	private AbsExceptionCode exceptionCode;

	/**
	 * cause 时可能会为空
	 */
	private Serializable expectedValue;

	/**
	 * cause 时可能为空
	 */
	private Serializable actualValue;

	/**
	 * cause 时可能为空
	 */
	private Serializable target;

	/**
	 * cause 是IExceptionCodeThrowable 实例 时使用
	 * 
	 * @param pIExceptionCodeThrowable
	 * @param pMessage
	 */
	public AbsQException(IExceptionCodeThrowable pIExceptionCodeThrowable,
			String pMessage) {

		// A non-Throwable implementation is not chained, so the cause is null and only its four
		// values are copied below.
		super(pMessage,
				pIExceptionCodeThrowable instanceof Throwable ? (Throwable) pIExceptionCodeThrowable
						: null);

		// With a null source the exception keeps only its message, and the code and all values
		// stay null.
		if (pIExceptionCodeThrowable == null) {
			return;
		}

		this.setActualValue(pIExceptionCodeThrowable.getActualValue());
		this.setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
		this.setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
		this.setTarget(pIExceptionCodeThrowable.getTarget());
	}

	public AbsQException(AbsExceptionCode pExceptionCode) {
		super();
		this.setExceptionCode(pExceptionCode);
	}

	public AbsQException(AbsExceptionCode pExceptionCode, String pMessage) {
		super(pMessage);
		this.setExceptionCode(pExceptionCode);
	}

	public AbsQException(AbsExceptionCode pExceptionCode, Throwable pCause) {
		super(pCause);
		this.setExceptionCode(pExceptionCode);
	}

	public AbsQException(AbsExceptionCode pExceptionCode, String pMessage,
			Throwable pCause) {
		super(pMessage, pCause);
		this.setExceptionCode(pExceptionCode);
	}

	/**
	 * Subclasses use these setters to attach details; a Collection argument is wrapped read-only,
	 * and other values are stored as given.
	 */
	protected void setExpectedValue(Serializable pExpectedValue) {
		this.expectedValue = ExceptionHelper
				.toUnModifiableCollection(pExpectedValue);
	}

	protected void setActualValue(Serializable pActualValue) {
		this.actualValue = ExceptionHelper
				.toUnModifiableCollection(pActualValue);
	}

	protected void setTarget(Serializable pTarget) {
		this.target = ExceptionHelper.toUnModifiableCollection(pTarget);
	}
	
	private void setExceptionCode(AbsExceptionCode pExceptionCode) {
		this.exceptionCode = pExceptionCode;
	}

	public AbsExceptionCode getExceptionCode() {
		return exceptionCode;
	}

	public Serializable getExpectedValue() {
		return this.expectedValue;
	}

	public Serializable getActualValue() {
		return this.actualValue;
	}

	public Serializable getTarget() {
		return this.target;
	}

}
