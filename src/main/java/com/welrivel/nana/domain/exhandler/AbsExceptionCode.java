/*
 * Error-code type built on AbsEnumType from a string value; the protected constructor limits
 * construction to subclasses and this package.
 */
package com.welrivel.nana.domain.exhandler;

import com.welrivel.nana.domain.AbsEnumType;

public class AbsExceptionCode extends AbsEnumType {

	
	private static final long serialVersionUID = 1L;

	/**
	 * 错误码最大长度
	 */
	public static int MAX_CODE_LENGTH = 60;
	
	protected AbsExceptionCode(String pValue) {
		super(pValue);
	}
	
}
