/*
 * Runtime form of an activity performed by participants. The definition constructor copies the
 * activity's permission and behaviour settings from its ActivityDefinition. The instance owns a
 * lazily created collection of WorkItem steps, which newStep and newStepDTO create and attach
 * through addStep. The fetch methods and getChangeWorkItemOwner walk those steps and their
 * WorkAssignments to collect User performers, current assignees, unfinished items, notice
 * recipients and owner changes. The adding, notice and reassign authorities are int bit sets
 * tested against flag constants in ActivityDefinition.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.AskActivityReexecuteType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignWorkItemAuditData;
import com.welrivel.nana.util.comparator.TimeComparator;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/********************************************************************
 * 在流程引擎中執行時，代表一個參與者類被實體化後的物件。
 ********************************************************************/
public class ParticipantActivityInstance
    extends ActivityInstance
{
    private static final NaNaLog log = NaNaLogFactory.getLog(ParticipantActivityInstance.class);

    /**
     * 本物件是否可呼叫 invoke 在流程定義中，所呼叫的流程。
     */
    private boolean ableToInvokeRefProcess = false;

    /**
     * 本物件可否被 askActivityReexecute，所要求重做。
     * 以AskActivityReexecuteType表示。
     */
    private AskActivityReexecuteType ableToAskActivityReexecuteType =
        ActivityDefinition.DEFAULT_ABLE_TO_ASK_ACTIVITY_REEXECUTE_TYPE;

    /**
     * 本物件允許下游的動態增加活動的權限。
     * 預設值是0。
     * (參考 ActivityAuthority::WORKITEM_VISIBLE，及 ACTIVITYDEFINITION_VISIBLE)
     */
    private int addingActivityAuthority = 0;

    /**
     * 本物件可否進行批次處理。為false代表不行，true為可以，預設為false。
     */
    private boolean batchPerformable = false;

    /**
     * 到達此活動時，流程的運作是否「略過」該活動。
     */
    private boolean bypassed = false;

    /**
     * 本物件可否被略過。
     */
    private boolean bypassable = true;

    /**
     * 本物件允許工作人員轉派工作的權限。
     * 預設值是3。(參考 ActivityAuthority::WORKITEM_VISIBLE，及 ACTIVITYDEFINITION_VISIBLE)
     */
    private int reassignableAuthority = 3;

    /**
     * 本活動是否必須指定執行的單位(或人員)。
     * (當我們在定義一個流程時，可能會制定該活動的角色或人員)
     */
    private boolean requiredToSpecifyOrgUnit = false;

    /**
     * 本活動是否受保護。
     */
    private boolean secured = false;

    /**
     *構造函數
     */
    public ParticipantActivityInstance() {
      super();
    }
    /**
     * Each setting passes through its setter, so a definition whose adding or notice authority
     * fails the bit checks makes this constructor throw after the superclass constructor has run.
     */
    public ParticipantActivityInstance(
                                       IActivityInstanceContainer pContainer,
                                       ActivityDefinition pDefinition,
                                       ProcessContext pContext) {
      super(pContainer, pDefinition, pContext);

      this.setAbleToAskActivityReexecuteType(pDefinition.getAbleToAskActivityReexecuteType());
      this.setAbleToInvokeRefProcess(pDefinition.isAbleToInvokeRefProcess());
      this.setAddingActivityAuthority(pDefinition.getAddingActivityAuthority());
      this.setBatchPerformable(pDefinition.isBatchPerformable());
      this.setBypassable(pDefinition.isBypassable());
      this.setNoticeAuthority(pDefinition.getNoticeAuthority());
      this.setReassignableAuthority(pDefinition.getReassignableAuthority());
      this.setRequiredToSpecifyOrgUnit(pDefinition.isRequiredToSpecifyOrgUnit());
      this.setSecured(pDefinition.isSecured());
      this.setPerformType(pDefinition.getPerformType());
    }

    /*
     *  到達此活動時，流程的運作是否「略過」該活動。
    **/
    public boolean isBypassed()
    {
        return  this.bypassed;
    }
    /*
     * @param pNewValue
     */
    public void setBypassed(boolean pNewValue)
    {
        this.bypassed = pNewValue;
    }


    /**
     * 本活動的WorkItem集合。
     */
    private Collection steps;
    private int numOfNotification;
    /**
     * 本物件允許工作人員通知他人的權限。
     * 預設值是1。(參考 ActivityAuthority::WORKITEM_VISIBLE，及 ACTIVITYDEFINITION_VISIBLE)
     */
    private int noticeAuthority = 1;
    /**
     * NORMAL applies only to the no-argument constructor; the definition constructor replaces it
     * with the definition's perform type.
     */
    private PerformType performType = PerformType.NORMAL;

    /**
     * Null until set; the setter and getter both erase milliseconds.
     */
    private Timestamp lastNoticeTime = null;

    /**
     *  方法
     *  @param pMember
     */
    private void addStep(WorkItem pMember){
      if(pMember == null)
        throw new IllegalArgumentException(
               "The argument 'pMember' cannot be null.");
      if(pMember.getContainer() != null){
        pMember.getContainer().removeStep(pMember);
      }
      if(this.getSteps().contains(pMember)){
        String tKeyValue = pMember.getOID();
        log.debug("The argument 'pMember' is duplicate. The key value of " +
                      "'pMember' is " + tKeyValue);
      }else{
        this.getSteps().add(pMember);
        pMember.setContainer(this);
      }
    }

    /**
     *  方法
     *  @param pMember
     */
    private void removeStep(WorkItem pMember){
          if(pMember == null)
            throw new IllegalArgumentException(
                   "The argument 'pMember' cannot be null");
        boolean tResult = this.getSteps().remove(pMember);
        if(!tResult){
          String tKeyValue = pMember.getOID();
          log.debug("The argument 'pMember' does not exist. The key of the " +
                      "'pMember' is " + tKeyValue);
        }
    }

    /**
     * Creates the collection on first use: a plain HashSet for a DTO instance, otherwise a
     * ManageableSet loaded by reflection. Any failure to load or instantiate it surfaces as a
     * RuntimeException.
     */
    public Collection getSteps(){
      if(this.steps == null){
        if (super.isDto()) {
          this.steps = new HashSet();
        }else {
          try {
            this.steps = (Collection) Class.forName(
                "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
          }catch (Exception e) {
            throw new RuntimeException("Fail to initialize collection-attribute.", e);
          }
        }
      }
      return this.steps;
    }

    /**
     * Setting null makes the next getSteps call build a fresh empty collection.
     */
    public void setSteps(Collection pNewValue){
      this.steps = pNewValue;
    }

    /**
     *  取得 addingActivityAuthority
     */
    public int getAddingActivityAuthority() {
        return this.addingActivityAuthority;
    }

    /**
     *  儲存 addingActivityAuthority
     *  @param pNewValue
     */
    public void setAddingActivityAuthority(int pNewValue) {
        if(pNewValue < 0)
            throw new IllegalArgumentException("Invalid value " + pNewValue);

        // Zero, meaning no adding authority, is accepted. Any other value must carry at least one
        // of the prior or posterior add flags, so a value made only of unrelated bits is rejected.
        if((pNewValue != 0) && ((pNewValue & (ActivityDefinition.ADD_PRIOR_ACTIVITY_AUTHORITY | ActivityDefinition.ADD_POSTERIOR_ACTIVITY_AUTHORITY)) == 0))
            throw new IllegalArgumentException("Invalid value " + pNewValue);

        this.addingActivityAuthority = pNewValue;
    }

    /**
     *  取得 noticeAuthority
     */
    public int getNoticeAuthority() {
        return this.noticeAuthority;
    }

    /**
     *  儲存 noticeAuthority
     *  @param pNewValue
     */
    public void setNoticeAuthority(int pNewValue) {
        if(pNewValue < 0)
            throw new IllegalArgumentException("Invalid value " + pNewValue);

        // Same rule as the adding authority: zero passes, and a nonzero value needs the private or
        // the public notice flag.
        if((pNewValue != 0) && ((pNewValue & (ActivityDefinition.PRIVATE_NOTICE_AUTHORITY | ActivityDefinition.PUBLIC_NOTICE_AUTHORITY)) == 0))
            throw new IllegalArgumentException("Invalid value " + pNewValue);

        this.noticeAuthority = pNewValue;
    }

    /**
     *  取得ableToInvokeRefProcess
     */
    public boolean isAbleToInvokeRefProcess() {
        return this.ableToInvokeRefProcess;
    }

    /**
     *  儲存ableToInvokeRefProcess
     *  @param pNewValue
     */
    public void setAbleToInvokeRefProcess(boolean pNewValue) {
        this.ableToInvokeRefProcess = pNewValue;
    }


    /**
     *  取得ableToAskActivityReexecuteType
     */
    public AskActivityReexecuteType getAbleToAskActivityReexecuteType() {
        return this.ableToAskActivityReexecuteType;
    }

    /**
     *  儲存ableToAskActivityReexecuteType
     *  @param pNewValue
     */
    public void setAbleToAskActivityReexecuteType(AskActivityReexecuteType pNewValue) {
        this.ableToAskActivityReexecuteType = pNewValue;
    }

    /**
     *  取得batchPerformable
     */
    public boolean isBatchPerformable() {
        return this.batchPerformable;
    }

    /**
     *  儲存batchPerformable
     *  @param pNewValue
     */
    public void setBatchPerformable(boolean pNewValue) {
        this.batchPerformable = pNewValue;
    }

    /**
     *  取得bypassable
     */
    public boolean isBypassable() {
        return this.bypassable;
    }

    /**
     *  儲存bypassable
     *  @param pNewValue
     */
    public void setBypassable(boolean pNewValue) {
        this.bypassable = pNewValue;
    }

    /**
     *  取得 reassignableAuthority
     */
    public int getReassignableAuthority() {
        return this.reassignableAuthority;
    }

    /**
     *  儲存 reassignableAuthority
     *  @param pNewValue
     */
    public void setReassignableAuthority(int pNewValue) {
        // Unlike the other authority setters this accepts any int; the automatic and manual
        // reassign flags are read out of it by the methods below.
        this.reassignableAuthority = pNewValue;
    }



    public ManualReassignType getManualReassignType()
    {
        int tAllManualReassignValue = ActivityDefinition.MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY | ActivityDefinition.MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY;

        // Masking keeps only the two manual-reassign bits, so the automatic bit never affects the
        // result. A value holding the automatic and to-substitute bits yields
        // ManualReassignType.valueOf of the to-substitute bit alone.
        return ManualReassignType.valueOf(getReassignableAuthority() & tAllManualReassignValue);
    }




    public boolean isAutomaticReassignable()
    {
        // True only when the automatic bit is set, whatever the other bits are.
        return (getReassignableAuthority() & ActivityDefinition.AUTOMATIC_REASSIGN_AUTHORITY) == ActivityDefinition.AUTOMATIC_REASSIGN_AUTHORITY;
    }




    public void setAutomaticReassignable(boolean pNewValue)
    {
        int tNewValue = getReassignableAuthority();

        if (pNewValue == true)
        {
            // OR sets the automatic bit and leaves all others unchanged, so calling it twice
            // stores the same value.
            tNewValue = ActivityDefinition.AUTOMATIC_REASSIGN_AUTHORITY | getReassignableAuthority();
        }
        else
        {
            // clear the automatic-reassign bit
            tNewValue = 0x7ffffffd & getReassignableAuthority();
        }

        setReassignableAuthority(tNewValue);
    }



    /**
     * 取得requiredToSpecifyOrgUnit
     */
    public boolean isRequiredToSpecifyOrgUnit() {
        return this.requiredToSpecifyOrgUnit;
    }

    /**
     *  儲存requiredToSpecifyOrgUnit
     *  @param pNewValue
     */
    public void setRequiredToSpecifyOrgUnit(boolean pNewValue) {
        this.requiredToSpecifyOrgUnit = pNewValue;
    }
    /**
     *  取得secured
     */
    public boolean isSecured() {
        return this.secured;
    }

    /**
     *  儲存secured
     *  @param pNewValue
     */
    public void setSecured(boolean pNewValue) {
        this.secured = pNewValue;
    }

    public int getNumOfNotification() {
      return numOfNotification;
    }


    public void setNumOfNotification(int pNewValue) {
       this.numOfNotification = pNewValue;
     }


    /**
     * 檢視此活動實例的實際執行者。
     * 透過此檢閱，可以知道當初做此活動實例的是哪些人。
     * 傳回型別應是Collection of IAssignee。
     */
    public Collection fetchPerformers(){

      // Covers work items in every state. It collects each item's performer and every assignment's
      // assignee, keeping only User instances; the set holds a user only once even if they appear
      // in several places.
      Set tRtn = new HashSet();
      Iterator tIterWorkItems = iteratorSteps();
      com.welrivel.nana.domain.workflow_engine.WorkItem tWorkItem = null;
      com.welrivel.nana.domain.workflow_engine.WorkAssignment tWorkAssignment = null;
      IAssignee tIAssignee = null;
      Iterator tIterWorkAssignment = null;
      while(tIterWorkItems.hasNext()){

        tWorkItem = (com.welrivel.nana.domain.workflow_engine.WorkItem)tIterWorkItems.next();

        tIAssignee = tWorkItem.getPerformer();
        if(tIAssignee != null && tIAssignee instanceof User){
            tRtn.add(tIAssignee);
        }

        tIterWorkAssignment = tWorkItem.iteratorWorkAssignments();
        while(tIterWorkAssignment.hasNext()){
          tWorkAssignment = (com.welrivel.nana.domain.workflow_engine.WorkAssignment)tIterWorkAssignment.next();
          tIAssignee = tWorkAssignment.getAssignee();
          if(tIAssignee != null && tIAssignee instanceof User){
            tRtn.add(tIAssignee);
          }
        }
      }
      return tRtn;
    }

    /**
     * 檢視此活動實例可執行的實際執行者，要通知的user。
     * 透過此檢閱，當執行的作業中，不紀錄tranferOwner的資訊時，可以做為防止轉交後，當初的人員仍可針對workItem做核准、駁回的動作。
     *
     * @return Map ,Map(Performers,一般它原本產生訊息)、OwnerOIDs(acceptWorkItem更變的workItem)
     */
    public Map fetchNoticePersions(){

      // The result always holds both keys, "Performers" with User objects and "OwnersOID" with OID
      // strings, even when both sets are empty.
      Map tRtn=new HashMap();
      Set tPerformers=new HashSet();
      Set tOwnersOID=new HashSet();
      tRtn.put("Performers",tPerformers);
      tRtn.put("OwnersOID",tOwnersOID);


      Iterator tIterWorkItems = iteratorSteps();
      com.welrivel.nana.domain.workflow_engine.WorkItem tWorkItem = null;
      com.welrivel.nana.domain.workflow_engine.WorkAssignment tWorkAssignment = null;
      IAssignee tIAssignee = null;
      Iterator tIterWorkAssignment = null;
      while(tIterWorkItems.hasNext()){

        tWorkItem = (com.welrivel.nana.domain.workflow_engine.WorkItem)tIterWorkItems.next();
        tIAssignee = tWorkItem.getPerformer();
        if(tIAssignee != null && tIAssignee instanceof User){
          tPerformers.add(tIAssignee);
        }
        // The work item's owner OID is preferred. Without one, the old assignee of the first
        // reassign record the collection yields is used. With performer P, no owner and a first
        // record whose old assignee is A, A is added to OwnersOID.
        if (tWorkItem.getReassignWorkItemRecords().size() > 0 ||tWorkItem.getOwnerOID()!=null)   {
        //the workItem has reassign records, or acceptWorkItem set an owner.

          String tOwnerOID=tWorkItem.getOwnerOID();
          if(tOwnerOID==null){//no acceptWorkItem owner
            Iterator tIterReassignWorkItemRecords = tWorkItem.getReassignWorkItemRecords().iterator (); //take the first record
            if (tIterReassignWorkItemRecords.hasNext() ){
              ReassignWorkItemAuditData tReassignWorkItemRecord = (ReassignWorkItemAuditData) tIterReassignWorkItemRecords.next();
              tOwnerOID = tReassignWorkItemRecord.getOldAssigneeOID(); //workItem's originator
            }
          }
          // The owner is skipped when it is the performer itself; with no performer the owner is
          // always added.
          if (tOwnerOID!=null && (tIAssignee == null || !tIAssignee.getOID().equals(tOwnerOID)) )   {
            tOwnersOID.add(tOwnerOID);
          }
        }
        tIterWorkAssignment = tWorkItem.iteratorWorkAssignments();
        while(tIterWorkAssignment.hasNext()){
          tWorkAssignment = (com.welrivel.nana.domain.workflow_engine.WorkAssignment)tIterWorkAssignment.next();
          tIAssignee = tWorkAssignment.getAssignee();
          if(tIAssignee != null && tIAssignee instanceof User){
            tPerformers.add(tIAssignee);
          }
          // For each assignment, the first reassign record whose work-assignment OID matches
          // supplies an old assignee. It is added unless it equals the current assignee's OID;
          // with no matching record nothing is added.
          if (tWorkItem.getReassignWorkItemRecords().size() > 0 ) {
            String tOwnerOID = null;
            Iterator tIterReassignWorkItemRecords = tWorkItem.
                getReassignWorkItemRecords().iterator();
            while (tIterReassignWorkItemRecords.hasNext()) {
              ReassignWorkItemAuditData tReassignWorkItemRecord = (
                  ReassignWorkItemAuditData) tIterReassignWorkItemRecords.next();
              if (tWorkAssignment.getOID().equals(tReassignWorkItemRecord.
                  getWorkAssignmentOID())) {
                tOwnerOID = tReassignWorkItemRecord.getOldAssigneeOID(); //workItem's originator
                break;
              }
            }
            if (tOwnerOID!=null && (tIAssignee == null || !tIAssignee.getOID().equals(tOwnerOID)) ){
              tOwnersOID.add(tOwnerOID);
            }
          }
        }
      }
      return tRtn;
    }


    /**
     * 檢視目前此活動實例底下所有待處理workItem中workAssignment的受派人員(User)。
     *
     * @return Collection
     */
    public Collection fetchAssignees(){

      Set tRtn = new HashSet();
      Iterator tIterWorkItems = iteratorSteps();
      com.welrivel.nana.domain.workflow_engine.WorkItem tWorkItem = null;
      com.welrivel.nana.domain.workflow_engine.WorkAssignment tWorkAssignment = null;
      IAssignee tIAssignee = null;
      Iterator tIterWorkAssignment = null;
      while(tIterWorkItems.hasNext()){

        tWorkItem = (com.welrivel.nana.domain.workflow_engine.WorkItem)tIterWorkItems.next();
        // Only work items in NOT_STARTED or RUNNING state contribute, so assignees of finished
        // items are left out.
        if((tWorkItem.getCurrentState().equals(WorkItemStateType.NOT_STARTED_STATE)) ||
           (tWorkItem.getCurrentState().equals(WorkItemStateType.RUNNING_STATE))){
          tIterWorkAssignment = tWorkItem.iteratorWorkAssignments();
          while(tIterWorkAssignment.hasNext()){
            tWorkAssignment = (com.welrivel.nana.domain.workflow_engine.WorkAssignment)tIterWorkAssignment.next();
            tIAssignee = tWorkAssignment.getAssignee();
            if(tIAssignee != null && tIAssignee instanceof User){
              tRtn.add(tIAssignee);
            }
          }
        }
      }
      return tRtn;
    }

    /**
     * 檢視目前此活動實例底下尚未結束(未開始或執行中)的workItem列表
     *
     * @return Collection
     */
    public Collection fetchRunningWorkItems(){

      Set tRtn = new HashSet();
      Iterator tIterWorkItems = iteratorSteps();
      com.welrivel.nana.domain.workflow_engine.WorkItem tWorkItem = null;
      while(tIterWorkItems.hasNext()){
        tWorkItem = (com.welrivel.nana.domain.workflow_engine.WorkItem) tIterWorkItems.next();
        if ( tWorkItem.getCurrentState().equals(WorkItemStateType.NOT_STARTED_STATE)|| tWorkItem.getCurrentState().equals(WorkItemStateType.RUNNING_STATE))
        tRtn.add(tWorkItem);
      }
      return tRtn;
    }


    /**
     * 檢視目前此活動實例底下所有workItem列表
     *
     * @return Collection
     */
    public Collection fetchWorkItems(){

      // Returns a new HashSet holding the same WorkItem references; adding to or removing from it
      // does not change the steps.
      Set tRtn = new HashSet();
      tRtn.addAll(getSteps());

      return tRtn;
    }
    /**
     *  方法
     */
    public Iterator iteratorSteps(){
      return this.getSteps().iterator();
    }

    /**
     * The definition's limit is converted with transToSeconds using the duration unit's int value,
     * and the new item is attached through addStep. The last WorkItem argument is false here and
     * true in newStepDTO.
     */
    public WorkItem newStep()
         throws DomainException
    {
        ProcessContext tProcessContext = getContext();
        ActivityDefinition tActivityDefinition = getDefinition();
        float tLimit = tActivityDefinition.getLimit();
        DurationUnitType tDurationUnitType = tActivityDefinition.getLimitDurationUnit();
        DateTimeUtil tDateTimeUtil = new DateTimeUtil();
        //轉換成秒
        WorkItem tNewWorkItem = new WorkItem(
                 this,
                 tProcessContext,
                 tActivityDefinition.getName(),
                 tActivityDefinition.getDescription(),
                 tDateTimeUtil.transToSeconds(tLimit,tDurationUnitType.getValue()),
                 false);
        addStep( tNewWorkItem );
        return tNewWorkItem;
    }

    /**
     * 創造一個DTO workItem 供 ActivityConfigurator 使用，然不入資料庫。
     * @throws DomainException
     */
    public WorkItem newStepDTO()
         throws DomainException
    {
        // Only a DTO instance may create DTO work items; any other instance gets a DomainException
        // before a work item is built.
        if (!this.isDto()){
          throw new DomainException("This ParticipantActivityInstance is not DTO." +
                                    " The method can be called.");
        }
        ProcessContext tProcessContext = getContext();
        ActivityDefinition tActivityDefinition = getDefinition();
        float tLimit = tActivityDefinition.getLimit();
        DurationUnitType tDurationUnitType = tActivityDefinition.getLimitDurationUnit();
        DateTimeUtil tDateTimeUtil = new DateTimeUtil();
        //轉換成秒
        WorkItem tNewWorkItem = new WorkItem(
                 this,
                 tProcessContext,
                 tActivityDefinition.getName(),
                 tActivityDefinition.getDescription(),
                 tDateTimeUtil.transToSeconds(tLimit,tDurationUnitType.getValue()),
                 true);
        addStep( tNewWorkItem );
        return tNewWorkItem;
    }

    /**
     * @return Map<key=OldAssigee OID, value=owner OID>
     */
    public Map getChangeWorkItemOwner() {

      // Maps old assignee OID to owner OID for work items whose state text begins with "closed"
      // and whose owner OID is non-empty.
      Map tRtn = new HashMap();
      Iterator tIterWorkItems = iteratorSteps();
      com.welrivel.nana.domain.workflow_engine.WorkItem tWorkItem = null;
      while(tIterWorkItems.hasNext()){

        tWorkItem = (com.welrivel.nana.domain.workflow_engine.WorkItem)tIterWorkItems.next();

        if(tWorkItem.getCurrentState().toString().startsWith("closed")){
          if(tWorkItem.getOwnerOID() != null && !"".equals(tWorkItem.getOwnerOID())){
            // Reassign records are copied into a TreeSet ordered by the TimeComparator on
            // createdTime, and only its first element is used.
            Set tReassignWorkItemRecords = new TreeSet (new TimeComparator("createdTime",false));
            tReassignWorkItemRecords.addAll(tWorkItem.getReassignWorkItemRecords());

          // 將記錄的時間由近到遠排列
          Iterator tIterReassignWorkItemRecords = tReassignWorkItemRecords.iterator();
          // select first object
          if ( tIterReassignWorkItemRecords.hasNext() ){
            ReassignWorkItemAuditData tReassignWorkItemAuditData  = (ReassignWorkItemAuditData)tIterReassignWorkItemRecords.next();

            // When two closed items share an old assignee, the item iterated later overwrites the
            // earlier entry; items without reassign records add nothing.
            tRtn.put(tReassignWorkItemAuditData.getOldAssigneeOID(),tWorkItem.getOwnerOID());
          }
        }
      }
    }

    return tRtn;
  }


    public void  stepComplete(WorkItem pStep){
    }

    /**
     * @return performType
     */
    public PerformType getPerformType() {
      return performType;
    }
    /**
     * @param pPerformType
     */
    public void setPerformType(PerformType pPerformType) {
      this.performType = pPerformType;
    }
    /**
     * @return lastNoticeTime
     */
    public Timestamp getLastNoticeTime() {
      // Milliseconds are erased again on read, so the returned timestamp has no millisecond part.
      return DateTimeUtil.eraseMilliSecond(this.lastNoticeTime);
    }
    /**
     * @param pNewValue
     */
    public void setLastNoticeTime(Timestamp pNewValue) {
      this.lastNoticeTime = DateTimeUtil.eraseMilliSecond(pNewValue);
    }
}
