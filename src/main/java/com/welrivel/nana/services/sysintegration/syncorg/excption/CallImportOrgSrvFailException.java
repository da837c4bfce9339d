/*
 * Checked exception for a failed call to the org import service; each constructor only hands its
 * message and cause to Exception, so callers must catch or declare it.
 */
package com.welrivel.nana.services.sysintegration.syncorg.excption;

/**
 * 呼叫org dept api服務失敗
 */
public class CallImportOrgSrvFailException extends Exception {

	private static final long serialVersionUID = 1L;

	public CallImportOrgSrvFailException() {
	}

	public CallImportOrgSrvFailException(String message, Throwable cause) {
		super(message, cause);		
	}

	public CallImportOrgSrvFailException(String message) {
		super(message);
	}

	public CallImportOrgSrvFailException(Throwable cause) {
		super(cause);
	}
}
