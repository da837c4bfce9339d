/*
 * Carries one report-definition list entry: its OID, a user id and name, report id and name, and
 * the names of the related process and form definitions. The seven-argument constructor routes
 * every value through the matching setter, and no setter checks its input, so any field, OID
 * included, may hold null or an empty string.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class ReportDefinitionListDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String OID;
    private String userId;
    private String userName;
    private String reportID;
    private String reportName;
    private String processDefinitionName;
    private String formDefinitionName;

    public ReportDefinitionListDTO() {
    }

    /**
     * Parameter order must match: OID, user id, user name, report id, report name, process
     * definition name, form definition name; all are Strings, so a misordered call compiles and
     * fills the wrong fields.
     */
    public ReportDefinitionListDTO(String pOID, String pUserId, String pUserName,
        String pReportID, String pReportName, String pProcessDefinitionName, String pFormDefinitionName) {
        this.setOID(pOID);
        this.setUserId(pUserId);
        this.setUserName(pUserName);
        this.setReportID(pReportID);
        this.setReportName(pReportName);
        this.setProcessDefinitionName(pProcessDefinitionName);
        this.setFormDefinitionName(pFormDefinitionName);
    }

    public String getOID() {
        return OID;
    }

    /**
     * Stores the argument directly; no null, empty or length check is made here.
     */
    public void setOID(String OID) {
        this.OID = OID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String pUserName) {
        this.userName = pUserName;
    }

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String pReportID) {
        this.reportID = pReportID;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String pReportName) {
        this.reportName = pReportName;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public String getFormDefinitionName() {
        return formDefinitionName;
    }

    public void setFormDefinitionName(String pFormDefinitionName) {
        this.formDefinitionName = pFormDefinitionName;
    }

}
