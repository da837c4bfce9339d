/*
 * BaseException for an already closed process; each of its five constructors passes its arguments
 * to the matching BaseException constructor unchanged and adds no fields.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * プロセスが既にクローズされている場合に発生するException。
 */
public class ProcessAlreadyClosedException extends BaseException{

	/**
	 * コンストラクタ。
	 */
	public ProcessAlreadyClosedException() {
		super();
	}

	/**
	 * コンストラクタ。
	 */
	public ProcessAlreadyClosedException(String pMessage) {
		super(pMessage);
	}

	/**
	 * 
	 * @param pMessage
	 * @param pCause
	 */
	public ProcessAlreadyClosedException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	/**
	 * 
	 * @param pCause
	 */
	public ProcessAlreadyClosedException(Throwable pCause) {
		super(pCause);
	}

	/**
	 * 
	 * @param pClassName
	 * @param pMethodName
	 * @param pCause
	 */
	public ProcessAlreadyClosedException(String pClassName, String pMethodName, Throwable pCause) {
		// Class name, method name and cause go to BaseException as given.
		super(pClassName, pMethodName, pCause);
	}
}
