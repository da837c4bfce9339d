/*
 * BaseException for a work item in execution, with a fixed serialVersionUID; each of its five
 * constructors forwards its arguments unchanged to the matching BaseException constructor and it
 * adds no state.
 */
package com.welrivel.nana.services.exception;

public class WorkItemIsExecutionException extends com.welrivel.nana.util.BaseException{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * コンストラクタ。
	 */
	public WorkItemIsExecutionException() {
		super();
	}

	/**
	 * コンストラクタ。
	 */
	public WorkItemIsExecutionException(String pMessage) {
		super(pMessage);
	}

	/**
	 * 
	 * @param pMessage
	 * @param pCause
	 */
	public WorkItemIsExecutionException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	/**
	 * 
	 * @param pCause
	 */
	public WorkItemIsExecutionException(Throwable pCause) {
		super(pCause);
	}

	/**
	 * 
	 * @param pClassName
	 * @param pMethodName
	 * @param pCause
	 */
	public WorkItemIsExecutionException(String pClassName, String pMethodName, Throwable pCause) {
		// Class name, method name and cause go to BaseException unchanged.
		super(pClassName, pMethodName, pCause);
	}

}
