/*
 * Holds one activity instance: its id, name, state, start time, perform type, and a sorted set of
 * PerformInfo entries. Instances sort by startedTime and count as equal when their activityId
 * values match.
 */
package com.welrivel.nana.services.webservice;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ActInstanceInfo implements Comparable{

	private String activityId;
	private String activityName;
	private String state;
	private Timestamp startedTime;
	
	public String getActivityId(){
		return this.activityId;
	}

	public String getActivityName(){
		return this.activityName;
	}
 
    public void setActivityName(String pNewValue) {
        this.activityName = pNewValue;
    }

	public String getState(){
		return this.state;
	}

	public void setState(String pNewValue) {
		this.state = pNewValue;
	}

	public Timestamp getStartedTime(){
		return this.startedTime;
	}
 
    
    public void setStartedTime(Timestamp pNewValue) {
        this.startedTime = pNewValue;
    }
    
	/*PerformInfo*/    
    private Set performInfos = new TreeSet();
    /**
     * The TreeSet orders PerformInfo entries by their compareTo, so the iterator returns them by
     * ascending createdTime.
     */
    public Iterator getPerformInfoIterator() {
        return performInfos.iterator();
    }
    public void addPerformInfo(PerformInfo pMember) {
    	performInfos.add(pMember);
    }

    /**
     * Defaults to an empty string rather than null.
     */
    private String performType = "";
 	public String getPerformType(){
 		return performType;
 	}
 	
 	public void setPerformType(String pNewValue){
 		performType = pNewValue;
 	}  
 			

	public ActInstanceInfo(String pActivityId){
		activityId = pActivityId;
	}
	
	/**
	 * Orders by startedTime. Equal times give -1 instead of 0, so a TreeSet keeps both entries
	 * rather than treating the second as a duplicate. A null startedTime on either side throws
	 * NullPointerException.
	 */
	public int compareTo(Object O){	
		if(!this.getStartedTime().equals(((ActInstanceInfo)O).getStartedTime())){	
			return this.getStartedTime().compareTo(((ActInstanceInfo)O).getStartedTime());	
		}else{	
			return -1;	
		}
	}
	
	/**
	 * Equal when it is the same instance, or when the other object is an ActInstanceInfo whose
	 * non-null activityId equals this one's.
	 */
	public boolean equals(Object pObject) {		
		boolean tRtn = super.equals(pObject);		
		if (tRtn) {			
			return tRtn;		
		}
		if (pObject instanceof ActInstanceInfo) {			
			if (((ActInstanceInfo)pObject).getActivityId() == null)				
				return false;			
			tRtn = ((ActInstanceInfo)pObject).getActivityId().equals(getActivityId());			
			return tRtn;		
		}
		return false;
	}
	

	
}
