package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * One reassignment in a batch. The three OID setters reject null, empty, or any value not exactly
 * 32 characters. The "~~" form accepted for performers is not allowed here.
 */
public class BatchReassignElement
implements Serializable
{
	private static final int OID_LENGTH = 32;
	/**
	 * The comment is unchecked and may be null.
	 */
	private String comment;
	public String getComment()
	{
		return comment;
	}
	public void setComment(String pNewValue)
	{
		comment = pNewValue;
	}
	private String acceptorOID;
	public String getAcceptorOID()
	{
		return acceptorOID;
	}
	public void setAcceptorOID(String pNewValue)
	{
		if (pNewValue == null || "".equals(pNewValue))
		{
			throw new IllegalArgumentException("The attribute 'acceptorOID' " + 
			"cannot be null or empty string.");
		}
		if (pNewValue.length() != OID_LENGTH)
		{
			throw new IllegalArgumentException("The length of attribute " +
			"'acceptorOID' must be " + OID_LENGTH + ".");
		}
		acceptorOID = pNewValue;
	}
	private String originalPerformerOID;
	public String getOriginalPerformerOID()
	{
		return originalPerformerOID;
	}
	public void setOriginalPerformerOID(String pNewValue)
	{
		if (pNewValue == null || "".equals(pNewValue))
		{
			throw new IllegalArgumentException("The attribute 'originalPerformerOID' " + 
			"cannot be null or empty string.");
		}
		if (pNewValue.length() != OID_LENGTH)
		{
			throw new IllegalArgumentException("The length of attribute " +
			"'originalPerformerOID' must be " + OID_LENGTH + ".");
		}
		originalPerformerOID = pNewValue;
	}
	private String workItemOID;
	public String getWorkItemOID()
	{
		return workItemOID;
	}
	public void setWorkItemOID(String pNewValue)
	{
		if (pNewValue == null || "".equals(pNewValue))
		{
			throw new IllegalArgumentException("The attribute 'workItemOID' " + 
			"cannot be null or empty string.");
		}
		if (pNewValue.length() != OID_LENGTH)
		{
			throw new IllegalArgumentException("The length of attribute " +
			"'workItemOID' must be " + OID_LENGTH + ".");
		}
		workItemOID = pNewValue;
	}
}
