/*
 * Base unchecked EJB exception for service errors that carries an exception code plus optional
 * target, expected and actual values, and logs its message at error level when built from a cause.
 * Each cause-taking constructor first builds the message from the cause's class name, then calls
 * iniCode, which copies code, target and values from a cause implementing IExceptionCodeThrowable
 * and otherwise resets the code to OT_CMN_OLD_EXCEPTION. Subclasses then set their own values
 * through the protected setters, where a null code is ignored.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * サービス関係のExceptionの基底となるException。
 */
public class ServiceException extends EJBException implements IExceptionCodeThrowable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is not serialized; getLog recreates it lazily after deserialization.
	 */
	private transient NaNaLog log;

	/**
	 * Default code kept when no cause or setter supplies another.
	 */
	private AbsExceptionCode exceptionCode = OtherExceptionCode.OT_CMN_OLD_EXCEPTION;
	private Serializable expectedValue;
	private Serializable actualValue;
	private Serializable target;
	
	/**
 * log プロパティ。
 * @return NaNaLog
 */
protected NaNaLog getLog() {
	if (log == null) {
		log = NaNaLogFactory.getLog(ServiceException.class);
	}
	return log;
}

/**
	 * コンストラクタ。
	 */
	protected ServiceException() {
		super();
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param pMessage エラーメッセージ。
	 */
	public ServiceException(String pMessage) {
		super(pMessage);
	}

	/**
 * コンストラクタ・コメント。
 * @param pMessage java.lang.String
 * @param pCause java.lang.Throwable
 */
public ServiceException(String pMessage, Throwable pCause) {
	// The only constructor that tolerates a null cause: the message is then pMessage alone and
	// iniCode takes its default branch. Example: "save failed" with an IOException gives "save
	// failed Exception name=java.io.IOException".
	super(pCause == null ? pMessage : pMessage + " Exception name=" + pCause.getClass().getName());
	// Must follow super, and any setExceptionCode call by a subclass must follow this, because
	// iniCode overwrites the code.
	this.iniCode(pCause);

	if (getLog().isErrorEnabled()) {
		getLog().error(getMessage(), pCause);
	}
}
	/**
	 * コンストラクタ。
	 * 
	 * @param pCause java.lang.Throwable
	 */
	public ServiceException(Throwable pCause) {
		// getClass is called on pCause, so a null cause throws NullPointerException.
		super("Exception name=" + pCause.getClass().getName());
		this.iniCode(pCause);
		if (getLog().isErrorEnabled()) {
			getLog().error(getMessage(), pCause);
		}
	}

	/**
 * コンストラクタ・コメント。
 * @param pClassName java.lang.String
 * @param pMethodName java.lang.String
 * @param pCause java.lang.Throwable
 */
public ServiceException(String pClassName, String pMethodName, Throwable pCause) {
	// Example: class "Foo", method "bar" and a NullPointerException cause give "Foo.bar throwed
	// exception 'java.lang.NullPointerException'".
	super(
		pClassName
			+ "."
			+ pMethodName
			+ " throwed exception '"
			+ pCause.getClass().getName()
			+ "'");

	this.iniCode(pCause);

	if (getLog().isErrorEnabled()) {
		getLog().error(getMessage(), pCause);
	}
}
	/**
	 * 
	 * 
	 * @return AbsExceptionCode
	 */
	public AbsExceptionCode getExceptionCode() {
		return exceptionCode;
	}
	
	/**
	 * 
	 * 
	 * @return Serializable
	 */
	public Serializable getExpectedValue() {
		return expectedValue;
	}
	
	/**
	 * 
	 * 
	 * @return Serializable
	 */
	public Serializable getActualValue() {
		return actualValue;
	}
	
	/**
	 * 
	 * 
	 * @return Serializable
	 */
	public Serializable getTarget() {
		return target;
	}
	
	/**
	 * nullの場合は現在の値を保持する。
	 * 
	 * @param pExceptionCode
	 */
	protected void setExceptionCode(AbsExceptionCode pExceptionCode) {
		// A null argument keeps the current code, so the field never becomes null through this
		// setter.
		if (pExceptionCode != null) {
			this.exceptionCode = pExceptionCode;
		}
	}
	
	/**
	 * 
	 * 
	 * @param pExpectedValue
	 */
	protected void setExpectedValue(Serializable pExpectedValue) {
		this.expectedValue = pExpectedValue;
	}

	/**
	 * 
	 * 
	 * @param pActualValue
	 */
	protected void setActualValue(Serializable pActualValue) {
		this.actualValue = pActualValue;
	}

	/**
	 * 
	 * 
	 * @param pTarget
	 */
	protected void setTarget(Serializable pTarget) {
		this.target = pTarget;
	}

	/**
	 * 原因が例外コードを持つ場合はその内容を引き継ぎ、それ以外は既定のコードを設定する。
	 * 
	 * @param pCause
	 */
	protected void iniCode(Object pCause) {
		// Copies all four fields from the cause, so null values on the cause overwrite anything
		// set earlier; a null cause fails instanceof and falls to the else branch.
		if(pCause instanceof IExceptionCodeThrowable) {
			this.target =  ((IExceptionCodeThrowable) pCause).getTarget();
			this.actualValue = ((IExceptionCodeThrowable) pCause).getActualValue();
			this.expectedValue = ((IExceptionCodeThrowable) pCause).getExpectedValue();
			this.exceptionCode = ((IExceptionCodeThrowable) pCause).getExceptionCode();
		} else {
			// Replaces any code set earlier, even one supplied by a subclass before this call.
			this.exceptionCode = OtherExceptionCode.OT_CMN_OLD_EXCEPTION;
		}
	}
}
