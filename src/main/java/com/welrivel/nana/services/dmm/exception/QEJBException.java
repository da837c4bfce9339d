package com.welrivel.nana.services.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;
import com.welrivel.nana.services.exception.ServiceException;

import java.io.Serializable;

/**
 * Service-layer exception carrying the same code, target, expected and actual values as the Q
 * exceptions; since it implements IExceptionCodeThrowable, it can itself be passed to their
 * copying constructors.
 */
public class QEJBException extends ServiceException implements IExceptionCodeThrowable
{
	private static final long serialVersionUID = 1L;
	private AbsExceptionCode exceptionCode;//exception code
	/**
	 * These are typed Serializable so the exception, itself Serializable as a Throwable, can still
	 * be serialized with the values attached.
	 */
	private Serializable expectedValue;//field expected value
	private Serializable actualValue;//field actual value
	private Serializable target;//field exception occured

	public QEJBException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage)
	{
		// The source is chained as the cause only when it is a Throwable; otherwise the cause is
		// null and only its values are carried over.
		super(pMessage, pIExceptionCodeThrowable instanceof Throwable ? (Throwable) pIExceptionCodeThrowable : null);
		
		// A null source leaves code, target, expected and actual values all null.
		if (pIExceptionCodeThrowable != null)
		{
			this.setActualValue(pIExceptionCodeThrowable.getActualValue());
			this.setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
			this.setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
			this.setTarget(pIExceptionCodeThrowable.getTarget());
		}
	}
    
    /**
     * @param pExceptionCode
     * @param pExpectedValue
     * @param pActualValue
     * @param pTarget
     */
    public QEJBException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue) 
    {
    	// No message and no cause here; only the four values describe the failure.
    	super();
    	this.setTarget(pTarget);
    	this.setExceptionCode(pExceptionCode);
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
    public QEJBException(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,String pMessage)
    {
    	super(pMessage);
    	this.setTarget(pTarget);
    	this.setExceptionCode(pExceptionCode);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }
    
    /**
     * @param pExceptionCode
     * @param pExpectedValue
     * @param pActualValue
     * @param pTarget
     * @param pMessage
     * @param pCause
     */
    public QEJBException(Serializable pTarget,AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,String pMessage, Throwable pCause)
    {
    	super(pMessage, pCause);
    	this.setTarget(pTarget);
    	this.setExceptionCode(pExceptionCode);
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
    public QEJBException(Serializable pTarget, AbsExceptionCode pExceptionCode, Serializable pExpectedValue,Serializable pActualValue,Throwable pCause) 
    {
    	super(pCause);
    	this.setTarget(pTarget);
    	this.setExceptionCode(pExceptionCode);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
    }

	/**
	 * @param pClassName
	 * @param pMethodName
	 * @param pCause
	 * @param pTarget
	 * @param pExceptionCode
	 * @param pExpectedValue
	 * @param pActualValue
	 */
	public QEJBException(
			Serializable pTarget,
			AbsExceptionCode pExceptionCode, 
			Serializable pExpectedValue, 
			Serializable pActualValue, 
			String pClassName, 
			String pMethodName,
			Throwable pCause) 
	{
		// Class and method names go to ServiceException in place of a message.
		super(pClassName, pMethodName, pCause);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
    	this.setExpectedValue(pExpectedValue);
    	this.setActualValue(pActualValue);
	}

	/**
	 * @return the exceptionCode
	 */
	public AbsExceptionCode getExceptionCode() 
	{
		return exceptionCode;
	}

	/**
	 * @param pExceptionCode the exceptionCode to set
	 */
	public void setExceptionCode(AbsExceptionCode pExceptionCode) 
	{
		this.exceptionCode = pExceptionCode;
	}

	/**
	 * @return the expectedValue
	 */
	public Serializable getExpectedValue() 
	{
		return expectedValue;
	}

	/**
	 * @param pExpectedValue the expectedValue to set
	 */
	public void setExpectedValue(Serializable pExpectedValue) 
	{
		this.expectedValue = pExpectedValue;
	}

	/**
	 * @return the actualValue
	 */
	public Serializable getActualValue() 
	{
		return actualValue;
	}

	/**
	 * @param pActualValue the actualValue to set
	 */
	public void setActualValue(Serializable pActualValue) 
	{
		this.actualValue = pActualValue;
	}

	/**
	 * @return the target
	 */
	public Serializable getTarget() 
	{
		return target;
	}

	/**
	 * @param pTarget the target to set
	 */
	public void setTarget(Serializable pTarget) 
	{
		this.target = pTarget;
	}
	
}
