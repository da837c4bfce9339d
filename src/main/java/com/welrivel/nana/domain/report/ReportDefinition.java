/*
 * Persistent report definition that links a report to other records through OID or id strings: the
 * uploaded report, a staff record, a process definition, a form definition and a process package.
 * Each getter and setter only reads or writes its field, with no validation, so any of them may be
 * null.
 */
package com.welrivel.nana.domain.report;

import com.welrivel.nana.domain.PersistentObject;

public class ReportDefinition extends PersistentObject {

    // ------------------------------------------------------------------------
    //                                                                 Constants
    //                                                                 ---------
    public static final String REPORT_UPLOAD_DEFINITION_OID = "reportUpDefOID";
    public static final String FORMULATE_STAFF_OID = "formulateStaffOID";
    public static final String PROCESS_DEFINITION_ID = "processDefinitionID";
    public static final String FORM_DEFINITION_OID = "formDefinitionOID";
    
    // ------------------------------------------------------------------------
    //                                                         Instance Variables
    //                                                         ------------------
    private String reportUpDefOID;
    private String formulateStaffOID;
    private String processDefinitionId;
    private String formDefinitionOID;
    
    /**
     * Unlike the four fields above, this one has no matching name constant, and its accessors sit
     * outside the Getters and Setters sections.
     */
    private String processPackageOID;
    
    public String getProcessPackageOID() {
		return processPackageOID;
	}
    
	public void setProcessPackageOID(String processPackageOID) {
		this.processPackageOID = processPackageOID;
	}
	
    // ------------------------------------------------------------------------
    //                                                                   Getters
    //                                                                   -------
    public String getReportUpDefOID() {
        return this.reportUpDefOID;
    }

    public String getFormulateStaffOID() {
        return this.formulateStaffOID;
    } // end method getFormulateStaffOID

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getFormDefinitionOID() {
        return formDefinitionOID;
    }

    // ------------------------------------------------------------------------
    //                                                                   Setters
    //                                                                   -------
    public void setReportUpDefOID(final String pNewValue) {
        this.reportUpDefOID = pNewValue;
    }

    public void setFormulateStaffOID(final String pNewValue) {
        this.formulateStaffOID = pNewValue;
    } // end method setFormulateStaffOID
    
    public void setProcessDefinitionId(final String pProcessDefinitionId) {
        this.processDefinitionId = pProcessDefinitionId;
    }

    public void setFormDefinitionOID(final String pFormDefinitionOID) {
        this.formDefinitionOID = pFormDefinitionOID;
    }
} // end class ReportDefinition
