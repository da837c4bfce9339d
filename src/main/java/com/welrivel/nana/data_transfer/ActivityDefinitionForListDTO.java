package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * Plain list row. Unlike the OID-checked DTOs, any OID, including null or a value of any length,
 * is accepted.
 */
public class ActivityDefinitionForListDTO
implements Serializable
{
	private String OID;
	public String getOID()
	{ 
		return this.OID;
	}
	public void setOID(String pOID)
	{
		this.OID = pOID;
	}
	private String id;
	public String getId()
	{
		return this.id;
	}
	public void setId(String pId)
	{
		this.id = pId;
	}
	private String activityDefinitionName;
	public String getActivityDefinitionName()
	{
		return this.activityDefinitionName;
	}
	public void setActivityDefinitionName(String pActivityDefinitionName)
	{
		this.activityDefinitionName = pActivityDefinitionName;
	}
	private String processDefinitionId;
	public String getProcessDefinitionId()
	{
		return this.processDefinitionId;
	}
	public void setProcessDefinitionId(String pProcessDefinitionId)
	{
		this.processDefinitionId = pProcessDefinitionId;
	}
	private String processDefinitionName;
	public String getProcessDefinitionName()
	{
		return this.processDefinitionName;
	}
	public void setProcessDefinitionName(String pProcessDefinitionName)
	{
		this.processDefinitionName = pProcessDefinitionName;
	}
}
