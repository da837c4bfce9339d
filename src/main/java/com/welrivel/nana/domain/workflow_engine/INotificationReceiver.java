package com.welrivel.nana.domain.workflow_engine;

/**
 * A receiver is identified by OID, name and id.
 */
public interface INotificationReceiver {
	public String getOID();
	public String getName();
	public String getId();
}
