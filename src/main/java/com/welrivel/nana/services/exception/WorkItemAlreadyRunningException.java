/*
 * BaseException for a work item that is already running; its five constructors forward message,
 * cause, or class and method names to BaseException and add no fields of their own.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class WorkItemAlreadyRunningException extends BaseException{

	/**
 * コンストラクタ。
 */
public WorkItemAlreadyRunningException() {
	super();
}

	/**
 * コンストラクタ。
 */
public WorkItemAlreadyRunningException(String pMessage) {
	super(pMessage);
}

	/**
 * 
 * @param pMessage
 * @param pCause
 */
public WorkItemAlreadyRunningException(String pMessage, Throwable pCause) {
	super(pMessage, pCause);
}

	/**
 * 
 * @param pCause
 */
public WorkItemAlreadyRunningException(Throwable pCause) {
	super(pCause);
}

	/**
 * 
 * @param pClassName
 * @param pMethodName
 * @param pCause
 */
public WorkItemAlreadyRunningException(String pClassName, String pMethodName, Throwable pCause) {
	// Class name, method name and cause go to BaseException unchanged.
	super(pClassName, pMethodName, pCause);
}
}
