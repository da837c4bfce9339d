/*
 * Groups PerformDetail entries under a creation time and a state. The details are kept in a
 * TreeSet ordered by PerformDetail.compareTo, and PerformInfo itself sorts and compares equal by
 * createdTime.
 */
package com.welrivel.nana.services.webservice;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PerformInfo implements Comparable{
	/**
	 * Iterates details by ascending performedTime, with unperformed ones last.
	 */
	private Set performDetails = new TreeSet();
	private Timestamp createdTime;
	private String state;
		
	public void addPerformDetail(PerformDetail pMember){
		performDetails.add(pMember);
	}
	
	public Iterator getPerformDetailIterator(){
		return performDetails.iterator();
	}
	
	public Timestamp getCreatedTime(){
		return this.createdTime;
	}
	
	public PerformInfo(Timestamp pCreatedTime){
		createdTime=pCreatedTime;
	}	
	

	public String getState(){
		return this.state;
	}
	
	public void setState(String pNewValue) {
		this.state=pNewValue;
	}
 
	/**
	 * Equal createdTime values give 0, so a TreeSet such as ActInstanceInfo's drops a second
	 * PerformInfo with the same time; a null createdTime throws NullPointerException.
	 */
	public int compareTo(Object O){	 
		return this.getCreatedTime().compareTo(((PerformInfo)O).getCreatedTime());
	}
	
	/**
	 * Equal when it is the same instance, or when the other PerformInfo has a non-null createdTime
	 * equal to this one's.
	 */
	public boolean equals(Object pObject) {
		boolean tRtn = super.equals(pObject);	
		if (tRtn) {			
			return tRtn;		
		}

		if (pObject instanceof PerformInfo) {			
			if (((PerformInfo)pObject).getCreatedTime() == null)				
				return false;			
			tRtn = ((PerformInfo)pObject).getCreatedTime().equals(getCreatedTime());			
			return tRtn;		
		}
		return false;	
	}	
}
