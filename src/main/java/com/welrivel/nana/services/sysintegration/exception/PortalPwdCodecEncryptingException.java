/*
 * BaseException subtype with no state of its own, whose five constructors forward message, cause,
 * or class name, method name and cause unchanged to the superclass.
 */
package com.welrivel.nana.services.sysintegration.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 类功能说明 无法加密
 */
public class PortalPwdCodecEncryptingException extends BaseException {

	public PortalPwdCodecEncryptingException() {
		super();
	}

	public PortalPwdCodecEncryptingException(String pMessage) {
		super(pMessage);
	}

	public PortalPwdCodecEncryptingException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public PortalPwdCodecEncryptingException(Throwable pCause) {
		super(pCause);
	}
	
	public PortalPwdCodecEncryptingException(String pClassName,String pMethodName,Throwable pCause) {
		super(pClassName,pMethodName,pCause);
	}
}
