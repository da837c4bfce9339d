/*
 * BaseException for an attempt to take back a work item that is not running; its five constructors
 * forward their arguments unchanged to BaseException and it holds no state of its own.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 実行中でないワークアイテムを取戻そうとした場合に発生するException
 */
public class WorkItemNotRunningException extends BaseException{

	/**
 * コンストラクタ。
 */
public WorkItemNotRunningException() {
	super();
}

	/**
 * コンストラクタ。
 */
public WorkItemNotRunningException(String pMessage) {
	super(pMessage);
}

	/**
 * 
 * @param pMessage
 * @param pCause
 */
public WorkItemNotRunningException(String pMessage, Throwable pCause) {
	super(pMessage, pCause);
}

	/**
 * 
 * @param pCause
 */
public WorkItemNotRunningException(Throwable pCause) {
	super(pCause);
}

	/**
 * 
 * @param pClassName
 * @param pMethodName
 * @param pCause
 */
public WorkItemNotRunningException(String pClassName, String pMethodName, Throwable pCause) {
	// Class name, method name and cause go to BaseException unchanged.
	super(pClassName, pMethodName, pCause);
}
}
