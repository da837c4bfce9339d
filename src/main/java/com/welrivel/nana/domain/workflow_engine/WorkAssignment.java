package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 归属于工作项的工作分担对象
 */
public class WorkAssignment extends PersistentObject {

    /** 默认的工作分担类型 */
    public static final AssignmentType DEFAULT_TYPE = AssignmentType.NORMAL;

    /**
     * Kept apart from workItem; setWorkItem does not update this OID.
     */
    private String workItemOID;

    /**
     * @return Returns the workItemOID.
     */
    public String getWorkItemOID() {
        return this.workItemOID;
    }
    /**
     * @param pNewValue The workItemOID to set.
     */
    public void setWorkItemOID(String pNewValue) {
        this.workItemOID = pNewValue;
    }

    /**
     * An assignment made with the no-arg constructor keeps this NORMAL default.
     */
    private AssignmentType assignmentType = WorkAssignment.DEFAULT_TYPE;

    /**
     * @return Returns the assignmentType.
     */
    public AssignmentType getAssignmentType() {
        return this.assignmentType;
    }
    /**
     * @param pNewValue The assignmentType to set.
     */
    public void setAssignmentType(AssignmentType pNewValue) {
        this.assignmentType = pNewValue;
    }

    private WorkItem workItem;

    /**
     * @return 相关的工作项.
     */
    public WorkItem getWorkItem() {
        return this.workItem;
    }
    /**
     * @param pNewValue The workItem to set.
     */
    public void setWorkItem(WorkItem pNewValue) {
        this.workItem = pNewValue;
    }

    /**
     * Kept apart from assignee; setAssignee does not update this OID.
     */
    private String assigneeOID;

    /**
     * @return 工作分担者的OID.
     */
    public String getAssigneeOID() {
        return this.assigneeOID;
    }
    /**
     * @param pNewValue The assigneeOID to set.
     */
    public void setAssigneeOID(String pNewValue) {
        this.assigneeOID = pNewValue;
    }

    private IAssignee assignee;

    /**
     * @return Worker instance or not.
     */
    public IAssignee getAssignee() {
        return this.assignee;
    }
    /**
     * @param pNewValue The worker instance to set.
     */
    public void setAssignee(IAssignee pNewValue) {
        this.assignee = pNewValue;
    }

    private boolean isNotice = false;
    /**
     * @return Returns the isNotice.
     */
    public boolean getIsNotice() {
        return this.isNotice;
    }
    /**
     * @param pNewValue The isNotice to set.
     */
    public void setIsNotice(boolean pNewValue) {
        this.isNotice = pNewValue;
    }
    
    /**
     * Defaults to ON_DEFINITION unless set explicitly.
     */
    private NoticeType noticeType = NoticeType.ON_DEFINITION;
    /**
     * @return Returns the NoticeType.
     */
    public NoticeType getNoticeType() {
        return this.noticeType;
    }
    /**
     * @param pNewValue The NoticeType to set.
     */
    public void setNoticeType(NoticeType pNewValue) {
        this.noticeType = pNewValue;
    }
    
    /**
     * Starts at 0 and changes only through setViewTimes or increaseViewTimes. As a Java int, it
     * wraps to a negative value past Integer.MAX_VALUE.
     */
    private int viewTimes = 0;
    /**
     * @return Returns the viewTimes.
     */
    public int getViewTimes() {
        return this.viewTimes;
    }
    /**
     * @param pNewValue The viewTimes to set.
     */
    public void setViewTimes(int pNewValue) {
        this.viewTimes = pNewValue;
    }

    /**
     * Leaves the work item, assignee and both OIDs null, to be filled in through setters.
     */
    public WorkAssignment() {
       super();
    }
    
    /**
     * 把查阅次数加1
     */
    public void increaseViewTimes(){
    	this.viewTimes++;
    }    

    // --------- Constructors ---------
    /**
     * 创建新的工作分担实例<br>
     * 
     * @param pWorkItem 所属的工作项, 不能为null
     * @param pAssignee 工作分担者, 不能为null
     * @param pAssignmentType 工作分担的类型, 不能为null
     */
    public WorkAssignment(WorkItem pWorkItem, IAssignee pAssignee, AssignmentType pAssignmentType) {
        // All three arguments are checked before any field is set, so a rejected call leaves
        // nothing half-built. The OID fields are not filled here.
        if(pWorkItem == null) {
            throw new IllegalArgumentException("The argument 'pWorkItem' can not be null.");
        }
        if(pAssignee == null) {
            throw new IllegalArgumentException("The argument 'pAssignee' can not be null.");
        }
        if(pAssignmentType == null) {
            throw new IllegalArgumentException("The argument 'pAssignmentTypenee' can not be null.");
        }

        this.setWorkItem(pWorkItem);
        this.setAssignee(pAssignee);
        this.setAssignmentType(pAssignmentType);
    }
}
