/*
 * Binds a plug-in to a work-item event: it holds the work-item event type and an ordered list of
 * handler configurations to run. clone builds a copy with its own list of cloned configs.
 * getAllHandlerConfigs exposes the configs as a fresh set, which PlugInConfig.hasHandler checks
 * against the registered handlers.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.WorkItemEventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Target of this type work item is a WorkItem.
 * 
 *
 */
public class WorkItemPlugIn extends AbsPlugIn {
	private static final long serialVersionUID = 1L;

	private WorkItemEventType eventType;
	private List<HandlerConfig> targetHandlers = new ArrayList<HandlerConfig>();
	
	public Object clone(){
		WorkItemPlugIn tObj = new WorkItemPlugIn();
		// The superclass helper fills the inherited members before this class copies its own.
		cloneAbsMembers(tObj);
		
		// A new list, so adding or removing configs on the copy leaves this instance's list
		// unchanged.
		List<HandlerConfig> tNewList = new ArrayList<HandlerConfig>();
		for(HandlerConfig tCfg : targetHandlers){
			tNewList.add((HandlerConfig) tCfg.clone());
		}
		tObj.targetHandlers = tNewList;
		
		tObj.eventType = this.eventType;
		return tObj;
	}
	
	public Set<HandlerConfig> getAllHandlerConfigs() {
    	// Built anew on each call, so callers can change the set without touching targetHandlers;
    	// configs the set treats as equal collapse into one entry.
    	Set<HandlerConfig> tSet = new HashSet<HandlerConfig>();
    	tSet.addAll(targetHandlers);
		return tSet;
	}
	public String toString(){
		return this.getClass().getSimpleName()+":"+getId();
	}
	public WorkItemEventType getEventType() {
		return eventType;
	}
	public void setEventType(WorkItemEventType pEventType) {
		this.eventType = pEventType;
	}
	
	public String toDetailString(){
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append("--------------------------------------------------------------------------------------").
										append(lineSep);
		tBuilder.append(toString()).append(lineSep);
		tBuilder.append("   Target Event:").append(getEventType()).append(lineSep);
		
		tBuilder.append("   Handlers, size:").append(targetHandlers.size()).append(lineSep);
		for(HandlerConfig tCfg : targetHandlers){
			tBuilder.append("           Cfg:").append(tCfg).append(lineSep);
			tBuilder.append(lineSep);
		}
		
		tBuilder.append("--------------------------------------------------------------------------------------").append(lineSep);
		return tBuilder.toString();
	}
}
