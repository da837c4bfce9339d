/*
 * Holds an exception code plus target, expected and actual values alongside the standard
 * SQLException reason, SQL state and vendor code, and exposes them through the
 * IExceptionCodeThrowable getters. Every constructor stores these values through the setters,
 * which pass target, expected and actual values through ExceptionHelper.toUnModifiableCollection
 * before keeping them.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;
import java.sql.SQLException;

public class QSQLException extends SQLException implements IExceptionCodeThrowable {
	private static final long serialVersionUID = 1L;
	private AbsExceptionCode exceptionCode;
	private Serializable expectedValue;
	private Serializable actualValue;
	private Serializable target;

	/**
	 * Copies the code and the three values from another IExceptionCodeThrowable; when that
	 * argument is null, only the message is set and all four fields stay null. The source is not
	 * recorded as the cause.
	 */
	public QSQLException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
		super(pMessage);
		if (pIExceptionCodeThrowable != null) {
			setActualValue(pIExceptionCodeThrowable.getActualValue());
			setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
			setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
			setTarget(pIExceptionCodeThrowable.getTarget());
		}
	}

	public QSQLException(AbsExceptionCode pExceptionCode, String pMessage) {
		super(pMessage);
		setExceptionCode(pExceptionCode);
	}

	public QSQLException(AbsExceptionCode pExceptionCode, String pReason, String SQLState) {
		super(pReason, SQLState);
		setExceptionCode(pExceptionCode);

	}

	public QSQLException(AbsExceptionCode pExceptionCode, String pReason, String SQLState, int pVendorCode) {
		super(pReason, SQLState, pVendorCode);
		setExceptionCode(pExceptionCode);
	}

	/**
	 * No message is passed, so SQLException's no-argument constructor leaves the reason and SQL
	 * state null and the vendor code 0.
	 */
	public QSQLException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,
			Serializable pActualValue) {
		setExceptionCode(pExceptionCode);
		setTarget(pTarget);
		setExpectedValue(pExpectedValue);
		setActualValue(pActualValue);
	}

	public QSQLException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,
			Serializable pActualValue, String pMessage) {
		super(pMessage);
		setExceptionCode(pExceptionCode);
		setTarget(pTarget);
		setExpectedValue(pExpectedValue);
		setActualValue(pActualValue);
	}

	/**
	 * Protected, so a subclass can replace the value after construction; like the other two
	 * Serializable setters, it routes the value through the helper rather than storing it
	 * directly.
	 */
	protected void setExpectedValue(Serializable pExpectedValue) {
		this.expectedValue = ExceptionHelper.toUnModifiableCollection(pExpectedValue);
	}

	protected void setActualValue(Serializable pActualValue) {
		this.actualValue = ExceptionHelper.toUnModifiableCollection(pActualValue);
	}

	protected void setTarget(Serializable pTarget) {
		this.target = ExceptionHelper.toUnModifiableCollection(pTarget);
	}

	/**
	 * The code is stored as given, with no conversion.
	 */
	private void setExceptionCode(AbsExceptionCode pExceptionCode) {
		this.exceptionCode = pExceptionCode;
	}

	@Override
	public AbsExceptionCode getExceptionCode() {
		return this.exceptionCode;
	}

	@Override
	public Serializable getExpectedValue() {
		return this.expectedValue;
	}

	@Override
	public Serializable getActualValue() {
		return this.actualValue;
	}

	@Override
	public Serializable getTarget() {
		return this.target;
	}

}
