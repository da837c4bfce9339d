package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 実行しようとしたプロセスが存在しない場合発生するException。
 */
public class InvalidProcessException extends BaseException{

	/**
	 * This field is transient, so getLog creates it again lazily after deserialization.
	 */
	private transient NaNaLog log;

	/**
 * log プロパティのリターン・ノート。
 * @return NaNaLog
 */
protected NaNaLog getLog() {
	if (log == null) {
		log = NaNaLogFactory.getLog(InvalidProcessException.class);
	}
	return log;
}
/**
 * log プロパティのインプリメンテーション・ノート。
 * @param pNewValue NaNaLog
 */
private void setLog(NaNaLog pNewValue) {
	this.log = pNewValue;
}
	/**
	 * コンストラクタ。
	 */
	public InvalidProcessException() {
		super();
	}
	/**
	 * コンストラクタ。
	 * 
	 * @param pMessage エラーメッセージ。
	 */
	public InvalidProcessException(String pMessage) {
		super(pMessage);
	}

	/**
 * コンストラクタ。
 * @param pMessage java.lang.String
 * @param pCause java.lang.Throwable
 */
public InvalidProcessException(String pMessage, Throwable pCause) {
	// The cause is not passed to the superclass; it appears only in the log and as its class name
	// in the message. pCause must not be null.
	super(pMessage + " Exception name=" + pCause.getClass().getName());
	if (getLog().isErrorEnabled()) {
		getLog().error(getMessage(), pCause);
	}
}
	/**
 * コンストラクタ。
 * 
 * @param pCause java.lang.Throwable
 */
public InvalidProcessException(Throwable pCause) {
	super("Exception name=" + pCause.getClass().getName());
	if (getLog().isErrorEnabled()) {
		getLog().error(getMessage(), pCause);
	}
}
	/**
 * コンストラクタ。
 * @param pClassName java.lang.String
 * @param pMethodName java.lang.String
 * @param pCause java.lang.Throwable
 */
public InvalidProcessException(String pClassName, String pMethodName, Throwable pCause) {
	// Message example: "Foo.run throwed exception 'java.lang.IllegalStateException'".
	super(pClassName + "." + pMethodName + " throwed exception '" + pCause.getClass().getName() + "'");
	if (getLog().isErrorEnabled()) {
		getLog().error(getMessage(), pCause);
	}
}
}
