/*
 * Records one perform step: performer, notified name, created and performed times, and comment,
 * plus a sorted set of reassignment records. Details sort by performedTime ascending, with
 * unperformed ones last. Ties among unperformed details fall back to createdTime, then identity
 * hash. Two details with the same non-null performedTime compare as 0, so a TreeSet keeps only the
 * first.
 */
package com.welrivel.nana.services.webservice;

import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.util.comparator.TimeComparator;

import java.sql.Timestamp;
import java.util.Set;
import java.util.TreeSet;

public class PerformDetail implements Comparable {

	private String performerName;
	
	/**
	 * Only notifiedName gets a default value (empty string); the other fields stay null until the
	 * constructor sets them.
	 */
	private String notifiedName = "";
	
	private Timestamp performedTime;
	
	private Timestamp createdTime;
	
	private String comment;
	
	public String getNotifiedName() {		
		return this.notifiedName;
	}
	
	public void setNotifiedName(String pNewValue) {		
		this.notifiedName = pNewValue;
	}

	public Timestamp getPerformedTime(){
		return this.performedTime;
	}

	public Timestamp getCreatedTime(){
		return this.createdTime;
	}	
	
	public String getPerformerName(){
		return this.performerName;
	}
	
	public String getcomment(){	
		return this.comment;	
	}
	
	/**
	 * Ordering comes from a TimeComparator built with "reassignedTime"; the setter swaps in a
	 * whole new set together with its ordering.
	 */
	private Set reassignWorkItemRecords = new TreeSet(new TimeComparator("reassignedTime"));	
	public Set getReassignWorkItemRecords(){ 
		return this.reassignWorkItemRecords;
	}
 public void setReassignWorkItemRecords(Set pNewValue) {
    this.reassignWorkItemRecords = pNewValue;
 }

	public void addReassignWorkItemRecord(ReassignmentInfoForListDTO pMember) {
		reassignWorkItemRecords.add(pMember);		
	 }

	public PerformDetail(String pPerformerName, Timestamp pCreatedTime, Timestamp pPerformedTime, String pComment){
		performerName = pPerformerName;
		createdTime = pCreatedTime;
		performedTime = pPerformedTime;
		comment = pComment;
	}

	public int compareTo(Object O) {
		if (this == O)
			return 0;
		// A null performedTime sorts after any non-null one; when both are null, tieBreak decides.
		if (this.getPerformedTime() == null) {
			if (((PerformDetail)O).getPerformedTime() != null)
				return 1;
			return tieBreak((PerformDetail)O);
		}
		if (((PerformDetail)O).getPerformedTime() == null)
			return -1;
		// When both times are present, Timestamp order applies, and equal times give 0.
		return this.getPerformedTime().compareTo(((PerformDetail)O).getPerformedTime());
	}

	private int tieBreak(PerformDetail pOther) {
		// Created times decide when both are present and they differ. Otherwise identity hash
		// codes decide, which never gives 0, so distinct unperformed details stay separate in a
		// sorted set.
		if (getCreatedTime() != null && pOther.getCreatedTime() != null) {
			int tCmp = getCreatedTime().compareTo(pOther.getCreatedTime());
			if (tCmp != 0)
				return tCmp;
		}
		return System.identityHashCode(this) < System.identityHashCode(pOther) ? -1 : 1;
	}
	
	/**
	 * Equal when it is the same instance, or when the other PerformDetail has a non-null
	 * createdTime equal to this one's.
	 */
	public boolean equals(Object pObject) {		
		boolean tRtn = super.equals(pObject);		
		if (tRtn) {			
			return tRtn;		
		}
		if (pObject instanceof PerformDetail) {			
			if (((PerformDetail)pObject).getCreatedTime() == null)				
				return false;			
			tRtn = ((PerformDetail)pObject).getCreatedTime().equals(getCreatedTime());			
			return tRtn;		
		}
		return false;	
	}

}
