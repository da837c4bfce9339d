package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import java.io.Serializable;
import java.util.Date;

/**
 * Hold some necessary information of a WorkItem.
 */
public class WorkItemForListDTO implements Serializable {

    /**
     * Fixed at 1L so serialized forms stay readable across compatible class changes. Changing it
     * makes already serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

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

    /**
     * Null on an instance made with the no-argument constructor until setOID is called. Once set,
     * it is always 32 characters.
     */
    public String getOID() {
        return OID;
    }

    /**
     * Accepts only a non-null string of exactly OID_LENGTH (32) characters. Null, "", 31 or 33
     * characters all throw IllegalArgumentException and leave the previous value in place.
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

    private String requesterName; // The name of applicant

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String pRequesterName) {
        requesterName = pRequesterName;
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

    /**
     * batchPerformable and secured start false and the two Date fields start null. The full
     * constructor overwrites batchPerformable and createdTime but never completedTime.
     */
    private boolean batchPerformable = false; // Whether the work item is approved for batch

    private Date createdTime = null; // The created time of the work item

    private Date completedTime = null; // The completed time of the work item

    private WorkItemStateType currentState;

    private boolean canRollback; //可回退
    private int limits; //Rule limit
    private boolean notifiable; //是否可以通知

    private ReassignmentInfoForListDTO reassignmentInfo;

    private String processId;

    private String activityDefinitionId;

    private AssignmentType assignmentType;

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date pNewValue) {
        createdTime = pNewValue;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date pNewValue) {
        completedTime = pNewValue;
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

    public AssignmentType getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(AssignmentType pNewValue) {
        assignmentType = pNewValue;
    }

    public ReassignmentInfoForListDTO getReassignmentInfo() {
        return reassignmentInfo;
    }

    public void setReassignmentInfo(ReassignmentInfoForListDTO pNewValue) {
        reassignmentInfo = pNewValue;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String pNewValue) {
        processId = pNewValue;
    }

    /**
     * Uses the get prefix rather than is, so code looking up an isCanRollback accessor by name
     * will not find one.
     */
    public boolean getCanRollback() {
        return canRollback;
    }

    public void setCanRollback(boolean pNewValue) {
        canRollback = pNewValue;
    }

    public String getActivityDefinitionId() {
        return activityDefinitionId;
    }

    public void setActivityDefinitionId(String pNewValue) {
        activityDefinitionId = pNewValue;
    }

    /**
     * The subject of the application.
     * User can specify a subject to describe a work item's processed content,
     * so that the user can find it quickly from his worklist.
     */
    private String subject = "";
    /**
     * A stored null is turned into "" on read and written back. Callers never see null, even after
     * setSubject(null), but this getter therefore changes the object.
     */
    public String getSubject() {
        if (subject == null) subject = "";
        return subject;
    }
    public void setSubject(String pNewValue) {
        subject = pNewValue;
    }

    /**
     * The attribute represents that the secured mode is opened or not.
     */
    private boolean secured = false;

    /**
     * Perform types
     */
    private PerformType performType = PerformType.NORMAL;

    /**
     * get the Rule limit
     */
    public int getLimits() {
        return limits;
    }

    /**
     * set the Rule limit.
     */
    public void setLimits(int pNewValue) {
        limits = pNewValue;
    }

    /**
     * get whether the work item is approved for batch to be performed
     */
    public boolean isBatchPerformable() {
        return batchPerformable;
    }

    /**
     * set whether the work item is approved for batch to be performed
     * default value is false
     */
    public void setBatchPerformable(boolean pNewValue) {
        batchPerformable = pNewValue;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean pNewValue) {
        secured = pNewValue;
    }

    /**
     * Defaults to ON_DEFINITION. Neither constructor touches it, so only setNoticeType gives it
     * another value.
     */
    private NoticeType noticeType = NoticeType.ON_DEFINITION; //表单编辑者是否能自行决定是否发邮件
    public NoticeType getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(NoticeType pNewValue) {
        noticeType = pNewValue;
    }

    private long passedWorkingTime = 0; // 已经经历的工作时间
    private ManualReassignType manualReassignType;

    public long getPassedWorkingTime() {
        return passedWorkingTime;
    }

    public void setPassedWorkingTime(long pNewValue) {
        passedWorkingTime = pNewValue;
    }

    public ManualReassignType getManualReassignType() {
        return manualReassignType;
    }

    public void setManualReassignType(ManualReassignType pNewValue) {
        manualReassignType = pNewValue;
    }

    private int viewTimes = 0; // 查看次数
    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int pNewValue) {
        viewTimes = pNewValue;
    }

    // The WorkAssignment OID of the assignee to the work item.
    private String workAssignmentOID;
    public String getWorkAssignmentOID() {
        return workAssignmentOID;
    }

    public void setWorkAssignmentOID(String pNewValue) {
        workAssignmentOID = pNewValue;
    }

    private int prsInsLvlValue;

    public int getPrsInsLvlValue() {
        return prsInsLvlValue;
    }

    public void setPrsInsLvlValue(int pPrsInsLvlValue) {
        prsInsLvlValue = pPrsInsLvlValue;
    }

    private String prsInsLvlName;

    public String getPrsInsLvlName() {
        return prsInsLvlName;
    }

    public void setPrsInsLvlName(String pPrsInsLvlName) {
        prsInsLvlName = pPrsInsLvlName;
    }
    private String sourceFormNum;

    public String getSourceFormNum() {
        return sourceFormNum;
    }

    public void setSourceFormNum(String pSourceFormNum) {
        sourceFormNum = pSourceFormNum;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //                         CONSTRUCTOR METHODS
    ///////////////////////////////////////////////////////////////////////////////
    public WorkItemForListDTO() {

    }

    /**
     * setOID runs first, so a malformed OID throws before any other field is assigned and no
     * instance is produced. Fields outside the parameter list keep their defaults: requesterName,
     * relationshipName, completedTime, canRollback, notifiable, noticeType and performType among
     * them.
     */
    public WorkItemForListDTO(String pOID, String pProcessInstanceOID, String pProcessId,
                              String pProcessSerialNumber, String pProcessName, String pWorkItemName,
                              Date pCreateTime, WorkItemStateType pCurrentState,
                              AssignmentType pAssignmentType, ReassignmentInfoForListDTO pReassignmentInfo,
                              boolean pBatchPerformable, boolean pSecured, String pSubject, int pLimits,
                              int pViewTimes, String pWorkAssignmentOID) {

        setOID(pOID);
        setProcessInstanceOID(pProcessInstanceOID);
        setProcessId(pProcessId);
        setProcessSerialNumber(pProcessSerialNumber);
        setProcessName(pProcessName);
        setName(pWorkItemName);
        setCreatedTime(pCreateTime);
        setCurrentState(pCurrentState);
        setAssignmentType(pAssignmentType);
        setReassignmentInfo(pReassignmentInfo);
        setBatchPerformable(pBatchPerformable);
        setSecured(pSecured);
        setLimits(pLimits);
        setWorkAssignmentOID(pWorkAssignmentOID);
        // A null subject is skipped, so the field keeps its "" initializer.
        if (pSubject != null) setSubject(pSubject);

        setViewTimes(pViewTimes);
    }

    public PerformType getPerformType() {
        return performType;
    }

    /**
     * Unlike the field's NORMAL default, null is accepted here and is then returned by
     * getPerformType.
     */
    public void setPerformType(PerformType pPerformType) {
        this.performType = pPerformType;
    }

    private String stringValue = ""; // 字符串的值

    /**
     * Same null-to-"" handling as getSubject. setStringValue accepts null, and the next read
     * replaces it.
     */
    public String getStringValue() {
        if(null == stringValue){
            stringValue = "";
        }
        return stringValue;
    }

    public void setStringValue(String pNewValue) {
        stringValue = pNewValue;
    }
}
