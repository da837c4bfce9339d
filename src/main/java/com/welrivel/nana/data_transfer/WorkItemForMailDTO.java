/*
 * Carries the fields of one work item that a mail notification needs. It is a plain serializable
 * bean that is filled through setters and read through getters. Only setOID checks its input: the
 * OID must be a non-null string of exactly 32 characters, and every other setter stores its
 * argument as given. getSubject turns a null subject into an empty string and keeps it, so readers
 * never get null from it. Unless their setters are called, noticeType holds ON_DEFINITION,
 * passedWorkingTime holds 0 and the other reference fields hold null.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import java.io.Serializable;

/**
 * 邮件通知需要的
 */
public class WorkItemForMailDTO implements Serializable {
    /**
     * The length of the attribute OID.
     */
    private static final int OID_LENGTH = 32;

    ///////////////////////////////////////////////////////////////////////////////
    //                            MEMBER FIELDS
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * A unique ID string of work item.
     *
     * <p>It's a 32-chars-length string.
     */
    private String OID;

    public String getOID() {
        return OID;
    }

    /**
     * Null and "" are rejected first, so the length test below never runs on null. After that, any
     * length other than OID_LENGTH fails; a 31-character string, for example, throws with a
     * message naming 32. If either check throws, the field keeps its previous value.
     */
    public void setOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue))
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");

        if (pNewValue.length() != OID_LENGTH)
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");

        OID = pNewValue;
    }

    /**
     * The process instance serial number.
     */
    private String processSerialNumber;

    public String getProcessSerialNumber() {
        return processSerialNumber;
    }

    public void setProcessSerialNumber(String pNewValue) {
        processSerialNumber = pNewValue;
    }

    private String processName; // The name of the process instance that the work item belongs to.

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String pNewValue) {
        processName = pNewValue;
    }

    /**
     * Stored as given and not validated; it stays null until the setter is called.
     */
    private String requestorName; // The name of applicant

    public String getRequestorName() {
        return requestorName;
    }

    public void setRequestorName(String pRequestorName) {
        requestorName = pRequestorName;
    }

    private String relationshipName; // The name of parent-child relationship

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String pRelationshipName) {
        relationshipName = pRelationshipName;
    }

    private String processInstanceOID; // The OID of the process instance that the work item belongs to.

    public String getProcessInstanceOID() {
        return processInstanceOID;
    }

    public void setProcessInstanceOID(String pNewValue) {
        processInstanceOID = pNewValue;
    }

    private String name; // The name of the work item

    public String getName() {
        return name;
    }

    public void setName(String pNewValue) {
        name = pNewValue;
    }

    private WorkItemStateType currentState;

    private AssignmentType assignmentType;

    private boolean notifiable; //是否可以通知

    /**
     * The setter stores the reference it is passed, so later changes to that object show through
     * this getter.
     */
    private ReassignmentInfoForListDTO reassignmentInfo;

    private String processId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String pNewValue) {
        processId = pNewValue;
    }

    public AssignmentType getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(AssignmentType pNewValue) {
        assignmentType = pNewValue;
    }

    public boolean isNotifiable() {
        return notifiable;
    }

    public void setNotifiable(boolean pNewValue) {
        notifiable = pNewValue;
    }

    public WorkItemStateType getCurrentState() {
        return currentState;
    }

    public void setCurrentState(WorkItemStateType pNewValue) {
        currentState = pNewValue;
    }

    public ReassignmentInfoForListDTO getReassignmentInfo() {
        return reassignmentInfo;
    }

    public void setReassignmentInfo(ReassignmentInfoForListDTO pNewValue) {
        reassignmentInfo = pNewValue;
    }

    /**
     * The subject of the application.
     */
    private String subject;

    /**
     * The field has no initializer, so it is null until setSubject runs, and setSubject also
     * accepts null. In both cases this getter writes "" into the field before returning it. A read
     * can therefore change the object's state.
     */
    public String getSubject() {
        if (subject == null) subject = "";
        return subject;
    }

    public void setSubject(String pNewValue) {
        subject = pNewValue;
    }

    /**
     * A primitive int, so an unset limit reads as 0 rather than null. No range is checked on set.
     */
    private int limits; //Rule limit

    /**
     * get the Rule limit
     */
    public int getLimits() {
        return limits;
    }

    public String getActivityDefId() {
        return activityDefId;
    }

    public String getActivityDefOID() {
        return activityDefOID;
    }

    public String getProcessDefOID() {
        return processDefOID;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public String getProcessDefName() {
        return processDefName;
    }

    /**
     * set the Rule limit.
     */
    public void setLimits(int pNewValue) {
        limits = pNewValue;
    }

    public void setActivityDefId(String activityDefId) {
        this.activityDefId = activityDefId;
    }

    public void setActivityDefOID(String activityDefOID) {
        this.activityDefOID = activityDefOID;
    }

    public void setProcessDefOID(String processDefOID) {
        this.processDefOID = processDefOID;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public void setProcessDefName(String processDefName) {
        this.processDefName = processDefName;
    }

    /**
     * This default holds until setNoticeType is called. The setter accepts null and stores it
     * unchanged.
     */
    private NoticeType noticeType = NoticeType.ON_DEFINITION; //表单编辑者是否能自行决定是否发邮件

    public NoticeType getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(NoticeType pNewValue) {
        noticeType = pNewValue;
    }

    /**
     * These five are declared after the accessors that use them, which Java permits. Each stays
     * null until its own setter is called.
     */
    private String activityDefOID = null;
    private String activityDefId = null;
    private String processDefOID = null;
    private String processDefId = null;
    private String processDefName = null;
    /**
     * A primitive long that starts at 0. The setter takes any value, negatives included.
     */
    private long passedWorkingTime = 0; // 已经经历的工作时间

    public long getPassedWorkingTime() {
        return passedWorkingTime;
    }

    public void setPassedWorkingTime(long pNewValue) {
        passedWorkingTime = pNewValue;
    }
}
