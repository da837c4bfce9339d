/*
 * Holds descriptive header data of a process package: units, description, documentation, vendor,
 * XPDL version and creation time. The setters for createdTime, vendor and xpdlVersion validate
 * their input, and the others accept any value including null. Creation time is stored and
 * returned without milliseconds.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * Header for Process-Package
 */
public class ProcessPackageHeader extends PersistentObject {
	
	// used to eliminate millisecond for Time attributes
	private static final transient DateTimeUtil dateTimeUtil = new DateTimeUtil();
	
    private String costUnit;

    private Timestamp createdTime;

    private String description;

    private String documentation;

    private String priorityUnit;

    private String vendor;

    private String xpdlVersion;

    public String getCostUnit() {
        return this.costUnit;
    }

    public void setCostUnit(String pNewValue) {
        this.costUnit = pNewValue;
    }

    /**
     * Milliseconds are cut again on read, so a stored 10:15:30.789 comes back as 10:15:30.000.
     */
    public Timestamp getCreatedTime() {
    	// timestamp need eliminate millsecond
    	return ProcessPackageHeader.dateTimeUtil.eraseMilliSecond(this.createdTime);
    }

    /**
     * Null is rejected before truncation; a value of 10:15:30.789 is stored as 10:15:30.000, so
     * two times within the same second compare equal once set.
     */
    public void setCreatedTime(Timestamp pNewValue) {
    	// 当传入的值为NULL时，将会抛出异常加以限制
    	if(pNewValue == null){
    		throw new IllegalArgumentException("The attribute 'cratedTime' cannot be null.");
        }
        
    	// timestamp need eliminate millsecond
    	this.createdTime = ProcessPackageHeader.dateTimeUtil.eraseMilliSecond(pNewValue);
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    public String getDocumentation() {
        return this.documentation;
    }

    public void setDocumentation(String pNewValue) {
        this.documentation = pNewValue;
    }

    public String getPriorityUnit() {
        return this.priorityUnit;
    }

    public void setPriorityUnit(String pNewValue) {
        this.priorityUnit = pNewValue;
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setVendor(String pNewValue) {
    	// 当传入的值为NULL或空串时，将会抛出异常加以限制
    	if(pNewValue == null || "".equals(pNewValue)){
    		throw new IllegalArgumentException("The attribute 'vendor' cannot be null or empty.");
        }
        
        this.vendor = pNewValue;
    }

    public String getXpdlVersion() {
        return this.xpdlVersion;
    }

    public void setXpdlVersion(String pNewValue) {
    	// 当传入的值为NULL或空串时，将会抛出异常加以限制
    	if(pNewValue == null || "".equals(pNewValue)){
    		throw new IllegalArgumentException("The attribute 'xpdlVersion' cannot be null or empty.");
        }
        
        this.xpdlVersion = pNewValue;
    }
}
