/*
 * Carries one work item's identity, process context, subject and performer between layers for
 * reassignment. setOID and setPerformerOID reject a null, empty or non-32-character string with
 * IllegalArgumentException. The full constructor routes every argument through the setters, so
 * those checks run during construction and a bad value aborts it. The no-argument constructor runs
 * no checks, leaving OID and performerOID null until they are set. subject starts as an empty
 * string, and getSubject turns a stored null back into one.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * 工作項重新指派用的資料物件
 */
public class WorkItemForReassignDTO implements Serializable {

    /**
     * Shared by setOID and setPerformerOID, so changing it changes both length checks at once.
     */
    private static final int OID_LENGTH = 32;

    /** OID */
    private String OID;

    /** 流程流水號 */
    private String processSerialNumber;

    /** 流程名稱 */
    private String processName;

    /** 流程實例OID */
    private String processInstanceOID;

    /** 工作項名稱 */
    private String name;

    /** 建立時間 */
    private Date createdTime;

    public String getOID() {
        return OID;
    }


    /**
     * The null and empty test comes first so that length() is never called on null; a value such
     * as "abc" passes it and then fails the length test.
     */
    public void setOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)){
            throw new IllegalArgumentException(
                "The attribute 'OID' cannot be null or empty string.");
        }

        if (pNewValue.length() != OID_LENGTH){
            throw new IllegalArgumentException(
                "The length of attribute 'OID' must be 32.");
        }

        this.OID = pNewValue;
    }


    public String getProcessSerialNumber() {
        return processSerialNumber;
    }


    public void setProcessSerialNumber(String pNewValue) {
        this.processSerialNumber = pNewValue;
    }


    public String getProcessName() {
        return processName;
    }


    public void setProcessName(String pNewValue) {
        this.processName = pNewValue;
    }


    public String getProcessInstanceOID() {
        return processInstanceOID;
    }


    public void setProcessInstanceOID(String pNewValue) {
        this.processInstanceOID = pNewValue;
    }


    public String getName() {
        return name;
    }


    public void setName(String pNewValue) {
        this.name = pNewValue;
    }


    public Date getCreatedTime() {
        return createdTime;
    }


    public void setCreatedTime(Date pNewValue) {
        this.createdTime = pNewValue;
    }

    /** 主旨 */
    private String subject = "";

    /**
     * 取得主旨
     */
    public String getSubject() {
        // Replaces a stored null with "" and keeps it, so after setSubject(null) this and every
        // later read return "" rather than null.
        if (subject == null)
            subject = "";
        return subject;
    }

    /**
     * 設定主旨
     * @param pNewValue
     */
    public void setSubject(String pNewValue) {
        this.subject = pNewValue;
    }

    /** 待執行者的OID */
    private String performerOID;

    /** 要略過的待執行者的OID */
    private String bypassPerformerOID;

    public String getPerformerOID() {
        return performerOID;
    }

    /**
     * Follows the same rule as setOID: not null, not empty, exactly OID_LENGTH characters.
     */
    public void setPerformerOID(String pNewValue) {

        if (pNewValue == null || "".equals(pNewValue)){
            throw new IllegalArgumentException(
                "The attribute 'performerOID' cannot be null or empty string.");
        }

        if (pNewValue.length() != OID_LENGTH ){
            throw new IllegalArgumentException(
                "The length of attribute 'performerOID' must be 32.");
        }

        this.performerOID = pNewValue;
    }

    public String getBypassPerformerOID() {
        return bypassPerformerOID;
    }

    /**
     * Unlike performerOID, this value is stored without any check and may be null or of any
     * length.
     */
    public void setBypassPerformerOID(String pBypassPerformerOID) {
        this.bypassPerformerOID = pBypassPerformerOID;
    }

    /** 待執行者的名稱 */
    private String performerName;

    public String getPerformerName() {
        return performerName;
    }

    public void setPerformerName(String pNewValue) {
        this.performerName = pNewValue;
    }

    /**
     * Default constructor
     */
    public WorkItemForReassignDTO() {
    }

    /**
     * 實際建構子
     * @param pOID
     * @param pProcessInstanceOID
     * @param pProcessSerialNumber
     * @param pProcessName
     * @param pWorkItemName
     * @param pCreateTime
     */
    public WorkItemForReassignDTO(String pOID, String pProcessInstanceOID,
        String pProcessSerialNumber, String pProcessName,
        String pWorkItemName, Date pCreateTime, String pSubject,
        String pPerformerOID, String pPerformerName){

        // OID is validated before the performer, so a bad OID throws before performerOID is ever
        // checked.
        this.setOID(pOID);
        this.setProcessInstanceOID(pProcessInstanceOID);
        this.setProcessSerialNumber(pProcessSerialNumber);
        this.setProcessName(pProcessName);
        this.setName(pWorkItemName);
        this.setCreatedTime(pCreateTime);

        this.setPerformerOID(pPerformerOID);
        this.setPerformerName(pPerformerName);

        // A null subject is skipped, so the field keeps its "" default instead of becoming null.
        if(pSubject != null){
            this.setSubject(pSubject);
        }
    }
}
