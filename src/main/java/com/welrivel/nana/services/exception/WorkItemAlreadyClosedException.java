/*
 * BaseException raised when routing finds a work item already closed; each of its five
 * constructors passes its arguments to the matching BaseException constructor and adds no state.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 遷移先からのルーティングの結果ワークアイテムがすでにクローズされている場合に発生するException。
 */
public class WorkItemAlreadyClosedException extends BaseException{

	/**
 * コンストラクタ。
 */
public WorkItemAlreadyClosedException() {
	super();
}

	/**
 * コンストラクタ。
 */
public WorkItemAlreadyClosedException(String pMessage) {
	super(pMessage);
}

	/**
 * 
 * @param pMessage
 * @param pCause
 */
public WorkItemAlreadyClosedException(String pMessage, Throwable pCause) {
	super(pMessage, pCause);
}

	/**
 * 
 * @param pCause
 */
public WorkItemAlreadyClosedException(Throwable pCause) {
	super(pCause);
}

	/**
 * 
 * @param pClassName
 * @param pMethodName
 * @param pCause
 */
public WorkItemAlreadyClosedException(String pClassName, String pMethodName, Throwable pCause) {
	// Class name, method name and cause go to BaseException unchanged.
	super(pClassName, pMethodName, pCause);
}
}
