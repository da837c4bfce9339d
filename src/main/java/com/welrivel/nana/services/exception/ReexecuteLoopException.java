/*
 * BaseException that carries a map describing the loop history of a re-execution; all three
 * constructors require the map argument, which may be null.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 同じ業務が再実行ループに回る場合発生するException。
 */
public class ReexecuteLoopException extends BaseException{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as passed, not copied; null until a constructor or getLoopHistory supplies a map.
	 */
	private java.util.Map loopHistory = null; 
	
	/**
	 * @param pMessage
	 * @param pLoopHistoryHistoryMap
	 */
	public ReexecuteLoopException(
		String pMessage,
		java.util.Map pLoopHistoryHistoryMap) {
		super(pMessage);
		loopHistory = pLoopHistoryHistoryMap;
	}

	/**
	 * @param pMessage
	 * @param pCause
	 * @param pLoopHistoryHistoryMap
	 */
	public ReexecuteLoopException(
		String pMessage,
		Throwable pCause,java.util.Map pLoopHistoryHistoryMap) {
		super(pMessage, pCause);
		loopHistory = pLoopHistoryHistoryMap;
	}

	/**
	 * @param pCause
	 * @param pLoopHistoryHistoryMap
	 */
	public ReexecuteLoopException(
		Throwable pCause,java.util.Map pLoopHistoryHistoryMap) {
		super(pCause);
		loopHistory = pLoopHistoryHistoryMap;
	}

	/**
	 * 未設定の場合は空のMapを返す。
	 * @return
	 */
	public java.util.Map getLoopHistory() {
		// Lazily creates and keeps an empty HashMap, so callers get a non-null map and later calls
		// return that same instance.
		if (loopHistory == null) {
			loopHistory = new java.util.HashMap();
		}
		return loopHistory;
	}
}
