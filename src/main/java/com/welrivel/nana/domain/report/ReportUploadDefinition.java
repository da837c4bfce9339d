/*
 * Persistent record that describes an uploaded report by id, name and description, plus shared
 * constants for file extensions and a directory name.
 */
package com.welrivel.nana.domain.report;

import com.welrivel.nana.domain.PersistentObject;

public class ReportUploadDefinition extends PersistentObject {

    // ------------------------------------------------------------------------
    //                                                         Instance Variables
    //                                                         ------------------
    public static final String EXTENSION_PDF = ".pdf";
    public static final String EXTENSION_JASPER = ".jasper";
    public static final String REPORT_CONFIG_DIR = "report";
    
    /**
     * These fields are stored as given, and no accessor checks for null or empty values.
     */
    private String reportID;
    private String reportName;
    private String reportDescription;
    
    
    public String getReportID() {
        return this.reportID;
    }

    public void setReportID(final String pNewValue) {
        this.reportID = pNewValue;
    }

    public String getReportName() {
        return this.reportName;
    } // end method getReportName

    public void setReportName(final String pNewValue) {
        this.reportName = pNewValue;
    }

    public String getReportDescription() {
        return this.reportDescription;
    }

    public void setReportDescription(final String pNewValue) {
        this.reportDescription = pNewValue;
    }
} // end class ReportUploadDefinition
