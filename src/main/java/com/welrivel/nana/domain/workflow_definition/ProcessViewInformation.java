package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Pairs the view information of a process's start and end activity bounds, each kept both as an
 * object and as an OID string.
 */
public class ProcessViewInformation extends PersistentObject{
	
	public BoundViewInformation startActivityBoundInfo = null;
	
	/**
	 * The OID fields and the matching objects are set separately; setting one never updates the
	 * other, so they can differ unless both are set.
	 */
	public String startActivityBoundInfoOID = null;
	
	public String endActivityBoundInfoOID = null;
	
	public BoundViewInformation getStartActivityBoundInfo(){
		return startActivityBoundInfo;
	}
	
	public void setStartActivityBoundInfo(BoundViewInformation pStartActivityBoundInfo){
		this.startActivityBoundInfo = pStartActivityBoundInfo;
	}
	
	public BoundViewInformation endActivityBoundInfo = null;
	
	public BoundViewInformation getEndActivityBoundInfo(){
		return endActivityBoundInfo;
	}

	public String getStartActivityBoundInfoOID() {
		return startActivityBoundInfoOID;
	}

	public String getEndActivityBoundInfoOID() {
		return endActivityBoundInfoOID;
	}

	public void setEndActivityBoundInfoOID(String pNewValue) {
		this.endActivityBoundInfoOID = pNewValue;
	}
	
	public void setStartActivityBoundInfoOID(String pNewValue) {
		this.startActivityBoundInfoOID = pNewValue;
	}	
	
	public void setEndActivityBoundInfo(BoundViewInformation pEndActivityBoundInfo){
		this.endActivityBoundInfo = pEndActivityBoundInfo;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Process View Information");
		sb.append("\n1.StartActivityContent: " + this.startActivityBoundInfo);
		sb.append("\n2.EndActivityContent: " + this.endActivityBoundInfo);
		return sb.toString();
	}
	
}
