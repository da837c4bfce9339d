package com.welrivel.nana.domain.workflow_engine.notification;

import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * Notification about one process instance. Every constructor stamps createdTime with the current
 * GMT time, and the setter drops the milliseconds.
 */
public class ProcessNotification extends WorkflowNotification {

	private String processInstanceOID;

	/**
	 * @return Returns the processInstanceOID.
	 */
	public String getProcessInstanceOID() {
		return processInstanceOID;
	}

	/**
	 * @param pNewValue
	 *            The processInstanceOID to set.
	 */
	public void setProcessInstanceOID(String pNewValue) {
		this.processInstanceOID = pNewValue;
	}

	private String processSerialNumber;

	/**
	 * @return Returns the processSerialNumber.
	 */
	public String getProcessSerialNumber() {
		return processSerialNumber;
	}

	/**
	 * @param pNewValue
	 *            The processSerialNumber to set.
	 */
	public void setProcessSerialNumber(String pNewValue) {
		this.processSerialNumber = pNewValue;
	}

	/**
	 * 0 : invoked 1 : not invoked 2 : completed 3 : terminated 4 : aborted 5 : overtime
	 * 
	 * @see ProcessNotificationType
	 */
	private ProcessNotificationType type;

	/**
	 * @return Returns the type.
	 */
	public ProcessNotificationType getType() {
		return type;
	}

	/**
	 * @param pNewValue
	 *            The type to set.
	 */
	public void setType(ProcessNotificationType pNewValue) {
		this.type = pNewValue;
	}

	public ProcessNotification() {
		super();
		DateTimeUtil dateTimeUtil = WorkflowNotification.dateTimeUtil;
		// The superclass constructor has already set createdTime. This sets it again with a fresh
		// reading of GMT now.
		Timestamp tDate = DateTimeUtil.getGMTNow();
		setCreatedTime(tDate);
	}

	public ProcessNotification(String processInstanceOID, 
			String processSerialNumber, ProcessNotificationType type) {
		super();
		setProcessInstanceOID(processInstanceOID);
		setProcessSerialNumber(processSerialNumber);
		setType(type);
		DateTimeUtil dateTimeUtil = WorkflowNotification.dateTimeUtil;
		// The creation time is taken after the fields are set. It replaces the value the
		// superclass constructor stored.
		Timestamp tDate = DateTimeUtil.getGMTNow();
		setCreatedTime(tDate);
	}
}
