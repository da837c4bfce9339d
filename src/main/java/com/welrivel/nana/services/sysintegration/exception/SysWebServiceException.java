/*
 * Base of the call-in and call-out exceptions. Constructors that take a cause store a message
 * holding the cause's class name and log the cause at error level. Callers may attach an XML
 * message afterwards, which reads as empty until set.
 */
package com.welrivel.nana.services.sysintegration.exception;

import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 类功能说明 规划EJB接合模块，例外处理类
 */
public class SysWebServiceException extends FailToInvokeAppException {

	/**
	 * Transient, so a deserialized exception starts with null and getLog rebuilds the logger on
	 * first use.
	 */
	private transient NaNaLog log ;
	private String  XmlMessage="";
	public SysWebServiceException() {
		super();
	}
	/**
	 * Uses getClass, so a subclass logs under its own class name.
	 */
	protected NaNaLog getLog(){
		if(log==null)
			log=NaNaLogFactory.getLog(getClass());
		return log;
	}
	public SysWebServiceException(String pMessage) {
		super(pMessage);
	}

	public SysWebServiceException(String pMessage, Throwable pCause) {
		super(pMessage + " Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}

	public SysWebServiceException(Throwable pCause) {
		super("Exception name="+pCause.getClass().getName());
		getLog().error(getMessage(), pCause);
	}

	public SysWebServiceException(String pClassName, String pMethodName, Throwable pCause) {
		super(pClassName + "."+pMethodName+" throwed exception '"+pCause.getClass().getName()+"'");
		getLog().error(getMessage(), pCause);
	}
	public String getXmlMessage() {
		return XmlMessage;
	}
	public void setXmlMessage(String pMsg) {
		XmlMessage = pMsg;
	}
	
	

}
