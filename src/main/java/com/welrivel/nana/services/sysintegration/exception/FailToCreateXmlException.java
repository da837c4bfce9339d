/*
 * Exception for failed XML creation that adds nothing to BaseException, and each constructor
 * forwards its arguments unchanged, including the class-name, method-name and cause form.
 */
package com.welrivel.nana.services.sysintegration.exception;

import com.welrivel.nana.util.BaseException;

/**
 * XML创建错误例外处理
 */
public class FailToCreateXmlException extends BaseException {

	public FailToCreateXmlException() {
		super();
	}

	public FailToCreateXmlException(String pMessage) {
		super(pMessage);
	}

	public FailToCreateXmlException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public FailToCreateXmlException(Throwable pCause) {
		super(pCause);
	}
	
	public FailToCreateXmlException(String pClassName,String pMethodName,Throwable pCause) {
		super(pClassName,pMethodName,pCause);
	}
}
