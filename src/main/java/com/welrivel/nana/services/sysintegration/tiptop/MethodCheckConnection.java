package com.welrivel.nana.services.sysintegration.tiptop;

/**
 * Outbound-only method CheckConnection: asks TIPTOP whether it is reachable. The request is the
 * one of GetProgramID (LogOnInfo from the map's EFLogonID, SenderIP and ReceiverIP) under its own
 * RequestMethod; TIPTOP's reply is returned as it is.
 */
public class MethodCheckConnection extends MethodGetProgramID {

	private static final long serialVersionUID = 1L;

	protected void iniMethodTag() {
		this.setMethodTab("CheckConnection");
	}

	/** Nothing is required beyond the basic tags: any reply shows the connection. */
	protected void iniRequiredTags() {
	}
}
