/*
 * Holds one process instance's serial number, name, creation time and due date for due-date
 * listings, with a total ordering used for sorting and equality. compareTo checks the fields in a
 * fixed order and equals reuses it, so two objects are equal exactly when every compared field
 * matches.
 */
package com.welrivel.nana.data_transfer;

import java.sql.Timestamp;

public class ProcessInstanceForDueDateDTO implements java.io.Serializable, Comparable<ProcessInstanceForDueDateDTO> {

    private static final long serialVersionUID = 1L;

    private String OID;
    
    private String serialNumber;
    
    private java.sql.Timestamp createdTime;
    
    private java.sql.Timestamp dueDate;
    
    private String name;
    
    /**
     * Fields are compared in the order name, serial number, created time, due date, OID, and the
     * first non-zero result wins; for example names "A" and "B" give a negative result whatever
     * the dates are.
     */
    public int compareTo(ProcessInstanceForDueDateDTO pO) {
    	if (pO != null) {
    		int tResult = compareString(name,pO.name);
    		if (tResult == 0)
    			tResult = compareString(serialNumber,pO.serialNumber);
    		if (tResult == 0)
    			tResult = compareTimestamp(createdTime, pO.createdTime);
    		if (tResult == 0)
    			tResult = compareTimestamp(dueDate, pO.dueDate);
    		if (tResult == 0)
    			tResult = compareString(OID, pO.OID);
    		return tResult;
    	}
    	else {
    		// Returning -1 places this object before a null argument.
    		return -1;
    	}
    }
    /**
     * Absent fields are skipped along with their colon, so an object with only a name set prints
     * as ProcessInstanceForDueDateDTO:name.
     */
    public String toString(){
        StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName());
    	if (serialNumber != null) tBuilder.append(":").append(serialNumber);
    	if (name != null) tBuilder.append(":").append(name);
    	if (dueDate != null) tBuilder.append(":").append(dueDate);
    	return tBuilder.toString();
    }
    public boolean equals(Object pObj) {
    	if (pObj instanceof ProcessInstanceForDueDateDTO) {
    		return compareTo((ProcessInstanceForDueDateDTO)pObj) == 0;
    	} else {
    		return false;
    	}
    }
    private int compareTimestamp(Timestamp pT1, Timestamp pT2) {
        if ( pT1 != null &&  pT2 != null) {
                return pT1.compareTo(pT2);
        } else if ( pT1 != null) {
                return -1;
        } else if ( pT2 != null) {
                return 1;
        } else {
                return 0;
        }
}
    private int compareString(String pS1, String pS2 ) {
        if ( pS1 != null && pS2 != null) {
                return pS1.compareTo(pS2);
        } else if ( pS1  != null) {
                return -1;
        } else if ( pS2 != null) {
                return 1;
        } else {
                return 0;
        }
    }
    
	public String getOID() {
		return OID;
	}
	public void setOID(String pOID){
		this.OID = pOID;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String pSerialNumber) {
		this.serialNumber = pSerialNumber;	
	}
	
	public java.sql.Timestamp getCreatedTime(){
	    return createdTime;
	}
	/**
	 * @param pCreatedTime The createdTime to set.
	 */
	public void setCreatedTime(java.sql.Timestamp pCreatedTime){
	    createdTime = pCreatedTime;
	}
	
	public java.sql.Timestamp getDueDate() {
		    return dueDate;
	}
	/**
	 * @param pDueDate The dueDate to set.
	 */
	public void setDueDate(java.sql.Timestamp pDueDate){
	    dueDate = pDueDate;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String pName) {
		this.name = pName;	
	}


}
