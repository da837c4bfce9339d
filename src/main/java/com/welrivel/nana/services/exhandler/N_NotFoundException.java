/*
 * Carries a not-found failure together with four extra values: an exception code, an expected
 * value, an actual value and a target object. Callers read these back through the
 * IExceptionCodeThrowable getters. One constructor copies all four from another
 * IExceptionCodeThrowable and chains that object as the cause. The other constructors take the
 * four as arguments and differ only in what they hand to NotFoundException. Each constructor calls
 * super first and then sets the fields through the public setters, which also let callers change
 * them after construction.
 */
package com.welrivel.nana.services.exhandler;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;
import com.welrivel.nana.services.exception.NotFoundException;

import java.io.Serializable;

/**
 * <p>Title: N_NotFoundException </p>
 * <p>Description: Not Found 領域異常處理元件</p>
 */
public class N_NotFoundException extends NotFoundException implements IExceptionCodeThrowable{
	/**
	 * Field serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Returned by getExceptionCode; it stays null unless a constructor or setter supplies it.
	 */
	private AbsExceptionCode exceptionCode;
	private Serializable expectedValue;
	private Serializable actualValue;
	private Serializable target;

	/**
	 * With a null source, the cause is null and all four fields stay null. A source that
	 * implements the interface but is not a Throwable still has its four values copied, but it is
	 * not chained as the cause.
	 */
	public N_NotFoundException(IExceptionCodeThrowable pIExceptionCodeThrowable,String pMessage) {
		// instanceof is false for null, so a null source yields a null cause instead of failing on
		// the cast.
		super(pMessage, pIExceptionCodeThrowable instanceof Throwable ? (Throwable)pIExceptionCodeThrowable : null);
		if(pIExceptionCodeThrowable != null) {
			this.setActualValue(pIExceptionCodeThrowable.getActualValue());
			this.setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
			this.setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
			this.setTarget(pIExceptionCodeThrowable.getTarget());			
		}
	}

	/**
	 * Leaves the message and cause to NotFoundException's no-argument constructor and only fills
	 * in the four values.
	 */
	public N_NotFoundException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue) {
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
	}

	public N_NotFoundException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, String pMessage) {
		super(pMessage);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
	}

	public N_NotFoundException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, 
            String pMessage, Throwable pCause) {
		super(pMessage, pCause);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
	}

	public N_NotFoundException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, Throwable pCause) {
		super(pCause);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
	}

	public N_NotFoundException(Serializable pTarget, AbsExceptionCode pExceptionCode,
			Serializable pExpectedValue, Serializable pActualValue, 
            String pClassName, String pMethodName, Throwable pCause) {
		
		// Passes a class name and a method name up to NotFoundException in place of a plain
		// message.
		super(pClassName, pMethodName, pCause);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.setExpectedValue(pExpectedValue);
		this.setActualValue(pActualValue);
	}

	public AbsExceptionCode getExceptionCode() {
		return exceptionCode;
	}

    public void setExceptionCode(AbsExceptionCode pExceptionCode){
    	exceptionCode = pExceptionCode;
    }

	public Serializable getExpectedValue(){
		return expectedValue;
    }

    public void setExpectedValue(Serializable pExpectedValue) {
    	expectedValue = pExpectedValue;
    }

    public Serializable getActualValue(){
    	return actualValue;
    }

	public void setActualValue(Serializable pActualValue) {
		actualValue = pActualValue;
	}

	public Serializable getTarget() {
		return target;
	}

	public void setTarget(Serializable pTarget) {
		target = pTarget;
	}

}
