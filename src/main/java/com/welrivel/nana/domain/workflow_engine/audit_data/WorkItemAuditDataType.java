/*
 * Int-backed enumeration of two audit data kinds, reassign (0) and change state (1). Each code has
 * one shared instance, and a static map indexes them by code so valueOf can turn a stored int back
 * into its instance.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import java.io.Serializable;
import java.util.HashMap;

public final class WorkItemAuditDataType implements Serializable{

	private int value;
	public final static int REASSIGN_WORKITEM_AUDIT_DATA_TYPE = 0;
	public final static int CHANGE_STATE_AUDIT_DATA_TYPE = 1;
	
	public final static WorkItemAuditDataType REASSIGN_WORKITEM_AUDIT_DATA = new WorkItemAuditDataType(REASSIGN_WORKITEM_AUDIT_DATA_TYPE);
	public final static WorkItemAuditDataType CHANGE_STATE_AUDIT_DATA = new WorkItemAuditDataType(CHANGE_STATE_AUDIT_DATA_TYPE);
	
	/**
	 * Filled by the static block after both constants exist, because static initializers run top
	 * to bottom; valueOf of any code other than 0 or 1 returns null.
	 */
	private static HashMap enumMap = new HashMap();
	static {
		enumMap.put(new Integer(REASSIGN_WORKITEM_AUDIT_DATA_TYPE), REASSIGN_WORKITEM_AUDIT_DATA);
		enumMap.put(new Integer(CHANGE_STATE_AUDIT_DATA_TYPE), CHANGE_STATE_AUDIT_DATA);
	}

	public int getValue() {
		return value;
	}
	
	public static WorkItemAuditDataType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (WorkItemAuditDataType)enumMap.get(tKey);
	}
	
	private WorkItemAuditDataType(int pValue) {value = pValue;}
	
	public String toString(){
		return Integer.toString(getValue());
	}

	public boolean equals(Object pObject){
		return (pObject instanceof WorkItemAuditDataType)
			&& (this.getValue() == ((WorkItemAuditDataType)pObject).getValue());
	}

}
