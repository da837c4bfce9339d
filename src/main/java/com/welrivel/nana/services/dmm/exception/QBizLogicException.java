/*
 * Business-logic exception that records the failing target, an exception code, and the expected
 * and actual values. Each structured constructor hands the code, plus any message and cause, to
 * AbsQException first, then stores target, expected and actual value through inherited setters.
 * The first constructor instead passes another code-bearing throwable and a message straight to
 * the superclass.
 */
package com.welrivel.nana.services.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QBizLogicException extends AbsQException
{
	private static final long serialVersionUID = 1L;

	public QBizLogicException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage)
	{
		super(pIExceptionCodeThrowable, pMessage);
	}
    
    public QBizLogicException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue) 
    {
    	// The code goes to the superclass constructor because Java requires that call to come
    	// first; the three values can only be set afterwards.
    	super(pExceptionCode);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    
    public QBizLogicException(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,String pMessage)
    {
    	super(pExceptionCode,pMessage);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    public QBizLogicException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,Throwable pCause) 
    {
    	super(pExceptionCode,pCause);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    
    public QBizLogicException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue, String pMessage, Throwable pCause) 
    {
    	super(pExceptionCode, pMessage, pCause);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
}
