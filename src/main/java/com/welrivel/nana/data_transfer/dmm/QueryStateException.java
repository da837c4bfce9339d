/*
 * Signals a query that cannot be built in its current state, carrying an exception code plus the
 * offending target and the expected and actual values. Each constructor passes the code, message
 * or cause to AbsQException, and all but the first then record those three details through
 * inherited setters.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QueryStateException	extends AbsQException {

	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------
	
	/** Serial Version UID be used for Serialization */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------
	
	public QueryStateException(IExceptionCodeThrowable pObj, String pMsg) {
		// Builds from a code-bearing object and a message; target, expected and actual values are
		// not set here.
		super(pObj, pMsg);
	}
	
	public QueryStateException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, String pMessage) {
		super(pExceptionCode, pMessage);
		setTarget(pTarget);
		setExpectedValue(pExpectedValue);
		setActualValue(pActualValue);
	}

	public QueryStateException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
		// The message-only, cause-only and message-plus-cause variants differ only in which
		// AbsQException constructor runs first.
		super(pExceptionCode, pCause);
		setTarget(pTarget);
		setExpectedValue(pExpectedValue);
		setActualValue(pActualValue);
	}

	public QueryStateException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) {
		super(pExceptionCode, pMessage, pCause);
		setTarget(pTarget);
		setExpectedValue(pExpectedValue);
		setActualValue(pActualValue);
	}

}
