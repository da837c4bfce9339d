/*
 * Unchecked exception for a missing required attribute, so methods can throw it without declaring
 * it; the constructors pass message and cause to RuntimeException.
 */
package com.welrivel.nana.services.sysintegration.syncorg.excption;

/**
 * 缺少必要屬性例外
 */
public class MissingAttrExcpetion extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public MissingAttrExcpetion() {
	}
	public MissingAttrExcpetion(String message, Throwable cause) {
		super(message, cause);
	}
	public MissingAttrExcpetion(String message) {
		super(message);
	}
	public MissingAttrExcpetion(Throwable cause) {
		super(cause);
	}
}
