/*
 * Exception subtype that turns a given cause into message text naming the cause's class, and logs
 * the cause at error level through the inherited per-class logger.
 */
package com.welrivel.nana.services.sysintegration.exception;

/**
 * 类功能说明 规划EJB接合模块，例外处理类
 */
public class CrmCallOutException extends SysWebServiceException {

	public CrmCallOutException() {
		super();
	}

	public CrmCallOutException(String pMessage) {
		super(pMessage);
	}

	/**
	 * Example: ("timeout", a SocketException) yields "timeout Exception
	 * name=java.net.SocketException", and a null cause throws NullPointerException here.
	 */
	public CrmCallOutException(String pMessage, Throwable pCause) {
		super(pMessage + " Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}

	public CrmCallOutException(Throwable pCause) {
		super("Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}
	

	public CrmCallOutException(String pClassName, String pMethodName, Throwable pCause) {
		super(pClassName + "."+pMethodName+" throwed exception '"+pCause.getClass().getName()+"'");
		getLog().error(getMessage(), pCause);
	}

	
}
