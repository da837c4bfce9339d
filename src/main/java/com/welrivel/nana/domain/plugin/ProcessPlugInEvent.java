/*
 * Carries a process instance and a process-level event type as a plug-in event. The constructor
 * forwards only the OnEventType to DefaultPlugInEvent and passes null for its other three
 * arguments. Both fields can be replaced through setters after construction.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.ProcessEventType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;

public class ProcessPlugInEvent  extends DefaultPlugInEvent {
	private static final long serialVersionUID = 1L;
	private ProcessInstance prsInstance;
	private ProcessEventType prsEventType;
	
	
	public ProcessPlugInEvent(ProcessInstance pInstance,ProcessEventType pPrsEventType,OnEventType pEventType){
		super(null, null, null, pEventType);
		this.prsInstance = pInstance;
		this.prsEventType = pPrsEventType;
	}
	
	public ProcessInstance getProcessInstance() {
		return prsInstance;
	}
	public void setProcessInstance(ProcessInstance pProcessInstance) {
		this.prsInstance = pProcessInstance;
	}
	public ProcessEventType getPrsEventType() {
		return prsEventType;
	}
	public void setPrsEventType(ProcessEventType pEventType) {
		this.prsEventType = pEventType;
	}
	
}
