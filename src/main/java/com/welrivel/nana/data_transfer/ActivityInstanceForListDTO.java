package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of an activity list or process tree. No setter checks its value, so any field may be
 * null.
 */
public class ActivityInstanceForListDTO
implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized rows readable across builds while the field types
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 until set.
	 */
	private int showLevel; //在顯示流程樹時的層次級別
	private String activityDefinitionId;
	private String activityDefinitionName;
	private String processDefinitionId;
	private String processDefinitionName;
	private String performersName; //在執行本活動時，有效workitem的參與者名稱
	private String activityInstanceOID;
	private String subject;
	private String processSerialNumber; //Process Serial Number
	private Date firstCreatedTime; //第一個Workitem的建立時間,只存在於當
	//本活動為第一個活動時
	public String getActivityDefinitionId()
	{
		return this.activityDefinitionId;
	}
	public void setActivityDefinitionId(String pActivityDefinitionId)
	{
		this.activityDefinitionId = pActivityDefinitionId;
	}
	public String getActivityDefinitionName()
	{
		return this.activityDefinitionName;
	}
	public void setActivityDefinitionName(String pActivityDefinitionName)
	{
		this.activityDefinitionName = pActivityDefinitionName;
	}
	public String getProcessDefinitionId()
	{
		return this.processDefinitionId;
	}
	public void setProcessDefinitionId(String pProcessDefinitionId)
	{
		this.processDefinitionId = pProcessDefinitionId;
	}
	public String getProcessDefinitionName()
	{
		return this.processDefinitionName;
	}
	public void setProcessDefinitionName(String pProcessDefinitionName)
	{
		this.processDefinitionName = pProcessDefinitionName;
	}
	public String getPerformersName()
	{
		return this.performersName;
	}
	public void setPerformersName(String pPerformersName)
	{
		this.performersName = pPerformersName;
	}
	public String getActivityInstanceOID()
	{
		return this.activityInstanceOID;
	}
	public void setActivityInstanceOID(String pActivityInstanceOID)
	{
		this.activityInstanceOID = pActivityInstanceOID;
	}
	public int getShowLevel()
	{
		return showLevel;
	}
	public void setShowLevel(int pShowLevel)
	{
		this.showLevel = pShowLevel;
	}
	/**
	 * The stored Date is returned as is, not copied. Changing it changes this row.
	 */
	public Date getFirstCreatedTime()
	{
		return firstCreatedTime;
	}
	public void setFirstCreatedTime(Date pFirstCreatedTime)
	{
		this.firstCreatedTime = pFirstCreatedTime;
	}
	public String getSubject()
	{
		return subject;
	}
	public void setSubject(String pSubject)
	{
		this.subject = pSubject;
	}
	public String getProcessSerialNumber()
	{
		return processSerialNumber;
	}
	public void setProcessSerialNumber(String pProcessSerialNumber)
	{
		this.processSerialNumber = pProcessSerialNumber;
	}
}
