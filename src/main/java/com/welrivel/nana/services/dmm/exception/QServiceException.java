/*
 * Service-layer exception carrying an exception code, the failing target, and expected and actual
 * values. It is declared as IExceptionCodeThrowable, so code that reads those four values can
 * accept it, such as QEJBException's wrapping constructor. Constructors differ only in whether a
 * message and a cause are passed along with the code to AbsQException.
 */
package com.welrivel.nana.services.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

public class QServiceException extends AbsQException implements IExceptionCodeThrowable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Passes an existing code-bearing throwable and a new message unchanged to the superclass;
	 * nothing else is set here.
	 */
	public QServiceException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage)
	{
		super(pIExceptionCodeThrowable, pMessage);
	}
    
    /**
     * @param pExceptionCode
     * @param pExpectedValue
     * @param pActualValue
     * @param pTarget
     */
    public QServiceException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue, Serializable pActualValue) 
    {
    	// Only the code goes to the superclass here, with no message or cause; the three values
    	// are then stored through inherited setters.
    	super(pExceptionCode);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    
    /**
     * @param pExceptionCode
     * @param pExpectedValue
     * @param pActualValue
     * @param pTarget
     * @param pMessage
     */
    public QServiceException(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,String pMessage)
    {
    	super(pExceptionCode,pMessage);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    
    /**
     * @param pExceptionCode
     * @param pExpectedValue
     * @param pActualValue
     * @param pTarget
     * @param pCause
     */
    public QServiceException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,Throwable pCause) 
    {
    	super(pExceptionCode,pCause);
    	this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }

	/**
	 * @param pTarget
	 * @param pExceptionCode
	 * @param pExpectedValue
	 * @param pActualValue
	 * @param pMessage
	 * @param pCause
	 */
	public QServiceException(
			Serializable pTarget,
			AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue,
			Serializable pActualValue,
			String pMessage, 
			Throwable pCause) 
	{
		// Fullest form: code, message and cause all reach the superclass in one call before the
		// three values are set.
		super(pExceptionCode, pMessage, pCause);
		this.setTarget(pTarget);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
	}

}
