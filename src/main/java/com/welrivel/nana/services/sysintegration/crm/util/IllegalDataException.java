/*
 * Checked exception carrying only a message describing the rejected data.
 */
package com.welrivel.nana.services.sysintegration.crm.util;

public class IllegalDataException extends Exception {
	
    private static final long serialVersionUID = 1L;

	public IllegalDataException(String s) {
		super(s);
	}

}
