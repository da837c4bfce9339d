/*
 * Holds the state of one work item while it is being performed: identity, timestamps, current and
 * previous state, comments, performers, permission flags, definition ids, and collections of
 * steps, work assignments and referenced processes. setOID requires exactly 32 characters, and
 * setCreatedTime, setCurrentState and setPerformType reject null; setName normalises its argument,
 * and the remaining public setters store values as given. setCurrentState saves the outgoing state
 * into oldState before it replaces it, so each change keeps one step of history. The business
 * methods at the end walk the steps and workAssignments collections, so those must be set first.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.enumTypes.AskActivityReexecuteType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.ProcessDispatchType;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class WorkItemForPerformDTO implements Serializable {

    /**
     * The length of the attribute OID.
     */
    public static final int OID_LENGTH = 32;

    /**
     * This is the initial value of currentState, so a new instance starts in NOT_STARTED_STATE.
     * The first setCurrentState call therefore records NOT_STARTED_STATE as oldState.
     */
    public static final WorkItemStateType INITIAL_STATE = WorkItemStateType.NOT_STARTED_STATE;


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
     * The previous state of the work item.
     *
     * <p>Warning: Can only be set to a new state which is not null.
     */
    private WorkItemStateType oldState;
    private WorkItemStateType getOldState() { return oldState; }
    /**
     * Reached only through setCurrentState. Its null check keeps oldState from ever being cleared
     * once it is set.
     */
    private void setOldState(WorkItemStateType pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'oldState' cannot be null.");
        oldState = pNewValue;
    }

    //Setter and getter methods
    public String getOID() {
        return OID;
    }
    /**
     * Null and "" are rejected before the length test, so length() is never called on null. Any
     * other length, for example 33 characters, fails, and the field keeps its old value.
     */
    public void setOID(String pNewValue) {
        if (pNewValue == null || "".equals(pNewValue))
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
        if (pNewValue.length() != OID_LENGTH)
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
        OID = pNewValue;
    }

    private boolean ableToInvokeRefProcess = false; //是否能调用参考流程
    /**
     * Starts as DENIED. The setter accepts any value, including null.
     */
    private AskActivityReexecuteType ableToAskActivityReexecuteType = AskActivityReexecuteType.DENIED;
    /**
     * A primitive int that defaults to 0 and is stored as given with no range check.
     * noticeAuthority is handled the same way.
     */
    private int addingActivityAuthority; //增加活动节点权限
    private Timestamp completedTime = null; //完成时间

    public Timestamp getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Timestamp pNewValue) {
        completedTime = pNewValue;
    }

    private Timestamp createdTime = null;
    private String activityDefOID = null;
    private String activityDefId = null;
    private String processDefOID = null;
    private String processDefId = null;
    private String processDefName = null;

    /**
     * The create timestamp of the work item.
     *
     * <p>Warn: Can not be set to null.
     */
    public Timestamp getCreatedTime() { return createdTime; }
    /**
     * Unlike setCompletedTime, this setter rejects null. The field is still null on a new instance
     * until this setter is called.
     */
    public void setCreatedTime(Timestamp pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'createdTime' cannot be null.");
        createdTime = pNewValue;
    }

    /**
     * The current state of the work item.
     *
     * It's a value of enumeration-alike class WorkItemStateType.
     */
    private WorkItemStateType currentState = INITIAL_STATE;

    public WorkItemStateType getCurrentState() {return currentState; }
    /**
     * The order of these steps matters. The outgoing state is read through getCurrentState before
     * the field is overwritten, and swapping the two lines would store the new state as oldState.
     * For example, on a new instance, setCurrentState(S) leaves oldState = NOT_STARTED_STATE and
     * currentState = S. currentState starts non-null and can never be set to null, so
     * setOldState's null check does not fire on this path.
     */
    public void setCurrentState(WorkItemStateType pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'currentState' cannot be null.");

        setOldState( getCurrentState() );
        currentState = pNewValue;
    }

    private String description; // The description of work item

    public String getDescription() { return description; }


    public void setDescription(String pNewValue) {  description = pNewValue;  }

    private ProcessDispatchType dispatchType;

    public ProcessDispatchType getDispatchType() {           return dispatchType;       }


    public void setDispatchType(ProcessDispatchType pNewValue) {  dispatchType = pNewValue;   }


    private String executiveComment;
    private String signedComment;

    public String getExecutiveComment() { return executiveComment; }

    public void setExecutiveComment(String pNewValue) { executiveComment = pNewValue; }

    public String getSignedComment() { return signedComment; }

    public void setSignedComment(String pNewValue) {
        signedComment = pNewValue;
    }

    /**
     * The work item's name.
     */
    private String name;

    public String getName() { return name; }

    /**
     * Surrounding whitespace is trimmed and null is turned into "". For example, "  Review " is
     * stored as "Review". After any call, getName returns a non-null value, but it still returns
     * null before the first call.
     */
    public void setName(String pNewValue) {
        if (pNewValue != null) pNewValue = pNewValue.trim();
        else pNewValue = ""; //如果是NULL值，那么就直接设为空字符串，而不保存NULL值
        name = pNewValue;
    }

    private String performerOID;
    private String bypassPerformerOID;
    private String ownerOID;
    /**
     * There is no initializer, so this is null until setPerformType is called. That setter refuses
     * null, so once set it cannot be cleared.
     */
    private PerformType performType;


    public String getPerformerOID() { return performerOID; }
    public void setPerformerOID(String pNewValue) { performerOID = pNewValue; }

    public String getBypassPerformerOID() {
        return bypassPerformerOID;
    }

    public void setBypassPerformerOID(String pBypassPerformerOID) {
        bypassPerformerOID = pBypassPerformerOID;
    }

    public String getOwnerOID() {
        return ownerOID;
    }


    public void setOwnerOID(String pNewValue) { ownerOID = pNewValue; }

    // 需要再次执行的活动实例OID
    private String reexecActivityInstOID;

    public String getReexecActivityInstOID() {
        return reexecActivityInstOID;
    }

    public void setReexecActivityInstOID(String pNewValue) {
        reexecActivityInstOID = pNewValue;
    }

    private boolean requiredToSpecifyOrgUnit = false; //是否需选择指定承辦部門
    private boolean secured = false; // The attribute represent that the secured mode is opened or not
    /**
     * A raw Collection holding no particular element type. iteratorSteps and howManySteps read it
     * directly, and it stays null until setSteps is called.
     */
    private Collection steps;
    private boolean proInsLevel = false;

    private ManualReassignType manualReassignType;

    public boolean isProInsLevel() { return proInsLevel; }

    public void setProInsLevel(boolean pProInsLevel) {  proInsLevel = pProInsLevel;  }

    /**
     * Defaults to true, whereas the other boolean flags here default to false.
     */
    private boolean printActivity = true; // Whether the activity can be printed
    /**
     * A raw Collection whose elements iteratorAssignees casts to WorkAssignment. Any other element
     * type put here makes that method throw ClassCastException.
     */
    private Collection workAssignments;

    private Collection referProcesses;

    public boolean isPrintActivity() {       return printActivity;   }

    public void setPrintActivity(boolean pPrintActivity) {  printActivity = pPrintActivity;   }

    public Collection getSteps() {  return steps;    }

    public void setSteps(Collection pNewValue) { steps = pNewValue; }

    public Collection getWorkAssignments() { return workAssignments;  }

    public void setWorkAssignments(Collection pNewValue) {  workAssignments = pNewValue;  }

    public Collection getReferProcesses() {  return referProcesses; }

    public void setReferProcesses(Collection pReferProcesses) {   referProcesses = pReferProcesses;  }

    public PerformType getPerformType() {  return performType;   }


    /**
     * Null is refused. The field therefore stays either at its initial null or at the last
     * non-null value given.
     */
    public void setPerformType(PerformType pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'performType' cannot be null.");

        performType = pNewValue;
    }

    public int getAddingActivityAuthority() { return addingActivityAuthority; }

    public void setAddingActivityAuthority(int pNewValue) { addingActivityAuthority = pNewValue; }

    public int getNoticeAuthority() {
        return noticeAuthority;
    }

    /**
     * Declared after its getter, which Java permits.
     */
    private int noticeAuthority; //通知权限

    public void setNoticeAuthority(int pNewValue) { noticeAuthority = pNewValue; }

    public boolean isAbleToInvokeRefProcess() { return ableToInvokeRefProcess; }

    public void setAbleToInvokeRefProcess(boolean pNewValue) { ableToInvokeRefProcess = pNewValue; }

    public AskActivityReexecuteType getAbleToAskActivityReexecuteType() { return ableToAskActivityReexecuteType; }

    public void setAbleToAskActivityReexecuteType(AskActivityReexecuteType pNewValue) { ableToAskActivityReexecuteType = pNewValue; }

    public ManualReassignType getManualReassignType() { return manualReassignType; }

    public void setManualReassignType(ManualReassignType pNewValue) { manualReassignType = pNewValue; }

    public boolean isRequiredToSpecifyOrgUnit() { return requiredToSpecifyOrgUnit; }

    public void setRequiredToSpecifyOrgUnit(boolean pNewValue) { requiredToSpecifyOrgUnit = pNewValue; }

    public boolean isSecured() { return secured;    }
    public String getActivityDefId() { return activityDefId; }
    public String getActivityDefOID() { return activityDefOID; }
    public String getProcessDefOID() { return processDefOID; }
    public String getProcessDefId() { return processDefId; }
    public String getProcessDefName() { return processDefName; }
    public void setSecured(boolean pNewValue) {   secured = pNewValue;  }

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

    ///////////////////////////////////////////////////////////////////////////////
    //                           BUSINESS METHODS
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Returns an iterator of all of the work assignments of this work item.
     */
    public Iterator iteratorWorkAssignments() {
        // Returns an iterator over the stored collection itself, so a non-null collection must
        // have been given to setWorkAssignments first.
        return getWorkAssignments().iterator();
    }
    public Iterator iteratorSteps() {
        // Iterates the stored steps collection, so setSteps must have been called with a non-null
        // collection first.
        return getSteps().iterator();
    }

    /**
     * Returns an iterator of the assignees of this work item.
     */
    public Iterator iteratorAssignees() {
        // Collects each assignment's assignee into a HashSet, so assignees that are equal under
        // equals are kept only once and the order is not preserved. For example, three assignments
        // in which two share an assignee produce an iterator over two assignees. An empty
        // collection produces an empty iterator.
        WorkAssignment tWorkAssigment = null;
        Iterator tIterWorkAssigments = iteratorWorkAssignments();
        Collection tAssignees = new HashSet();
        while (tIterWorkAssigments.hasNext()) {
            tWorkAssigment = (WorkAssignment) tIterWorkAssigments.next();
            tAssignees.add(tWorkAssigment.getAssignee());
        }
        return tAssignees.iterator();
    }

    /**
     * Returns how many steps of this work item do has.
     */
    public int howManySteps() {
        // Returns the current size of the stored steps collection, so it reflects any later
        // changes to that collection. It has the same precondition as iteratorSteps.
        return getSteps().size();
    }

}
