/*
 * Models one unit of work handed out within a participant activity instance of a process, holding
 * its state, timestamps, assignments, tool steps and audit records. The full constructor binds the
 * item to a ProcessContext, turns each Tool of a tool-implemented activity into a WorkStep, and
 * stamps the creation time. State changes go through changeState, which checks the target against
 * getValidStates, records the previous state via setCurrentState, and builds a
 * ChangeWorkItemStateAuditData kept in the transient temp history set. Collection attributes are
 * created lazily on first access, as plain JDK collections when the object is marked as a DTO and
 * as persistence collections otherwise, so markDto has to come before the first collection access.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.audit_data.ChangeWorkItemStateAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignWorkItemAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.WorkItemAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.WorkItemAuditDataType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WorkItem extends PersistentObject {

  /**
   * Shared logger; the add and remove helpers below report duplicates and misses at debug level
   * instead of throwing.
   */
  private static final NaNaLog log = NaNaLogFactory.getLog(WorkItem.class);

  // </br> public Constant </br>

  public static final WorkItemStateType       INITIAL_STATE     =
      WorkItemStateType.NOT_STARTED_STATE;


  // </br> Attribute </br>
  // -- persistent --
  private ParticipantActivityInstance         container;
  /**
   * Kept apart from container: setContainer does not update it, yet audit records built in
   * newHistory and newReassignWorkItemRecord take this value, so callers set it through
   * setContainerOID.
   */
  private String                              containerOID;
  private ProcessContext                      context;
  /**
   * Written together with context by setContext, which copies the context's OID here.
   */
  private String                              contextOID;
  private Timestamp                           completedTime     = null;
  private Timestamp                           createdTime       = null;
  /**
   * Starts at INITIAL_STATE; setCurrentState copies the value into oldState before replacing it,
   * so oldState trails it by one change.
   */
  private WorkItemStateType                   currentState      = INITIAL_STATE;
  private String                              description;
  private ProcessDispatchType                 dispatchType;
  private String                              executiveComment;
  /**
   * Reassignment audit records; each one added through addReassignWorkItemRecord gets this item as
   * its source.
   */
  private Collection                          reassignWorkItemRecords;
  private String                              name;
  private String                              reexecActivityInstOID;
  /**
   * Previous state, read when building state-change audit data; it stays null until the first
   * setCurrentState call.
   */
  private WorkItemStateType                   oldState;
  private String                              performerOID;
  private String                              bypassPerformerOID;
  private IAssignee                           performer;
  private IAssignee                           bypassPerformer;
  /**
   * Tool steps filled by the full constructor; addStep points each step's container back at this
   * item.
   */
  private Collection                          steps;
  /**
   * Work assignments; addAssignment ignores one already contained by equals.
   */
  private Collection                          workAssignments;
  private Collection                          referProcesses;

  public String getBypassPerformerOID() {
    return bypassPerformerOID;
  }

  public void setBypassPerformerOID(String pBypassPerformerOID) {
    bypassPerformerOID = pBypassPerformerOID;
  }

  /**
   * Creates the collection on first call: a HashSet for a DTO, otherwise a ManageableSet
   * instantiated by class name through reflection, with any load or instantiation failure rethrown
   * as a RuntimeException. The choice is fixed at first access, so marking the object as a DTO
   * afterwards does not change the collection type.
   */
  public Collection getReferProcesses() {
    if (referProcesses == null) {
      if (super.isDto()) {
        referProcesses = new HashSet();
      } else {
        try {
          referProcesses =
              (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
                  .newInstance();
        } catch (Exception e) {
          throw new RuntimeException("Fail to initialize collection-attribute.", e);
        }
      }
    }
    return referProcesses;
  }

  public void setReferProcesses(Collection pNewValue) {
    referProcesses = pNewValue;
  }

  private WorkItemStateType getOldState() {
    return oldState;
  }

  /**
   * Rejects null; setCurrentState calls it with the state being replaced.
   */
  private void setOldState(WorkItemStateType pNewValue) {
    if (pNewValue == null)
      throw new IllegalArgumentException("The attribute 'oldState' cannot be null.");
    this.oldState = pNewValue;
  }

  /**
   * Adds the record once and links it back via setSource; a record already contained is logged and
   * left as it is, so its source is not set again.
   */
  public void addReassignWorkItemRecord(ReassignWorkItemAuditData pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
    }
    if (getReassignWorkItemRecords().contains(pMember)) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
    } else {
      getReassignWorkItemRecords().add(pMember);
      pMember.setSource(this);
    }
  }

  /**
   * Clears the record's source even when it was not in the collection, after logging the miss.
   */
  public void removeReassignWorkItemRecord(ReassignWorkItemAuditData pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    boolean tResult = getReassignWorkItemRecords().remove(pMember);
    if (!tResult) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
    }
    pMember.setSource(null);
  }

  /**
   * Detaches the step from whatever work item it currently reports as its container before adding
   * it here, so the step is not left listed under two items; a step already in this list is only
   * logged.
   */
  private void addStep(WorkStep pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
    }
    if (pMember.getContainer() != null) {
      pMember.getContainer().removeStep(pMember);
    }
    if (getSteps().contains(pMember)) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
    } else {
      getSteps().add(pMember);
      pMember.setContainer(this);
    }
  }

  /**
   * Removes from the list but does not clear the step's container reference; addStep overwrites
   * that reference when the step is added elsewhere.
   */
  private void removeStep(WorkStep pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    boolean tResult = getSteps().remove(pMember);
    if (!tResult) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
    }
  }

  public ParticipantActivityInstance getContainer() {
    return container;
  }

  /**
   * Rejects null but, unlike setContext, leaves the matching OID field untouched.
   */
  public void setContainer(ParticipantActivityInstance pNewValue) {
    if (pNewValue == null) {
      throw new IllegalArgumentException("The attribute 'container' cannot be null.");
    }
    this.container = pNewValue;
  }

  public String getContainerOID() {
    return containerOID;
  }

  public void setContainerOID(String pNewValue) {
    this.containerOID = pNewValue;
  }

  public ProcessContext getContext() {
    return context;
  }

  /**
   * Null is rejected before either field is touched, so context and contextOID change together or
   * not at all.
   */
  public void setContext(ProcessContext pNewValue) {
    if (pNewValue == null) {
      throw new IllegalArgumentException("The attribute 'context' cannot be null.");
    }
    this.context = pNewValue;
    this.setContextOID(pNewValue.getOID());
  }

  public String getContextOID() {
    return contextOID;
  }

  public void setContextOID(String pNewValue) {
    this.contextOID = pNewValue;
  }

  public Timestamp getCompletedTime() {
    return DateTimeUtil.eraseMilliSecond(completedTime);
  }

  /**
   * Both setter and getter pass through DateTimeUtil.eraseMilliSecond, so the value is normalised
   * on write and again on read; the same holds for createdTime.
   */
  public void setCompletedTime(Timestamp pNewValue) {
    this.completedTime = DateTimeUtil.eraseMilliSecond(pNewValue);
  }

  public Timestamp getCreatedTime() {
    return DateTimeUtil.eraseMilliSecond(createdTime);
  }

  public void setCreatedTime(Timestamp pNewValue) {
    this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
  }

  public WorkItemStateType getCurrentState() {
    return currentState;
  }

  /**
   * The value being replaced is stored into oldState first; changeState relies on this order so
   * the audit record can report both old and new state. No transition check happens here, the
   * allowed-transition check is in changeState.
   */
  public void setCurrentState(WorkItemStateType pNewValue) {
    if (pNewValue == null)
      throw new IllegalArgumentException("The attribute 'currentState' cannot be null.");
    setOldState(getCurrentState());
    this.currentState = pNewValue;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String pNewValue) {
    description = pNewValue;
  }

  public String getName() {
    return name;
  }

  public void setName(String pNewValue) {
    this.name = pNewValue;
  }

  /**
   * Same lazy creation as getReferProcesses but list-typed: an ArrayList for a DTO, a
   * ManageableList otherwise, so records keep insertion order.
   */
  public Collection getReassignWorkItemRecords() {
    if (reassignWorkItemRecords == null) {
      if (super.isDto()) {
        reassignWorkItemRecords = new ArrayList();
      } else {
        try {
          reassignWorkItemRecords =
              (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableList")
                  .newInstance();
        } catch (Exception e) {
          throw new RuntimeException("Fail to initialize collection-attribute.", e);
        }
      }
    }
    return reassignWorkItemRecords;
  }

  public void setReassignWorkItemRecords(Collection pNewValue) {
    this.reassignWorkItemRecords = pNewValue;
  }

  /**
   * Set-typed like getReferProcesses: a HashSet for a DTO, a ManageableSet otherwise.
   */
  public Collection getWorkAssignments() {
    if (workAssignments == null) {
      if (super.isDto()) {
        workAssignments = new HashSet();
      } else {
        try {
          workAssignments =
              (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
                  .newInstance();
        } catch (Exception e) {
          throw new RuntimeException("Fail to initialize collection-attribute.", e);
        }
      }
    }
    return workAssignments;
  }

  public void setWorkAssignments(Collection pNewValue) {
    this.workAssignments = pNewValue;
  }

  public ProcessDispatchType getDispatchType() {
    return dispatchType;
  }

  public void setDispatchType(ProcessDispatchType pNewValue) {
    this.dispatchType = pNewValue;
  }

  public String getPerformerOID() {
    return performerOID;
  }

  public void setPerformerOID(String pNewValue) {
    this.performerOID = pNewValue;
  }

  public IAssignee getPerformer() {
    return performer;
  }

  public void setPerformer(IAssignee pNewValue) {
    this.performer = pNewValue;
  }

  public IAssignee getBypassPerformer() {
    return bypassPerformer;
  }

  public void setBypassPerformer(IAssignee pNewValue) {
    this.bypassPerformer = pNewValue;
  }

  /**
   * List-typed like getReassignWorkItemRecords, so steps keep the order in which the constructor
   * added them.
   */
  public Collection getSteps() {
    if (steps == null) {
      if (super.isDto()) {
        steps = new ArrayList();
      } else {
        try {
          steps =
              (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableList")
                  .newInstance();
        } catch (Exception e) {
          throw new RuntimeException("Fail to initialize collection-attribute.", e);
        }
      }
    }
    return steps;
  }

  public void setSteps(Collection pNewValue) {
    this.steps = pNewValue;
  }

  public String getExecutiveComment() {
    return executiveComment;
  }

  public void setExecutiveComment(String pNewValue) {
    this.executiveComment = pNewValue;
  }

  public String getReexecActivityInstOID() {
    return this.reexecActivityInstOID;
  }

  public void setReexecActivityInstOID(String pNewValue) {
    this.reexecActivityInstOID = pNewValue;
  }

  /**
   * Ignores an assignment already contained, logging its assignee and work item OIDs; unlike the
   * record add methods, no back reference is set on the assignment.
   */
  public void addAssignment(WorkAssignment pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    if (getWorkAssignments().contains(pMember)) {
      String tAssigneeOID = pMember.getAssigneeOID();
      String tWorkItemOID = pMember.getWorkItemOID();
      log.debug("The argument 'pMember' is duplicate. The OID of 'AssigneeOID' is " + tAssigneeOID
          + " and the OID of 'WorkItemOID' is" + tWorkItemOID);
    } else {
      getWorkAssignments().add(pMember);
    }
  }

  /**
   * Removes only when contained; otherwise logs the same two OIDs at debug level and leaves the
   * set as it is.
   */
  public void removeAssignment(WorkAssignment pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    if (getWorkAssignments().contains(pMember)) {
      getWorkAssignments().remove(pMember);
    } else {
      String tAssigneeOID = pMember.getAssigneeOID();
      String tWorkItemOID = pMember.getWorkItemOID();
      log.debug("The argument 'pMember' does not exist. The OID of 'AssigneeOID' is "
          + tAssigneeOID + " and the OID of 'WorkItemOID' is" + tWorkItemOID);
    }
  }


  // 待辦的筆數
  private int limit = 0;

  public int getLimit() {
    return this.limit;
  }

  public String getSignedComment() {
    return this.signedComment;
  }

  public void setLimit(int pNewValue) {
    this.limit = pNewValue;
  }

  public void setSignedComment(String pNewValue) {
    this.signedComment = pNewValue;
  }

  // 簽核意見
  private String       signedComment;

  private String       ownerOID     = null;                                               // 代理案件的擁有者為誰
  public String getOwnerOID() {
    return ownerOID;
  }

  public void setOwnerOID(String pOwnerOID) {
    this.ownerOID = pOwnerOID;
  }

  private transient Collection tempHistories;                                                   // 暫時存放workItem產生的歷程

  /**
   * A plain HashSet whatever the DTO mode; the field is transient, so Java serialization skips it.
   */
  public Collection getTempHistories() {
    if (tempHistories == null) {
      tempHistories = new HashSet();
    }
    return tempHistories;
  }

  /**
   * Stores a history once and points its source at this item; a duplicate is only logged.
   */
  private void addTempHistory(WorkItemAuditData pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
    }
    if (getTempHistories().contains(pMember)) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
    } else {
      getTempHistories().add(pMember);
      pMember.setSource(this);
    }
  }

  // </br> CONSTRUCTOR </br>
  public WorkItem() {
    // No-argument form stamps only the creation time; context, container, steps and name stay
    // unset until their setters run.
    super();
    this.setCreatedTime(DateTimeUtil.getGMTNow());
  }

  public WorkItem(ParticipantActivityInstance pContainer,
      ProcessContext pContext,
      String pActivityDefinitionName,
      String pActivityDefinitionDescription,
      int pLimit,
      boolean pIsMarkDTO) {
    super();

    // pContext is checked first because setContext and every WorkStep built below use it.
    if (pContext == null)
      throw new IllegalArgumentException("The argument 'pContext' cannot be null");

    // markDto runs before the first getSteps call inside addStep, since that call fixes whether
    // steps is an ArrayList or a ManageableList.
    if (pIsMarkDTO) {
      super.markDto();
    }

    // Step.1 set Context attribute
    this.setContext(pContext);

    // pContainer is dereferenced here, before setContainer's null check, so it has to be non-null;
    // the activity type is cast to Implementation, so any other activity type raises
    // ClassCastException.
    ActivityDefinition tActivityDefinition = pContainer.getDefinition();
    IActivityType tActivityType = tActivityDefinition.getActivityType();
    Implementation tImplementation = (Implementation) tActivityType;
    // Steps come only from tool implementations: each Tool yielded by the iterator becomes one
    // WorkStep, added in iteration order; other implementation types leave the item without steps.
    if (tImplementation.isToolImplementationType()) {
      Iterator tIterImplementationTypes = tImplementation.iteratorImplementationTypes();
      WorkStep tNewWorkStep = null;
      while (tIterImplementationTypes.hasNext()) {
        tNewWorkStep =
            new WorkStep(this, (Tool) tIterImplementationTypes.next(), pContext);
        this.addStep(tNewWorkStep);
      }
    }

    // Container, time, name, description and limit are set after the steps exist; containerOID is
    // not set by this constructor.
    this.setContainer(pContainer);
    this.setCreatedTime(DateTimeUtil.getGMTNow());
    this.setName(pActivityDefinitionName);
    this.setDescription(pActivityDefinitionDescription);
    this.setLimit(pLimit);
  }

  // </br> public METHODS </br>
  public WorkStep fetchStep(int pIndex) throws NotFoundException {
    // Linear scan returning the first step whose getIndex equals pIndex; steps are not keyed by
    // index, so with duplicate indexes the earlier one in the list wins.
    WorkStep tRtn = null, tTemp = null;
    Iterator tIterSteps = this.iteratorSteps();
    while (tIterSteps.hasNext()) {
      tTemp = (WorkStep) tIterSteps.next();
      if (tTemp.getIndex() == pIndex) {
        tRtn = tTemp;
        break;
      }
    }
    // An absent index raises NotFoundException instead of returning null.
    if (tRtn == null) {
      throw new NotFoundException("Can't find WorkStep for index = " + pIndex + ".");
    } else {
      return tRtn;
    }
  }

  /**
   * Derives the allowed target states as dotted strings from the current state's toString. Closed
   * states allow nothing, and a name matching neither prefix raises DomainException. Traces: from
   * open.not_running.not_started the result is open.running plus the three closed states; from
   * open.running it is both not_running states plus the three closed states;
   * open.not_running.suspended gives the same list as not_started.
   */
  private List getValidStates() throws DomainException {
    String[] tStatesArr =
        {"open.running", "open.not_running.not_started", "open.not_running.suspended",
            "closed.completed", "closed.terminated", "closed.aborted"};
    ArrayList tPossibleStates = new ArrayList(Arrays.asList(tStatesArr));

    String tCurrentState = this.getCurrentState().toString();

    if (tCurrentState.startsWith("closed")) {
      tPossibleStates = new ArrayList();
    } else if (tCurrentState.startsWith("open")) {

    } else {
      String err = "Currently in an unknown state, current state is: " + tCurrentState + ". ";
      throw new DomainException(err);
    }

    // The two not_running states drop each other as targets, so a suspended item cannot go
    // straight back to not_started.
    if (tCurrentState.equals("open.running")) {
      tPossibleStates.remove("open.running");
    } else if (tCurrentState.equals("open.not_running.not_started")) {
      tPossibleStates.remove("open.not_running.not_started");
      tPossibleStates.remove("open.not_running.suspended");
    } else if (tCurrentState.equals("open.not_running.suspended")) {
      tPossibleStates.remove("open.not_running.suspended");
      tPossibleStates.remove("open.not_running.not_started");
    } else {
      // Reached for a closed state or an open name not listed above, leaving no valid target.
      tPossibleStates = new ArrayList();
    }

    String dbg =
        "The state be validated is: " + tCurrentState + ", " + "valid states is: "
            + tPossibleStates.toString();
    log.debug(dbg);

    return tPossibleStates;
  }


  /**
   * Rejects a target not in getValidStates with DomainException and leaves the item unchanged; the
   * comparison uses the target's toString against the dotted names. On success setCurrentState
   * runs first so that newHistory sees both old and new state. Example: a running item asked for
   * COMPLETED_STATE ends with oldState running, one state-change record in the temp histories, and
   * completedTime set to the current GMT time.
   */
  public WorkItemAuditData changeState(WorkItemStateType pNewState) throws DomainException {

    WorkItemAuditData tRtn = null;
    try {
      // Step.1 驗證所要変更之狀態是否為合理之轉換
      if (this.getValidStates().contains(pNewState.toString())) {
        // Step.2 設定新狀態後，產生一筆 instance 事件歷程
        this.setCurrentState(pNewState);
        // The record is built before completedTime is set below.
        tRtn = this.newHistory(WorkItemAuditDataType.CHANGE_STATE_AUDIT_DATA);

        String dbg =
            "Change workitem state success, the workitemOID is: " + this.getOID() + ", "
                + "old state is: " + this.getOldState() + ", " + "new state is: "
                + this.getCurrentState() + ". ";
        log.debug(dbg);

        // Step.3 若轉換為關閉狀態，則將完成時間設為目前時間
        if (pNewState.equals(WorkItemStateType.COMPLETED_STATE)
            || pNewState.equals(WorkItemStateType.ABORTED_STATE)
            || pNewState.equals(WorkItemStateType.TERMINATED_STATE)) {
          this.setCompletedTime(DateTimeUtil.getGMTNow());
        }
        return tRtn;
      } else {
        String err =
            "Transit the state to " + pNewState + " " + "is not allowed, " + "current state is: "
                + this.getCurrentState() + ". ";
        throw new DomainException(err);
      }
    } catch (DomainException e) {
      throw e;
    }
  }

  public Iterator iteratorWorkAssignments() {
    return this.getWorkAssignments().iterator();
  }

  public Iterator iteratorSteps() {
    return this.getSteps().iterator();
  }

  /**
   * Builds a new HashSet of the assignees of all work assignments, so an assignee reached through
   * several assignments appears once, and removing through this iterator does not touch the
   * assignments.
   */
  public Iterator iteratorAssignees() {
    WorkAssignment tWorkAssigment = null;
    Iterator tIterWorkAssigments = iteratorWorkAssignments();
    Collection tAssignees = new HashSet();
    while (tIterWorkAssigments.hasNext()) {
      tWorkAssigment = (WorkAssignment) tIterWorkAssigments.next();
      tAssignees.add(tWorkAssigment.getAssignee());
    }
    return tAssignees.iterator();
  }

  public int howManySteps() {
    return this.getSteps().size();
  }

  /**
   * Builds a reassignment record from the context's process instance (its OID and current state),
   * the above process instance OID, this item's containerOID and current state, and stores it
   * through addReassignWorkItemRecord. Unlike the reassign branch of newHistory, it does not add
   * to the temp histories. A missing context raises DomainException.
   */
  public ReassignWorkItemAuditData newReassignWorkItemRecord() throws DomainException {
    // Step.1 取得容器的屬性相關資訊：ProcessContext,ProcessInstance,
    // ProcessInstanceStateType
    ProcessContext tProcessContext = this.getContext();
    if (tProcessContext == null)
      throw new DomainException("ProcessContext not found.");
    ProcessInstance tProcessInstance = tProcessContext.getContainer();
    String tProcessInstanceOID = tProcessInstance.getOID();
    ProcessInstanceStateType tCurrentProcessInstanceState = tProcessInstance.getCurrentState();
    String tAboveProcessInstanceOID = tProcessContext.getAboveProcessInstanceOID();

    // Step.2 建構新的ReassignWorkItemAuditData
    ReassignWorkItemAuditData tReassignWorkItemAuditData =
        new ReassignWorkItemAuditData(tCurrentProcessInstanceState, this, tProcessInstanceOID,
            this.getContainerOID(), this.getCurrentState());
    tReassignWorkItemAuditData.setAboveProcessInstanceOID(tAboveProcessInstanceOID);

    // Step.3 將產生出之稽核資料存入這一個WorkItem內
    this.addReassignWorkItemRecord(tReassignWorkItemAuditData);

    return tReassignWorkItemAuditData;
  }


  /**
   * 產生一筆歷程並存入暫存區。
   * 
   * @param pAuditDataType 歷程的類型
   * @return WorkItemAuditData
   * @throws DomainException
   */
  private WorkItemAuditData newHistory(WorkItemAuditDataType pAuditDataType)
      throws DomainException {
    // Step.1 前置處理
    if (pAuditDataType == null)
      throw new IllegalArgumentException("The attribute 'pAuditDataType' cannot be null.");
    // Step.2 取得容器的屬性相關資訊：ProcessContext,ProcessInstance,
    // ProcessInstanceStateType
    ProcessContext tProcessContext = this.getContext();
    // A missing context is a DomainException, whereas a null audit type above is an
    // IllegalArgumentException.
    if (tProcessContext == null)
      throw new DomainException("ProcessContext not found.");
    ProcessInstance tProcessInstance = tProcessContext.getContainer();
    String tProcessInstanceOID = tProcessInstance.getOID();
    ProcessInstanceStateType tCurrentProcessInstanceState = tProcessInstance.getCurrentState();
    // 上階程序之OID
    String tAboveProcessInstanceOID = tProcessContext.getAboveProcessInstanceOID();

    // Step.3 依類型建構新的稽核資料
    if (pAuditDataType.equals(WorkItemAuditDataType.CHANGE_STATE_AUDIT_DATA)) {
      // State-change records carry both current and old state, so this branch gives correct data
      // only after setCurrentState has run.
      ChangeWorkItemStateAuditData tNewAuditData =
          new ChangeWorkItemStateAuditData(tCurrentProcessInstanceState, this, tProcessInstanceOID,
              this.getContainerOID(), this.getCurrentState(), this.getOldState());
      tNewAuditData.setAboveProcessInstanceOID(tAboveProcessInstanceOID);
      this.addTempHistory(tNewAuditData);
      return tNewAuditData;
    }
    else if (pAuditDataType.equals(WorkItemAuditDataType.REASSIGN_WORKITEM_AUDIT_DATA)) {
      // Reassign records go into both the temp histories and the persistent reassignment list.
      ReassignWorkItemAuditData tNewAuditData =
          new ReassignWorkItemAuditData(tCurrentProcessInstanceState, this, tProcessInstanceOID,
              this.getContainerOID(), this.getCurrentState());
      tNewAuditData.setAboveProcessInstanceOID(tAboveProcessInstanceOID);
      this.addTempHistory(tNewAuditData);
      this.addReassignWorkItemRecord(tNewAuditData);
      return tNewAuditData;

    }
    else {
      throw new DomainException("pAuditDataType's type is invalid");
    }
  }

  /**
   * Adds a referenced process instance once; a contained one is logged and ignored. No back
   * reference is set on the instance.
   */
  public void addReferProcess(ProcessInstance pMember) {
    if (pMember == null) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
    }
    if (getReferProcesses().contains(pMember)) {
      String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
    } else {
      getReferProcesses().add(pMember);
    }
  }

  /**
   * Collects OIDs of form instances bound to this item's tool steps: each step's Tool names an
   * application definition, each formal parameter of which is matched to the Tool's actual
   * parameter, giving a relevant data id. The ids are gathered in a set, then resolved in the
   * context, and only values that are IFormInstance contribute. Example: two steps whose
   * parameters map to relevant data X holding a form and Y holding a string yield one OID.
   */
  public List fetchFormInstanceOIDs() throws NotFoundException {
    log.info("WorkItem call fetchFormInstanceOIDs, OID = " + this.getOID());

    List tRtn = new ArrayList();

    // condition:
    // steps(tool), toolDefinition->actualParameters->relevantDataDefinition
    // context->find RelevantData
    // relevantData->value(formInstance)

    // PreparedData
    ProcessDefinition tProcessDefinition =
        this.getContext().getContainer().getProcessDefinition();
    // Application definitions are looked up in the process definition first, with this package as
    // the fallback.
    IProcessPackage tProcessPackage = this.getContext().getProcessPackage();

    WorkStep tWorkStep = null;
    Tool tToolDefinition = null;
    String tApplicationDefinitionId = null;
    ApplicationDefinition tApplicationDefinition = null;
    FormalParameter tFormalParameter = null;
    ActualParameter tActualParameter = null;
    int tParameterIndex = 0;
    String tRelevantDataId = null;

    Iterator tIterWorkSteps = this.iteratorSteps();
    Set tRelevantDataIds = new HashSet();
    while (tIterWorkSteps.hasNext()) {
      tWorkStep = (WorkStep) tIterWorkSteps.next();
      tToolDefinition = tWorkStep.getDefinition();
      tApplicationDefinitionId = tToolDefinition.getApplicationDefinitionId();
      try {
        tApplicationDefinition =
            tProcessDefinition.findApplicationDefinition(tApplicationDefinitionId);
      } catch (NotFoundException e) {
        // find in processPackage
        try {
          tApplicationDefinition = tProcessPackage.findApplicationDefinition(tApplicationDefinitionId);
        } catch (NotFoundException e1) {
          // Thrown only when neither source holds the id; the message names both OIDs.
          throw new NotFoundException("Can't find ApplicationDefinition for Id = "
              + tApplicationDefinitionId + " from processDefinition(OID: "
              + tProcessDefinition.getOID() + ") and processPackage(OID: "
              + tProcessPackage.getOID() + ").");
        }
      }
      Iterator tIterFormalParameters = tApplicationDefinition.getFormalParameters().iterator();
      while (tIterFormalParameters.hasNext()) {
        tFormalParameter = (FormalParameter) tIterFormalParameters.next();
        tParameterIndex = tFormalParameter.getIndex();
        // Formal and actual parameters are matched by index, not by name.
        tActualParameter = tToolDefinition.findActualParameter(tParameterIndex);
        tRelevantDataId = tActualParameter.getRelevantDataDefinitionId();

        // The set collapses ids shared between steps or parameters, so each relevant data item is
        // looked up once; the result order follows set iteration, not step order.
        tRelevantDataIds.add(tRelevantDataId);
      }
    }

    Iterator tIterRelevantDataIds = tRelevantDataIds.iterator();
    IRelevantData tRelevantData = null;
    while (tIterRelevantDataIds.hasNext()) {
      tRelevantDataId = (String) tIterRelevantDataIds.next();
      tRelevantData = this.getContext().findRelevantData(tRelevantDataId);
      // Ids with no relevant data in the context are skipped rather than reported.
      if (tRelevantData != null) {
        // Data may not be Form
        if (tRelevantData.getValue() instanceof IFormInstance) {
          tRtn.add(((IFormInstance) tRelevantData.getValue()).getOID());
        }
      }
    }

    return tRtn;
  }

  // 取得唯一之主辦人
  public IAssignee getUniPerformer() throws NotFoundException {
    // An explicitly set performer wins. Otherwise exactly one assignment is required, and its
    // assignee is returned only when getIsNotice is true; zero or several assignments, or a single
    // one with getIsNotice false, raise NotFoundException.
    WorkAssignment tWorkAssignment = null;
    if (getPerformer() != null) {
      return getPerformer();
    } else if (this.getWorkAssignments().size() == 1) {
      tWorkAssignment = (WorkAssignment) this.getWorkAssignments().iterator().next();
      if (tWorkAssignment.getIsNotice()) {
        return tWorkAssignment.getAssignee();
      } else {
        throw new NotFoundException("Can not find uni performer of workitem. OID = " + this.getOID());
      }

    } else {
      throw new NotFoundException("Can not find uni performer of workitem. OID = " + this.getOID());
    }
  }

  // 判斷是否為自動代理件
  public boolean isAutoAgentWorkItem() {
    // True on the first assignment whose assignee OID equals the fixed OID literal below and whose
    // getIsNotice is false; with no assignments the result is false.
    boolean tRtn = false;
    Iterator tIterWorkAssignments = this.iteratorWorkAssignments();
    WorkAssignment tWorkAssignment = null;
    while (tIterWorkAssignments.hasNext()) {
      tWorkAssignment = (WorkAssignment) tIterWorkAssignments.next();
      if (tWorkAssignment.getAssigneeOID().equals("0000000000000000000AutoAgent0001")
          && !tWorkAssignment.getIsNotice()) {
        tRtn = true;
        break;
      }
    }
    return tRtn;
  }
}
