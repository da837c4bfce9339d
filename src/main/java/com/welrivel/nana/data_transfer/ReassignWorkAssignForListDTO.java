/*
 * Holds one row of the reassigned-work list: identifiers of the work item, its process instance
 * and current performer, display names, state, view count and a history of reassignments. setOID,
 * setWorkItemOID and setCurrentPerformerOID each demand a non-null, non-empty value of exactly
 * OID_LENGTH characters and throw IllegalArgumentException otherwise. The history lives in a
 * TreeMap keyed by Date, created on first use by getReassignments and filled through
 * addReassignment. isRegetable answers from the current state alone.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeMap;

/**
 * ReassignWorkAssignForListDTO
 * 转办工作列表中有关业务逻辑的对应DTO类
 *
 */
public class ReassignWorkAssignForListDTO implements Serializable {


    private String OID;
    private String workItemOID;
    private String processSerialNumber;
    private String processName;
    private String processInstanceOID;
    private String workItemName;
    private Date workItemCreatedTime;

    /**
     * Shared by all three OID setters; a 32-character string passes, anything shorter or longer
     * throws.
     */
    static private final int OID_LENGTH = 32;

    public String getOID() {
        return OID;
    }

    public void setOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
        }
        if (pNewValue.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
        }
        this.OID = pNewValue;

    }

    public String getWorkItemOID() {
        return workItemOID;
    }

    public void setWorkItemOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException("The attribute 'workItemOID' cannot be null or empty string.");
        }
        if (pNewValue.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'workItemOID' must be " + OID_LENGTH + ".");
        }
        this.workItemOID = pNewValue;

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

    public String getWorkItemName() {
        return workItemName;
    }

    public void setWorkItemName(String pNewValue) {

        this.workItemName = pNewValue;
    }

    public Date getWorkItemCreatedTime() {
        return workItemCreatedTime;
    }

    public void setWorkItemCreatedTime(Date pNewValue) {
        this.workItemCreatedTime = pNewValue;
    }

    /**
     * Starts as the empty string; setSubject may still store null, which getSubject turns back
     * into "".
     */
    private String subject = "";
    private String currentPerformerOID;
    private String currentPerformerName;

    private WorkItemStateType currentState;
    /**
     * Raw TreeMap; addReassignment puts Date keys and ReassignmentInfoForListDTO values, so
     * iteration runs from earliest to latest time.
     */
    private TreeMap reassignments;
    private String requesterName;

    public String getSubject() {
        // Writes "" into the field itself, so later reads return the stored value without taking
        // this branch again.
        if (subject == null) {
            subject = "";
        }
        return subject;
    }

    public void setSubject(String pNewValue) {
        this.subject = pNewValue;
    }

    public String getCurrentPerformerOID() {
        return currentPerformerOID;
    }

    public void setCurrentPerformerOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException("The attribute 'currentPerformerOID' cannot be null or empty string.");
        }
        if (pNewValue.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'currentPerformerOID' must be " + OID_LENGTH + ".");
        }
        this.currentPerformerOID = pNewValue;

    }

    public String getCurrentPerformerName() {
        return currentPerformerName;
    }

    public void setCurrentPerformerName(String pNewValue) {
        this.currentPerformerName = pNewValue;
    }

    public WorkItemStateType getCurrentState() {
        return currentState;
    }

    public void setCurrentState(WorkItemStateType pNewValue) {
        this.currentState = pNewValue;
    }

    public TreeMap getReassignments() {
        // Lazy creation means callers always get a map they can add to; after
        // setReassignments(null) the next read creates a fresh empty map.
        if (reassignments == null) {
            reassignments = new TreeMap();
        }
        return reassignments;
    }

    public void setReassignments(TreeMap pNewValue) {
        this.reassignments = pNewValue;
    }

    public void addReassignment(Date pCreateTime, ReassignmentInfoForListDTO pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        if (pCreateTime == null) {
            throw new IllegalArgumentException("The argument 'pCreateTime' cannot be null");
        }

        // Goes through the getter so the map exists before the put; a second entry with an equal
        // Date replaces the earlier one, leaving one entry per timestamp.
        this.getReassignments().put(pCreateTime, pMember);
    }


    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String pRequesterName) {
        this.requesterName = pRequesterName;
    }

    /**
     * Starts at 0; this class only sets it, it never counts views itself.
     */
    private int viewTimes = 0;

    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int pNewValue) {
        this.viewTimes = pNewValue;
    }

    public boolean isRegetable() {
        // Calling equals on the constants keeps a null state from throwing: null matches none of
        // the three, so the method returns false. Any state other than NOT_STARTED, SUSPENDED or
        // RUNNING also gives false.
        if (WorkItemStateType.NOT_STARTED_STATE.equals(this.getCurrentState())
            || WorkItemStateType.SUSPENDED_STATE.equals(this.getCurrentState())
            || WorkItemStateType.RUNNING_STATE.equals(this.getCurrentState())) {
            return true;
        }
        return false;
    }

}
