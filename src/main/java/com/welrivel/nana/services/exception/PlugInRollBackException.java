/*
 * ServiceException for plug-in failures that also carries a handler ID and implements
 * IPlugInCodeThrowable, so one instance can be passed as e to another's first constructor. That
 * constructor copies code and handler ID from e; the others take target, code, optional message
 * and cause, and handler ID explicitly, setting them after the ServiceException constructor so
 * that iniCode cannot replace them.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.plugin.exception.IPlugInCodeThrowable;

import java.io.Serializable;

/**
 * PlugIn内で、トランザクションをロールバックするためのException。
 */
public class PlugInRollBackException extends ServiceException implements IPlugInCodeThrowable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returned by getHandlerId; null when the instance was built from a null e.
	 */
	private String handlerId;
	
	/**
	 * @param e 例外コードとハンドラIDの取得元
	 * @param errorMes
	 */
	public PlugInRollBackException(
		IPlugInCodeThrowable e,
		String errorMes) {
		// e becomes the cause only when it is also a Throwable; otherwise the cause is null, which
		// ServiceException(String, Throwable) accepts.
		super(errorMes, e instanceof Throwable ? (Throwable)e : null);
		if(e != null) {
			// Runs iniCode on e even if e is not a Throwable, so code, target and values come from
			// e whenever it implements IExceptionCodeThrowable.
			this.iniCode(e);
			this.handlerId = e.getHandlerId();
		}
	}

	/**
	 * @param pTarget
	 * @param pExceptionCode
	 * @param handlerId
	 */
	public PlugInRollBackException(
		Serializable pTarget,
		AbsExceptionCode pExceptionCode,
		String handlerId) {
		// No explicit super call, so the protected no-argument ServiceException constructor runs
		// without a message or log entry; a null pExceptionCode keeps the default code because
		// setExceptionCode ignores null.
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.handlerId = handlerId;
	}

	/**
	 * @param pTarget
	 * @param pExceptionCode
	 * @param pMessage
	 * @param handlerId
	 */
	public PlugInRollBackException(
		Serializable pTarget,
		AbsExceptionCode pExceptionCode,
		String pMessage,
		String handlerId) {
		super(pMessage);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.handlerId = handlerId;
	}
	
	/**
	 * @param pTarget
	 * @param pExceptionCode
	 * @param pMessage
	 * @param pCause
	 * @param handlerId
	 */
	public PlugInRollBackException(
		Serializable pTarget,
		AbsExceptionCode pExceptionCode,
		String pMessage,
		Throwable pCause,
		String handlerId) {
		super(pMessage, pCause);
		this.setTarget(pTarget);
		this.setExceptionCode(pExceptionCode);
		this.handlerId = handlerId;
	}
	
	/**
	 * 
	 * 
	 * @param pExpectedValue
	 */
	public void setExpectedValue(Serializable pExpectedValue) {
		// Overrides only to make the protected setter public, so the expected value can be filled
		// after construction.
		super.setExpectedValue(pExpectedValue);
	}

	/**
	 * 
	 * 
	 * @param pActualValue
	 */
	public void setActualValue(Serializable pActualValue) {
		super.setActualValue(pActualValue);
	}
	
	public String getHandlerId() {
		return this.handlerId;
	}
}
