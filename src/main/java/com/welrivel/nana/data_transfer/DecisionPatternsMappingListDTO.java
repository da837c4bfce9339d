package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * The satus field holds NONE, MODIFIED or PROCESS_CHECK_OUT.
 */
public class DecisionPatternsMappingListDTO implements Serializable {

	private String processDefinitionId;

	private String activityId;

	private String processDefinitionOID;

	private String processDefinitionName;

	/**
	 * Defaults to 0, which equals NONE. setSatus accepts any int without checking.
	 */
	private int satus;

	public static final int NONE = 0;

	public static final int MODIFIED = 1;

	public static final int PROCESS_CHECK_OUT = 2;

	public int getSatus() {
		return satus;
	}

	public void setSatus(int satus) {
		this.satus = satus;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getProcessDefinitionOID() {
		return processDefinitionOID;
	}

	public void setProcessDefinitionOID(String processDefinitionOID) {
		this.processDefinitionOID = processDefinitionOID;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}
}
