package com.welrivel.nana.domain.workflow_engine.notification;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;

/**
 * Base for notifications. The constructor stamps createdTime, and both accessors keep it at whole
 * seconds.
 */
public abstract class WorkflowNotification extends PersistentObject {
	protected final static transient DateTimeUtil dateTimeUtil = new DateTimeUtil();

	/**
	 * Logger for nana
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(WorkflowNotification.class);

	private String message;

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param pNewValue
	 *            The message to set.
	 */
	public void setMessage(String pNewValue) {
		this.message = pNewValue;
	}

	private String subject;

	/**
	 * @return Returns the subject.
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param pNewValue
	 *            The subject to set.
	 */
	public void setSubject(String pNewValue) {
		this.subject = pNewValue;
	}

	private String receiverOID;

	/**
	 * @return Returns the receiverOID.
	 */
	public String getReceiverOID() {
		return receiverOID;
	}

	/**
	 * @param pNewValue
	 *            The receiverOID to set.
	 */
	public void setReceiverOID(String pNewValue) {
		if (pNewValue != null) {
			// A non-null receiverOID must be exactly 32 characters, the same as
			// AbstractPersistentObject.OID_LENGTH. Null is accepted and clears the field.
			if (pNewValue.length() != 32) {
				throw new IllegalArgumentException("The length of attribute 'receiverOID' must be 32.");
			}
		}
		this.receiverOID = pNewValue;
	}

	private Timestamp createdTime = null;

	/**
	 * @return Returns the createdTime.
	 */
	public Timestamp getCreatedTime() {
        DateTimeUtil dateTimeUtil = WorkflowNotification.dateTimeUtil;
        // Milliseconds are erased on read as well as on write.
        return DateTimeUtil.eraseMilliSecond(createdTime);
	}

	/**
	 * @param pNewValue
	 *            The createdTime to set.
	 */
	public void setCreatedTime(Timestamp pNewValue) {
        DateTimeUtil dateTimeUtil = WorkflowNotification.dateTimeUtil;
        // Stored at whole-second precision, so two notifications created in the same second carry
        // equal times.
        this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
	}

	public WorkflowNotification() {
		super();
		DateTimeUtil dateTimeUtil = WorkflowNotification.dateTimeUtil;
		Timestamp tDate = DateTimeUtil.getGMTNow();
		// A new notification starts with the current GMT time, truncated to seconds.
		setCreatedTime(tDate);
	}
}
