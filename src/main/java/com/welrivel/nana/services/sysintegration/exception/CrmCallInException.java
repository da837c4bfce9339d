/*
 * Exception subtype whose cause-taking constructors pass only a message to the superclass, built
 * from the cause's class name, and then log the cause at error level themselves.
 */
package com.welrivel.nana.services.sysintegration.exception;

/**
 *   Service Exception
 */
public class CrmCallInException extends SysWebServiceException {

	public CrmCallInException() {
		super();
	}

	public CrmCallInException(String pMessage) {
		super(pMessage);
	}

	public CrmCallInException(String pMessage, Throwable pCause) {
		super(pMessage + " Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}

	public CrmCallInException(Throwable pCause) {
		super("Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}
	

	/**
	 * Example: ("Svc", "run", an IOException) gives the message Svc.run throwed exception
	 * 'java.io.IOException'.
	 */
	public CrmCallInException(String pClassName, String pMethodName, Throwable pCause) {
		super(pClassName + "."+pMethodName+" throwed exception '"+pCause.getClass().getName()+"'");
		getLog().error(getMessage(), pCause);
	}
}
