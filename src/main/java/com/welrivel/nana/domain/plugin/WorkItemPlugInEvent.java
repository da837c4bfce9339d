/*
 * Carries a work item and a work-item event type as a plug-in event. The constructor forwards only
 * the OnEventType to DefaultPlugInEvent and passes null for its other three arguments. Both fields
 * can be replaced through setters after construction.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.WorkItemEventType;
import com.welrivel.nana.domain.workflow_engine.WorkItem;

public class WorkItemPlugInEvent extends DefaultPlugInEvent {
	private static final long serialVersionUID = 1L;
	private WorkItem workItem;
	private WorkItemEventType itemEventType;
	
	public WorkItemPlugInEvent(WorkItem pWorkItem,WorkItemEventType pItemEventType,OnEventType pEventType){
		super(null, null, null, pEventType);
		this.workItem = pWorkItem;
		this.itemEventType = pItemEventType;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

	public void setWorkItem(WorkItem pWorkItem) {
		this.workItem = pWorkItem;
	}

	public WorkItemEventType getItemEventType() {
		return itemEventType;
	}

	public void setItemEventType(WorkItemEventType pItemEventType) {
		this.itemEventType = pItemEventType;
	}
	
}
