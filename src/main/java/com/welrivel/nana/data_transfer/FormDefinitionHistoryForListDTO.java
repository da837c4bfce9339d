package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.form.PublicationStatusType;

import java.io.Serializable;
import java.util.Date;

/**
 * One version of a form definition in a history list. Only the OID is checked; the other fields
 * take any value.
 */
public class FormDefinitionHistoryForListDTO
implements Serializable
{
	private static final int OID_LENGTH = 32;
	private String OID; //表單定義OID
	public String getOID()
	{
		return this.OID;
	}
	/**
	 * The OID must be non-null, non-empty and exactly 32 characters.
	 */
	public void setOID(String pOID)
	{
		if (pOID == null || "".equals(pOID))
		{
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}
		if (pOID.length() != OID_LENGTH)
		{
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}
		this.OID = pOID;
	}
	/**
	 * Defaults to 0 until set.
	 */
	private int version; //版本
	public int getVersion()
	{
		return this.version;
	}
	public void setVersion(int pVersion)
	{
		this.version = pVersion;
	}
	private String authorName; //建立此表單的作者
	public String getAuthorName()
	{
		return this.authorName;
	}
	public void setAuthorName(String pAuthorName)
	{
		this.authorName = pAuthorName;
	}
	/**
	 * The Date is stored and returned without copying.
	 */
	private Date createdTime; //表單建立時間
	public Date getCreatedTime()
	{
		return createdTime;
	}
	public void setCreatedTime(Date pCreatedTime)
	{
		this.createdTime = pCreatedTime;
	}
	private Date validFrom; //此流程有效起始時間
	public Date getValidFrom()
	{
		return validFrom;
	}
	public void setValidFrom(Date pValidFrom)
	{
		this.validFrom = pValidFrom;
	}
	private Date validTo; //此流程有效終止時間
	public Date getValidTo()
	{
		return validTo;
	}
	public void setValidTo(Date pValidTo)
	{
		this.validTo = pValidTo;
	}
	private PublicationStatusType publicationStatus; //發佈狀態
	public PublicationStatusType getPublicationStatus()
	{
		return this.publicationStatus;
	}
	public void setPublicationStatus(PublicationStatusType pPublicationStatus)
	{
		this.publicationStatus = pPublicationStatus;
	}
}
