/*
 * Checked exception with the four usual constructors, each forwarding message and cause to
 * Exception, so any method throwing it must declare it.
 */
package com.welrivel.nana.services.sysintegration.syncorg.excption;

public class WrongDomainObjException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongDomainObjException() {
	}

	public WrongDomainObjException(String message, Throwable cause) {
		super(message, cause);
	}

	public WrongDomainObjException(String message) {
		super(message);
	}

	public WrongDomainObjException(Throwable cause) {
		super(cause);
	}

}
