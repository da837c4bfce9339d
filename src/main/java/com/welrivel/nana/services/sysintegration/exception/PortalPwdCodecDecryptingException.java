/*
 * Thin BaseException subtype, and each of its five constructors passes its arguments unchanged to
 * the matching BaseException constructor, so message and cause handling happen there.
 */
package com.welrivel.nana.services.sysintegration.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 类功能说明 加密后无法解密
 */
public class PortalPwdCodecDecryptingException extends BaseException {

	public PortalPwdCodecDecryptingException() {
		super();
	}

	public PortalPwdCodecDecryptingException(String pMessage) {
		super(pMessage);
	}

	public PortalPwdCodecDecryptingException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public PortalPwdCodecDecryptingException(Throwable pCause) {
		super(pCause);
	}
	
	public PortalPwdCodecDecryptingException(String pClassName,String pMethodName,Throwable pCause) {
		super(pClassName,pMethodName,pCause);
	}
}
