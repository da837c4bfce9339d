/*
 * Models one run of a workflow process: it holds its activity-instance steps, the process context
 * with its relevant data, the requester and related users, state and abort details, and bit-flag
 * dispatch rules copied from the process definition. Each constructor binds a ProcessContext to
 * the instance, either a new one or an existing one, and copies name, resource bundle,
 * abortability and rules from the ProcessDefinition. newStep and newStepDTO pick an
 * activity-instance class from the definition's activity type and register it through addStep,
 * which first detaches the step from any other container. changeState checks the target against
 * getValidStates, records the previous state through setCurrentState and queues an audit record in
 * the transient temp histories. The fetch methods walk the steps and merge what each activity
 * instance reports into a set or map.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.IImplementationType;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.SubFlow;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.audit_data.ChangeProcessInstanceStateAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.ProcessInstanceAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.ProcessInstanceAuditDataType;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Steps are the ActivityInstance members of IActivityInstanceContainer; an instance marked as DTO
 * keeps its steps in a plain HashSet and skips the definition reload in getProcessDefinition.
 */
public class ProcessInstance extends PersistentObject implements IActivityInstanceContainer {
    public static final AbortedManType DEFAULT_ABORTED_MAN_TYPE = AbortedManType.NONE;
    public static final AssignmentType DEFAULT_ASSIGNMENT_TYPE = AssignmentType.NORMAL;

    /**
     * Every new instance starts in NOT_STARTED_STATE, so getValidStates first allows only running,
     * terminated or aborted as the next state.
     */
    public static final ProcessInstanceStateType INITIAL_STATE = ProcessInstanceStateType.NOT_STARTED_STATE;

    private static final NaNaLog log = NaNaLogFactory.getLog(ProcessInstance.class);
    
    
    /**
     * These keys are shared by fetchNoticePersions here and the per-activity maps it reads; an
     * activity map that uses other keys contributes nothing to the merged result.
     */
    public static final String PERFORMERS_KEY = "Performers";
    
    public static final String WORKITEM_OWNERSOID_KEY = "OwnersOID";

    /**
     * The constructors that take a definition copy this from it; the no-argument constructor
     * leaves the default of true.
     */
    private boolean abortable = true;


    private String abortComment;


    private User abortedMan;


    private String abortedManOID;


    private AbortedManType abortedManType = DEFAULT_ABORTED_MAN_TYPE;


    /**
     * Bit flags read by the two isForbidDispatch methods: value 1 is read by
     * isForbidDispatchToReqSelfAsMgr and value 2 by isForbidDispatchToRelManSelfAsMgr, so 3 makes
     * both return true and 2 only the second.
     */
    private int additionalRules = 0;

    /**
     * Null until a constructor copies it from the definition; getBundleContainer replaces a null
     * with an XML container built for this class.
     */
    private IRsrcBundleContainer bundleContainer = null;

    private ProcessContext context;


    private String contextOID;

    private Timestamp createdTime = null;


    /**
     * Never null: it starts at INITIAL_STATE and setCurrentState rejects null, moving the previous
     * value into oldState before overwriting it.
     */
    private ProcessInstanceStateType currentState = INITIAL_STATE;

    private AssignmentType defaultAssignmentType = DEFAULT_ASSIGNMENT_TYPE;


    private Timestamp dueDate = null;


    private PrsInsLvl insLevel;


    private String insLevelOID;


    private String invokeOrganizationUnitOID;


    private boolean isMain;


    private String name;


    private int numOfNotification = 0;


    /**
     * Only setCurrentState writes this, so it holds the state from before the latest transition;
     * newHistory reads it into the audit record.
     */
    private ProcessInstanceStateType oldState;


    private ProcessDefinition processDefinition;


    private String processDefinitionId;


    private String referContainerOID;


    private String referOrganizationUnitOID;


    private User relationalMan;


    private String relationalManOID;


    private IRequester requester = null;


    private String requesterOID;


    private String serialNumber;


    private String signedAbortComment;


    /**
     * Created lazily by getSteps; the collection class depends on whether the instance is a DTO,
     * and setSteps can replace it wholesale.
     */
    private Collection steps;


    private String subject;

    private int sysIntegratedWith;

    /**
     * Transient, so Java serialization skips it; getTempHistories recreates it empty whenever it
     * is null.
     */
    private transient Collection tempHistories;

    /**
     * Kept at whole-second precision; setLastNoticeTime ignores null, so once set it cannot be
     * cleared through that setter.
     */
    private java.sql.Timestamp lastNoticeTime = null;

    /**
     * Sets only the created time; context, requester, definition and state-related links stay
     * unset until their setters run.
     */
    public ProcessInstance() {
    	setCreatedTime(DateTimeUtil.getGMTNow());
    }


    /**
     * Builds a DTO instance: markDto runs first, so later calls such as getSteps and
     * getProcessDefinition take their DTO paths. No invoke organization unit or relational man is
     * set here, and the instance is always marked as main.
     */
    public ProcessInstance(IProcessPackage pProcessPackage, ProcessDefinition pProcessDefinition,
                           IRequester pRequester) throws DomainException {
        markDto();
        

        ProcessContext tNewProcessContext = new ProcessContext(this, pProcessPackage, pProcessDefinition);
         
        setProcessDefinition(pProcessDefinition);
        setProcessDefinitionId(pProcessDefinition.getId());
        setName(pProcessDefinition.getName());
        setBundleContainer(pProcessDefinition.getBundleContainer());
        setContext(tNewProcessContext);
        // setRequester rejects null, so a null requester makes construction fail with
        // IllegalArgumentException.
        setRequester(pRequester);
        setAbortable(pProcessDefinition.isAbortable());
        setAdditionalRules(pProcessDefinition.getAdditionalRules());
    	setCreatedTime(DateTimeUtil.getGMTNow());
        setIsMain(true);

    }


    /**
     * Builds a non-DTO instance from invocation data. The invoke organization unit OID must be a
     * non-empty string of exactly 32 characters, or setInvokeOrganizationUnitOID throws and
     * construction fails.
     */
    public ProcessInstance(IProcessPackage pProcessPackage, ProcessDefinition pProcessDefinition,
                           IRequester pRequester, String pInvokeOrganizationUnitOID, List pInvokeParameters,
                           Collection pGlobalRelevantDatas, String pAboveProcessInstanceOID, User pRelationalMan,
                           List pNewFormInsatnces) throws DomainException {

        ProcessContext tNewProcessContext = new ProcessContext(this, pProcessPackage, pProcessDefinition, pInvokeParameters, pGlobalRelevantDatas,
                                                               pAboveProcessInstanceOID,pNewFormInsatnces);
        setProcessDefinition(pProcessDefinition);
        setProcessDefinitionId(pProcessDefinition.getId());
        setName(pProcessDefinition.getName());
        setBundleContainer(pProcessDefinition.getBundleContainer());
        setContext(tNewProcessContext);
        setRequester(pRequester);
        setInvokeOrganizationUnitOID(pInvokeOrganizationUnitOID);
        setAbortable(pProcessDefinition.isAbortable());
        setAdditionalRules(pProcessDefinition.getAdditionalRules());
        // Relational man defaults: a User requester is its own relational man; any other requester
        // must be a SubFlowActivityInstance, and the process instance containing that subflow
        // supplies its relational man, so a subprocess inherits its parent's.
        if ( pRelationalMan == null ) {
            if ( pRequester instanceof User ) {
                setRelationalMan((User)pRequester);
            } else {
                ProcessInstance tAboveProcessInstance = ((SubFlowActivityInstance)pRequester).getContext().getContainer();

                setRelationalMan( tAboveProcessInstance.getRelationalMan() );
            }

        } else {
            setRelationalMan(pRelationalMan);
        }
        
        // Only an instance with no parent process OID, null or empty, is a main process; an
        // instance created with the parent's OID gets isMain false.
        if(pAboveProcessInstanceOID == null || "".equals(pAboveProcessInstanceOID)){
            setIsMain(true);
        }else{
            setIsMain(false);
        }
    	setCreatedTime(DateTimeUtil.getGMTNow());
    }

    /**
     * Reuses an existing context: the context is repointed at this instance before anything else,
     * and isMain follows the parent OID already stored in that context rather than a parameter.
     */
    public ProcessInstance(ProcessContext pProcessContext, IProcessPackage pProcessPackage,
                           ProcessDefinition pProcessDefinition, IRequester pRequester, User pRelationalMan,
                           String pInvokeOrganizationUnitOID) throws DomainException {

        // Repointing must come first so the context's container is this new instance when later
        // code reads it, not whatever instance held the context before.
        pProcessContext.setContainer(this);

        setProcessDefinition(pProcessDefinition);
        setProcessDefinitionId(pProcessDefinition.getId());
        setName(pProcessDefinition.getName());
        setBundleContainer(pProcessDefinition.getBundleContainer());
        setContext(pProcessContext);
        setRequester(pRequester);
        setInvokeOrganizationUnitOID(pInvokeOrganizationUnitOID);
        setAbortable(pProcessDefinition.isAbortable());
        setAdditionalRules(pProcessDefinition.getAdditionalRules());
        if ( pRelationalMan == null ) {
            if ( pRequester instanceof User ) {
                setRelationalMan((User)pRequester);
            } else {
                ProcessInstance tAboveProcessInstance = ((SubFlowActivityInstance)pRequester).getContext().getContainer();

                setRelationalMan( tAboveProcessInstance.getRelationalMan() );
            }
        } else {
            setRelationalMan(pRelationalMan);
        }
        
        if( pProcessContext.getAboveProcessInstanceOID() == null || "".equals(pProcessContext.getAboveProcessInstanceOID())){
            setIsMain(true);
        }else{
            setIsMain(false);
        }
    	setCreatedTime(DateTimeUtil.getGMTNow());
    }


    /**
     * Keeps a step in one container as far as this method is concerned, and links the step back to
     * this instance.
     */
    @Override
    public void addStep(ActivityInstance pMember) {

        if (pMember == null) {

            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }

        // A step still owned by another container is removed from that container first, before the
        // duplicate check below.
        if (pMember.getContainer() != null && (!this.equals(pMember.getContainer()))) {

            pMember.getContainer().removeStep(pMember);

        }

        // A step already present is only logged, and its container link is left as it is; a new
        // step is added and then pointed back at this instance.
        if (this.getSteps().contains(pMember)) {

            String tKeyValue = pMember.getOID();

            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);

        }
        else {
            this.getSteps().add(pMember);
            pMember.setContainer(this);
        }

    }


    /**
     * Queues an audit record in the transient temp histories and sets this instance as its source;
     * a record already queued is only logged.
     */
    private void addTempHistory(ProcessInstanceAuditData pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }

        if (getTempHistories().contains(pMember)) {

            String tKeyValue = pMember.getOID();

            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);

        }
        else {
            getTempHistories().add(pMember);
            pMember.setSource(this);
        }

    }


    /**
     * The target is looked up by its string form in getValidStates, so
     * ProcessInstanceStateType.toString must give the same dotted names. E.g. from
     * open.not_running.not_started, asking for closed.completed throws DomainException and leaves
     * the state unchanged.
     */
    public ProcessInstanceAuditData changeState(ProcessInstanceStateType pNewState) throws DomainException {

        ProcessInstanceAuditData tRtn = null;
        try {
            if (!getValidStates().contains(pNewState.toString())) {
                String err =
                    "Transit the state to " + pNewState + " is not allowed, current state is: " + getCurrentState() +
                    ". ";
                throw new DomainException(err);
            }
            // The state must change before newHistory runs, because the audit record reads both
            // the new current state and the old state.
            setCurrentState(pNewState);
            tRtn = newHistory(ProcessInstanceAuditDataType.CHANGE_STATE_AUDIT_DATA);
            String dbg = "Change ProcessInstance state success, the ProcessInstanceOID is: " + getOID() + ", " +
                         "old state is: " + getOldState() + ", " + "new state is: " + getCurrentState() + ". ";
            log.debug(dbg);
            return tRtn;
        }
        catch (DomainException e) {
            throw e;
        }
    }


    /**
     * Unions assignees from steps that are not yet finished. Block instances in TERMINATED_STATE
     * also contribute, while other activity kinds in that state do not; the HashSet drops users
     * reported by several steps.
     */
    public Collection fetchAssignees() {

        Set tRtn = new HashSet();

        ActivityInstance tActivityInstance = null;
        ActivityInstanceStateType tState;

        Iterator tIterSteps = this.iteratorSteps();
        while (tIterSteps.hasNext()) {
            tActivityInstance = (ActivityInstance)tIterSteps.next();
            tState = tActivityInstance.getCurrentState();

            if (tActivityInstance instanceof BlockActivityInstance) {

                if ( tState.equals(ActivityInstanceStateType.NOT_STARTED_STATE)||
                     tState.equals(ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE) ||
                     tState.equals(ActivityInstanceStateType.RUNNING_PERFORMING_STATE) ||
                     tState.equals(ActivityInstanceStateType.TERMINATED_STATE)             ) {

                    tRtn.addAll(tActivityInstance.fetchAssignees());

                }

            } else {

                if ( tState.equals(ActivityInstanceStateType.NOT_STARTED_STATE) ||
                     tState.equals(ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE) ||
                     tState.equals(ActivityInstanceStateType.RUNNING_PERFORMING_STATE) ) {

                    tRtn.addAll(tActivityInstance.fetchAssignees());

                }
            }
        }

        return tRtn;

    }

    // Collects the global and local relevant data whose values are form instances, keyed by data id
    public Map fetchFormInstancs(){


    	// Global data is added first and local data second, so a local entry with the same id as a
    	// global one replaces it in the returned map.
    	Map tRtn = new HashMap();

    	ProcessContext tProcessContext = this.getContext();

    	GlobalRelevantData tGlobalRelevantData = null;
    	Iterator tIterGlobalRelevantData =tProcessContext.getGlobalRelevantData().iterator();
    	while (tIterGlobalRelevantData.hasNext()){
    		tGlobalRelevantData = (GlobalRelevantData) tIterGlobalRelevantData.next();

    		if(tGlobalRelevantData.getValue() instanceof IFormInstance ){
    			tRtn.put(tGlobalRelevantData.getId(),tGlobalRelevantData.getValue());
    			log.info("GlobalRelevantData (id = " + tGlobalRelevantData.getId() + ") is a " +
    					"formInstance in ProcessInstance (serialNo = " + this.getSerialNumber() + ").");
    		}

    	}
    	ILocalRelevantData tILocalRelevantData = null;
    	Iterator tIterLocalRelevantData =tProcessContext.getLocalRelevantData().iterator();
    	while (tIterLocalRelevantData.hasNext()){
    		tILocalRelevantData = (ILocalRelevantData) tIterLocalRelevantData.next();

    		if(tILocalRelevantData.getValue() instanceof IFormInstance ){
    			tRtn.put(tILocalRelevantData.getId(),tILocalRelevantData.getValue());
    			log.info("LocalRelevantData (id = " + tILocalRelevantData.getId() + ") is a " +
    					"formInstance in ProcessInstance (serialNo = " + this.getSerialNumber() + ").");
    		}

    	}

    	return tRtn;
    }
    /** 取得ProcessInstance中各個Activity指定的預備通知在名單
     *  包含receipt = performers &
     *          	receipt = owners &
     * 
     */
    public Map fetchNoticePersions(){
    	
    	//NoticePersions的Map
    	Map tRtn = new HashMap();    
    	// Both keys are always present in the result, each with an empty set when there are no
    	// steps or no activity reports anyone.
    	Set tPerformers = new HashSet();
    	Set tOwnersOID = new HashSet();
    	tRtn.put(ProcessInstance.PERFORMERS_KEY, tPerformers);
    	tRtn.put(ProcessInstance.WORKITEM_OWNERSOID_KEY, tOwnersOID);
    	
    	ActivityInstance tActivityInstance = null;
    	Iterator tIterSteps = this.iteratorSteps();
    	while(tIterSteps.hasNext()){
    		tActivityInstance = (ActivityInstance) tIterSteps.next();
    		Map tActivityInstanceNotice = tActivityInstance.fetchNoticePersions();
    		
    		//Performers
    		Set tActivityInstancePerformers = (Set)tActivityInstanceNotice.get(ProcessInstance.PERFORMERS_KEY);
    		// An activity map without a key is skipped rather than failing on a null set.
    		if(tActivityInstancePerformers != null){
    			tPerformers.addAll(tActivityInstancePerformers);
    		}
    		
    		//OwnersOID
    		Set tActivityInstanceOwners = (Set)tActivityInstanceNotice.get(ProcessInstance.WORKITEM_OWNERSOID_KEY);
    		if(tActivityInstanceOwners != null){
    			tOwnersOID.addAll(tActivityInstanceOwners);
    		}
    		
    	}
    	return tRtn;
    }

    /**
     * Takes performers from every step regardless of its state, unlike fetchAssignees and
     * fetchRunningWorkItems.
     */
    public Collection fetchPerformers() {

        Set tRtn = new HashSet();

        ActivityInstance tActivityInstance = null;

        Iterator tIterSteps = this.iteratorSteps();

        while (tIterSteps.hasNext()) {
            tActivityInstance  = (ActivityInstance)tIterSteps.next();
            tRtn.addAll(tActivityInstance.fetchPerformers());
        }

        return tRtn;

    }


    /**
     * Only steps in NOT_STARTED, RUNNING_NOT_PERFORMED or RUNNING_PERFORMING contribute; each such
     * step decides which of its own work items it returns.
     */
    public Collection fetchRunningWorkItems() {

        Set tRtn = new HashSet();

        ActivityInstance tActivityInstance = null;

        Iterator tIterSteps = this.iteratorSteps();

        while (tIterSteps.hasNext()) {
            tActivityInstance = (ActivityInstance)tIterSteps.next();
            if (tActivityInstance.getCurrentState().equals(ActivityInstanceStateType.
                    NOT_STARTED_STATE) ||
                tActivityInstance.getCurrentState().equals(ActivityInstanceStateType.
                    RUNNING_NOT_PERFORMED_STATE) ||
                tActivityInstance.getCurrentState().equals(ActivityInstanceStateType.
                    RUNNING_PERFORMING_STATE)) {

                tRtn.addAll(tActivityInstance.fetchRunningWorkItems());
            }
        }
        return tRtn;
    }


    /**
     * Collects work items from every step in any state, merged into one set.
     */
    public Collection fetchWorkItems() {

        Set tRtn = new HashSet();

        ActivityInstance tActivityInstance = null;

        Iterator tIterSteps = this.iteratorSteps();

        while (tIterSteps.hasNext()) {
            tActivityInstance = (ActivityInstance)tIterSteps.next();
            tRtn.addAll(tActivityInstance.fetchWorkItems());
        }
        return tRtn;
    }


    public String getAbortComment() {

        return abortComment;

    }


    public User getAbortedMan() {

        return abortedMan;

    }


    public String getAbortedManOID() {

        return abortedManOID;

    }


    public AbortedManType getAbortedManType() {

        return abortedManType;

    }


    /**
     * Block instances contribute the OIDs nested inside them as well as their own OID, so the set
     * reaches into blocks through BlockActivityInstance.
     */
    public Set getActivityInstanceOIDs() {

        Set tRtn = new HashSet();

        Iterator tSteps = this.iteratorSteps();

        ActivityInstance tActInstance = null;

        while (tSteps.hasNext()) {

            tActInstance = (ActivityInstance)tSteps.next();

            if (tActInstance instanceof BlockActivityInstance) {

                tRtn.addAll( ( (BlockActivityInstance)tActInstance).getActivityInstanceOIDs());
            }

            tRtn.add(tActInstance.getOID());

        }

        return tRtn;
    }


    public int getAdditionalRules() {

        return additionalRules;
    }


    /**
     * Lazily supplies a default XML bundle container, so getName(Locale) always has a container to
     * read from even when none was set.
     */
    public IRsrcBundleContainer getBundleContainer() {

        if (this.bundleContainer == null) {
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }

        return this.bundleContainer;
    }


    @Override
    public ProcessContext getContext() {

    	return this.context;
    }


    public String getContextOID() {

        return contextOID;

    }


    /**
     * Milliseconds are cut off on both read and write, so a stored value with milliseconds is
     * still returned at whole-second precision.
     */
    public Timestamp getCreatedTime() {

        return DateTimeUtil.eraseMilliSecond(createdTime);
    }


    public ProcessInstanceStateType getCurrentState() {

        return this.currentState;

    }


    @Override
    public AssignmentType getDefaultAssignmentType() {

        return defaultAssignmentType;
    }


    public Timestamp getDueDate() {

        return this.dueDate;
    }


    /**
     * 取得 PrsInsLvl
     */
    public PrsInsLvl getInsLevel() {

        // On first read with no level set, the default level is taken and its OID stored too, so
        // the level and insLevelOID stay in step.
        if (this.insLevel == null) {
            this.insLevel = PrsInsLvl.getDefaultLvl();
            this.insLevelOID = this.insLevel.getOID();
        }
        return this.insLevel;
    }


    public String getInsLevelOID() {

        return insLevelOID;

    }


    public String getInvokeOrganizationUnitOID() {

        return invokeOrganizationUnitOID;

    }


    public boolean getIsMain(){
        return isMain ;
    }


    public String getName() {

        return this.name;
    }


    /**
     * Reads the localized "name" from the bundle container; a null or blank value falls back to
     * the plain name copied from the definition.
     */
    public String getName(Locale pLocale) {

        String tName = this.getBundleContainer().getString("name", pLocale);

        if (tName == null || tName.trim().equals("")) {
            return this.getName();
        }
        return tName;
    }

    /**
     * @return int
     */
    public int getNumOfNotification() {

        return this.numOfNotification;

    }


    private ProcessInstanceStateType getOldState() {

        return this.oldState;

    }


    /**
     * A non-DTO instance reloads the definition from the context's process package on every call
     * by its stored id and caches it; if the id is not found, the lookup is only logged and the
     * last cached definition is returned.
     */
    public ProcessDefinition getProcessDefinition() {
    	
    	if(!isDto()){
    		IProcessPackage tProcessPackage = this.getContext().getProcessPackage();
    		
    		try {
    			ProcessDefinition tProcessDefinition = 
    				tProcessPackage.findProcessDefinition(this.getProcessDefinitionId());
    			this.setProcessDefinition(tProcessDefinition);
    		} catch (NotFoundException e) {
    			log.debug("ProcessDefinition not found. Definition id is " + this.getProcessDefinitionId());
    			
    		} 
    	}
               
        return this.processDefinition;

    }


    public String getProcessDefinitionId() {

        return this.processDefinitionId;

    }


    /**
     * 取得Refer的Container的OID
     *
     */
    public String getReferContainerOID() {
        return referContainerOID;
    }


    /**
     * 取得Refer的OrganizationUnit的OID
     */
    public String getReferOrganizationUnitOID() {

        // With no refer unit set, the invoke organization unit OID is used and stored in the
        // field, so later reads return it without the fallback.
        if (referOrganizationUnitOID == null || "".equals(referOrganizationUnitOID) ) {
             referOrganizationUnitOID = getInvokeOrganizationUnitOID();
        }
        return referOrganizationUnitOID;
    }


    public User getRelationalMan() {

        return relationalMan;

    }


    public String getRelationalManOID() {

        return this.relationalManOID;

    }


    public IRequester getRequester() {

        return this.requester;

    }


    public String getRequesterOID() {

        return requesterOID;

    }


    public String getSerialNumber() {

        return this.serialNumber;

    }


    public String getSignedAbortComment() {

        return signedAbortComment;

    }


    public Collection getSteps() {

        if (this.steps == null) {
        	
            // DTO instances use a plain HashSet; otherwise a collection class is loaded by name
            // through reflection, and any failure there is wrapped in a RuntimeException.
            if ( super.isDto() ) {
                this.steps = new HashSet();
            } else {
                try {
                    this.steps =
                        (Collection)Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }

        }

        return this.steps;

    }


    /**
     *  取得指 Member 為pActivityId的Collection
     *
     */
    @Override
    public Collection getSteps(String pActivityId) {

        // The key is the step's created time in string form followed by its OID, so the TreeMap
        // sorts by that string and steps created at the same time are kept apart by OID.
        // pActivityId must not be null, since equals is called on it.
        Map tTempMap = new TreeMap();

        Iterator tIterSteps = this.getSteps().iterator();

        ActivityInstance tActivityInstance = null;

        while (tIterSteps.hasNext()) {

            tActivityInstance = (ActivityInstance)tIterSteps.next();
            if (pActivityId.equals(tActivityInstance.getDefinition().getId())) {
                tTempMap.put(tActivityInstance.getCreatedTime() + tActivityInstance.getOID(), tActivityInstance);
            }
        }

        List tRtn = new ArrayList(tTempMap.values());

        // Reversing the ascending key order puts the largest key first, i.e. the newest step first
        // when the time strings sort chronologically.
        Collections.reverse(tRtn);
                
        return tRtn;

    }

    public String getSubject() {

        // A null subject is turned into and stored as an empty string, so callers never receive
        // null.
        if (this.subject == null) {
            this.subject = "";
        }
        return subject;

    }


    /**
     * Collects OIDs of process instances launched by subflow steps directly in this process or
     * inside its blocks; it does not descend into those launched instances' own steps.
     */
    public Set getSubProcessInstacneOIDs() {

        Set tRtn = new HashSet();

        Iterator tSteps = this.iteratorSteps();

        ActivityInstance tActInstance = null;
        ProcessInstance tProcessInstance = null;

        while (tSteps.hasNext()) {
            tActInstance = (ActivityInstance)tSteps.next();

            if (tActInstance instanceof SubFlowActivityInstance) {

                Iterator tIterProcessInstances = ((SubFlowActivityInstance)tActInstance).
                    iteratorProcessInstances();

                while (tIterProcessInstances.hasNext()) {
                    tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
                    tRtn.add(tProcessInstance.getOID());
                }

            }
            else if (tActInstance instanceof BlockActivityInstance) {
                tRtn.addAll( ( (BlockActivityInstance)tActInstance).getSubProcessInstacneOIDs());
            }

        }

        return tRtn;
    }

    public int getSysIntegratedWith() {
        return sysIntegratedWith;
    }


    /**
     * Lazily creates the queue, so the transient field is usable again after being skipped by
     * serialization.
     */
    public Collection getTempHistories() {

        if (this.tempHistories == null) {

            this.tempHistories = new HashSet();

        }

        return this.tempHistories;

    }


    /**
     * Starts from all six state names and removes those not reachable from the current one. E.g.
     * from open.running the result is suspended, completed, terminated and aborted; from
     * open.not_running.suspended it is running, completed, terminated and aborted.
     */
    public List getValidStates() throws DomainException {
        String tStatesArr[] = {
            "open.running",
            "open.not_running.not_started",
            "open.not_running.suspended",
            "closed.completed",
            "closed.terminated",
            "closed.aborted"};

        ArrayList tPossibleStates = new ArrayList(Arrays.asList(tStatesArr));
        String tCurrentState = getCurrentState().toString();

        // Any closed state allows no further transition, so changeState rejects every target once
        // the instance is closed.
        if (tCurrentState.startsWith("closed")) {

            return new ArrayList();

        }
        else if (tCurrentState.startsWith("open")) {

            // From open.not_running.not_started only running, terminated and aborted remain, so a
            // never-started instance cannot be suspended or completed.
            if (tCurrentState.equals("open.running")) {
                tPossibleStates.remove("open.running");
                tPossibleStates.remove("open.not_running.not_started");
            }
            else if (tCurrentState.equals("open.not_running.not_started")) {
                tPossibleStates.remove("open.not_running.not_started");
                tPossibleStates.remove("open.not_running.suspended");
                tPossibleStates.remove("closed.completed");
            }
            else if (tCurrentState.equals("open.not_running.suspended")) {
                tPossibleStates.remove("open.not_running.suspended");
                tPossibleStates.remove("open.not_running.not_started");
            }
            else {
                // Any other open state name allows no transition at all.
                tPossibleStates = new ArrayList();
            }

        }
        else {

            // A state name starting with neither prefix is treated as an error rather than
            // returning an empty list.
            String err = "Currently in an unknown state, current state is: " + tCurrentState + ". ";

            throw new DomainException(err);

        }

        String dbg = "The state be validated is: " + tCurrentState + ", " +
                     "valid states is: " + tPossibleStates.toString();
        log.debug(dbg);

        return tPossibleStates;

    }


    /**
     * 取得Step的數目
     *
     */
    public int howManySteps() {

        return this.getSteps().size();

    }


    public boolean isAbortable() {

        return abortable;
    }


    /**
     * Tests bit value 1 of the rules; e.g. rules 1 or 3 give true, 2 gives false.
     */
    public boolean isForbidDispatchToReqSelfAsMgr() {
        return ( getAdditionalRules() & 1 ) == 1;
    }


    /**
     * Tests bit value 2 of the rules; e.g. rules 2 or 3 give true, 1 gives false.
     */
    public boolean isForbidDispatchToRelManSelfAsMgr() {
        return ( getAdditionalRules() & 2 ) == 2;
    }


    /**
     * These three states are the ones whose names start with closed in getValidStates.
     */
    public boolean isClosed() {

        if (getCurrentState().equals(ProcessInstanceStateType.ABORTED_STATE) ||
            getCurrentState().equals(ProcessInstanceStateType.COMPLETED_STATE) ||
            getCurrentState().equals(ProcessInstanceStateType.TERMINATED_STATE)) {

            return true;

        }
        else {

            return false;

        }

    }


    @Override
    public Iterator iteratorSteps() {

        return getSteps().iterator();
    }


    @Override
    public Iterator iteratorSteps(String pActivityId) {

        return getSteps(pActivityId).iterator();
    }


    /**
     * Builds an audit record for the requested type, carrying the current and old state and the
     * parent process OID from the context, and queues it through addTempHistory. Only
     * CHANGE_STATE_AUDIT_DATA is handled; any other type throws DomainException.
     */
    private ProcessInstanceAuditData newHistory(ProcessInstanceAuditDataType pAuditDataType) throws
        DomainException {
        if (pAuditDataType == null) {
            throw new IllegalArgumentException("The attribute 'pAuditDataType' cannot be null.");
        }
        ProcessContext tProcessContext = getContext();
        if (tProcessContext == null) {
            throw new DomainException("ProcessContext not found.");
        }
        ProcessInstanceStateType tCurrentProcessInstanceState = getCurrentState();
        String tAboveProcessInstanceOID = tProcessContext.getAboveProcessInstanceOID();

        if (pAuditDataType.equals(ProcessInstanceAuditDataType.CHANGE_STATE_AUDIT_DATA)) {
            ChangeProcessInstanceStateAuditData tNewAuditData = new ChangeProcessInstanceStateAuditData(
                tCurrentProcessInstanceState, this, tCurrentProcessInstanceState, getOldState());
            tNewAuditData.setAboveProcessInstanceOID(tAboveProcessInstanceOID);
            addTempHistory(tNewAuditData);
            return tNewAuditData;
        }
        throw new DomainException("pAuditDataType's type is invalid");
    }


    /**
     * Chooses the activity-instance class from the definition: a BlockActivity gives a
     * BlockActivityInstance, an Implementation is decided by its first implementation type, and
     * the new step is registered through addStep before being returned.
     */
    @Override
    public ActivityInstance newStep(ActivityDefinition pDefinition) throws DomainException {

        IActivityType tActivityType = pDefinition.getActivityType();
        if (tActivityType == null) {
            throw new DomainException("ActivityType not found.");
        }

        ProcessContext tProcessContext = this.getContext();
        ActivityInstance tNewActivityInstance = null;

        if (tActivityType instanceof BlockActivity) {

            tNewActivityInstance = new BlockActivityInstance(this, pDefinition,
                tProcessContext);

        }
        else if (tActivityType instanceof Implementation) {

            Implementation tImplementation = (Implementation) tActivityType;

            Iterator tIterImplementationTypes = tImplementation.iteratorImplementationTypes();

            if (!tIterImplementationTypes.hasNext()) {

                throw new DomainException("ImplementationType not found.");
            }

            IImplementationType tImplementationType =
                (IImplementationType)tIterImplementationTypes.next();

            // Only the first implementation type is consulted; Tool and No both produce a
            // participant instance and SubFlow a subflow instance.
            if (tImplementationType instanceof Tool || tImplementationType instanceof No) {

                tNewActivityInstance = new ParticipantActivityInstance(this, pDefinition, tProcessContext);

            }
            else if (tImplementationType instanceof SubFlow) {

                tNewActivityInstance = new SubFlowActivityInstance(this, pDefinition, tProcessContext);

            }
            else {

                throw new DomainException("ImplementationType is invalid.");

            }

        }


        // Participant instances get their perform rules and authorities copied from the definition
        // at creation, so later changes to the definition do not reach existing steps through this
        // method.
        if (tNewActivityInstance instanceof ParticipantActivityInstance) { // 將 pDefinition 相關資料拷貝到 pActivityInstance
            ((ParticipantActivityInstance)tNewActivityInstance).setBatchPerformable(pDefinition.isBatchPerformable());
            ( (ParticipantActivityInstance) tNewActivityInstance).setAbleToInvokeRefProcess(pDefinition.
                isAbleToInvokeRefProcess());

            ((ParticipantActivityInstance)tNewActivityInstance).setAbleToAskActivityReexecuteType
                    (pDefinition.getAbleToAskActivityReexecuteType());
            ((ParticipantActivityInstance)tNewActivityInstance).setRequiredToSpecifyOrgUnit
                    (pDefinition.isRequiredToSpecifyOrgUnit() );
            ((ParticipantActivityInstance)tNewActivityInstance).setSecured          ( pDefinition.isSecured()           );
            ((ParticipantActivityInstance)tNewActivityInstance).setBypassable       ( pDefinition.isBypassable()        );
            ((ParticipantActivityInstance)tNewActivityInstance).setReassignableAuthority(
                                                                                      pDefinition.getReassignableAuthority());
            ((ParticipantActivityInstance)tNewActivityInstance).setAddingActivityAuthority(
                                                                                      pDefinition.getAddingActivityAuthority());
            ((ParticipantActivityInstance)tNewActivityInstance).setNoticeAuthority  ( pDefinition.getNoticeAuthority());
            ((ParticipantActivityInstance)tNewActivityInstance).setPerformType      ( pDefinition.getPerformType()    );
        }

        // An activity type that is neither a BlockActivity nor an Implementation leaves the
        // instance null, which addStep rejects with IllegalArgumentException.
        addStep(tNewActivityInstance);

        return tNewActivityInstance;
    }
    
    /**
     * Same class choice as newStep, but only allowed on a DTO instance, and each new step is
     * marked as DTO right after construction so its own collections follow the DTO path.
     */
    public ActivityInstance newStepDTO(ActivityDefinition pDefinition) throws DomainException {
    	if(!isDto()){
    		throw new DomainException("This processInstance is not DTO. The method can be called.");
    	}
        IActivityType tActivityType = pDefinition.getActivityType();
        if (tActivityType == null) {
            throw new DomainException("ActivityType not found.");
        }

        ProcessContext tProcessContext = this.getContext();
        ActivityInstance tNewActivityInstance = null;

        if (tActivityType instanceof BlockActivity) {

            tNewActivityInstance = new BlockActivityInstance(this, pDefinition,
                tProcessContext);
            // Marking happens before addStep so the step is already a DTO when it is linked to
            // this instance.
            tNewActivityInstance.markDto();

        }
        else if (tActivityType instanceof Implementation) {

            Implementation tImplementation = (Implementation) tActivityType;

            Iterator tIterImplementationTypes = tImplementation.iteratorImplementationTypes();

            if (!tIterImplementationTypes.hasNext()) {

                throw new DomainException("ImplementationType not found.");
            }

            IImplementationType tImplementationType =
                (IImplementationType)tIterImplementationTypes.next();

            if (tImplementationType instanceof Tool || tImplementationType instanceof No) {

                // Participant flags are copied only in this branch; block and subflow steps get
                // none of them.
                tNewActivityInstance = new ParticipantActivityInstance(this, pDefinition, tProcessContext);
                tNewActivityInstance.markDto();

                // 將 pDefinition 相關資料拷貝到 pActivityInstance
                ((ParticipantActivityInstance)tNewActivityInstance).
                setBatchPerformable(pDefinition.isBatchPerformable());
                ( (ParticipantActivityInstance) tNewActivityInstance).
                setAbleToInvokeRefProcess(pDefinition.isAbleToInvokeRefProcess());

                ((ParticipantActivityInstance)tNewActivityInstance).setAbleToAskActivityReexecuteType
                        (pDefinition.getAbleToAskActivityReexecuteType());
                ((ParticipantActivityInstance)tNewActivityInstance).setRequiredToSpecifyOrgUnit
                        (pDefinition.isRequiredToSpecifyOrgUnit() );
                ((ParticipantActivityInstance)tNewActivityInstance).setSecured          ( pDefinition.isSecured()           );
                ((ParticipantActivityInstance)tNewActivityInstance).setBypassable       ( pDefinition.isBypassable()        );
                ((ParticipantActivityInstance)tNewActivityInstance).setReassignableAuthority(
                                                                                          pDefinition.getReassignableAuthority());
                ((ParticipantActivityInstance)tNewActivityInstance).setAddingActivityAuthority(
                                                                                          pDefinition.getAddingActivityAuthority());
                ((ParticipantActivityInstance)tNewActivityInstance).setNoticeAuthority  ( pDefinition.getNoticeAuthority());
                ((ParticipantActivityInstance)tNewActivityInstance).setPerformType      ( pDefinition.getPerformType()    );

            }
            else if (tImplementationType instanceof SubFlow) {

                tNewActivityInstance = new SubFlowActivityInstance(this, pDefinition, tProcessContext);
                tNewActivityInstance.markDto();

            }
            else {

                throw new DomainException("ImplementationType is invalid.");

            }

        }

        addStep(tNewActivityInstance);

        return tNewActivityInstance;
    }

    @Override
    public void removeStep(ActivityInstance pMember) {
        // Removing a step that is not present is only logged; the step's own container link is not
        // touched here.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        boolean tResult = getSteps().remove(pMember);
        if (tResult == false) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }


    public void setAbortable(boolean pNewValue) {

        this.abortable = pNewValue;
    }


    public void setAbortComment(String pNewValue) {

        this.abortComment = pNewValue;
    }


    public void setAbortedMan(User pNewValue) {

        this.abortedMan = pNewValue;
    }


    public void setAbortedManOID(String pNewValue) {

        this.abortedManOID = pNewValue;
    }


    public void setAbortedManType(AbortedManType pNewValue) {

        this.abortedManType = pNewValue;
    }


    public void setAdditionalRules(int additionalRules) {
        this.additionalRules = additionalRules;
    }


    public void setForbidDispatchToReqSelfAsMgr(boolean pNewValue) {
        int tNewValue = getAdditionalRules();
        if (pNewValue) {
            // Setting ORs in bit value 1 and keeps every other bit; e.g. rules 2 becomes 3.
            tNewValue = 1 | getAdditionalRules();
        }
        else {
            // The mask has every bit from value 1 up through value 2^30 except value 1 set, so the
            // AND clears only bit value 1 among those; e.g. rules 3 becomes 2 and rules 2 stays 2.
            tNewValue = 2147483646 & getAdditionalRules();
        }
        setAdditionalRules(tNewValue);
    }


    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {

        this.bundleContainer = pBundleContainer;
    }


    public void setContext(ProcessContext pNewValue) {

        if (pNewValue == null) {

            throw new IllegalArgumentException("The attribute 'context' cannot be null.");
        }

        this.context = pNewValue;
    }


    public void setContextOID(String pNewValue) {

        this.contextOID = pNewValue;
    }


    /**
     * Milliseconds are cut off on store, so two times within the same second compare equal after
     * being set.
     */
    public void setCreatedTime(Timestamp pNewValue) {

        this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
    }


    /**
     * The previous state is saved first so newHistory can report the transition; a null argument
     * is rejected before oldState changes.
     */
    public void setCurrentState(ProcessInstanceStateType pNewValue) {

        if (pNewValue == null) {

            throw new IllegalArgumentException("The attribute 'currentState' cannot be null.");
        }

        this.setOldState(this.currentState);
        this.currentState = pNewValue;

    }


    @Override
    public void setDefaultAssignmentType(AssignmentType pNewValue) {

        this.defaultAssignmentType = pNewValue;

    }


    public void setDueDate(Timestamp pDueDate) {

        this.dueDate = pDueDate;
    }


    public void setInsLevel(PrsInsLvl pInsLevel) {

        this.insLevel = pInsLevel;
    }


    public void setInsLevelOID(String pInsLevelOID) {

        this.insLevelOID = pInsLevelOID;
    }


    /**
     * Requires exactly 32 characters; e.g. a 31-character or empty value throws
     * IllegalArgumentException and leaves the field unchanged.
     */
    public void setInvokeOrganizationUnitOID(String pNewValue) {

        if (pNewValue == null || "".equals(pNewValue)) {

            throw new IllegalArgumentException(
                "The attribute 'invokeOrganizationUnitOID' cannot be null or empty.");

        }
        else if (pNewValue.length() != 32) {

            throw new IllegalArgumentException(
                "The length of attribute 'invokeOrganizationUnitOID' must be 32.");

        }
        else {

            this.invokeOrganizationUnitOID = pNewValue;

        }
    }


    public void setIsMain(boolean pNewValue){
        this.isMain = pNewValue;
    }


    public void setName(String pNewValue) {

        this.name = pNewValue;
    }

    /**
     * @param pNewValue int
     */
    public void setNumOfNotification(int pNewValue) {

        this.numOfNotification = pNewValue;

    }


    private void setOldState(ProcessInstanceStateType pNewValue) {

        if (pNewValue == null) {

            throw new IllegalArgumentException("The attribute 'oldState' cannot be null.");

        }

        this.oldState = pNewValue;

    }


    /**
     * Also updates the stored definition id, so the id used by getProcessDefinition's reload stays
     * in step with the cached definition.
     */
    public void setProcessDefinition(ProcessDefinition pNewValue) {

        if (pNewValue == null) {

            throw new IllegalArgumentException(
                "The attribute 'processDefinition' cannot be null or empty.");

        }

        this.processDefinition = pNewValue;

        this.setProcessDefinitionId(pNewValue.getId());

    }


    public void setProcessDefinitionId(String pNewValue) {

        this.processDefinitionId = pNewValue;

    }


    /**
     * 設定Refer的Container的OID
     *
     */
    public void setReferContainerOID(String pNewValue) {
        referContainerOID = pNewValue;
    }


    /**
     * 設定Refer的OrganizationUnit的OID
     */
    public void setReferOrganizationUnitOID(String pNewValue) {

        referOrganizationUnitOID = pNewValue;
    }


    public void setRelationalMan(User pNewValue) {

        this.relationalMan = pNewValue;
    }


    public void setRelationalManOID(String pNewValue) {

        this.relationalManOID = pNewValue;

    }


    public void setRequester(IRequester pNewValue) {

        if (pNewValue == null) {

            throw new IllegalArgumentException("The attribute 'requester' cannot be null.");
        }

        this.requester = pNewValue;

    }


    public void setRequesterOID(String pNewValue) {

        this.requesterOID = pNewValue;

    }


    public void setSerialNumber(String pNewValue) {

        this.serialNumber = pNewValue;

    }


    public void setSignedAbortComment(String pNewValue) {

        this.signedAbortComment = pNewValue;

    }


    /**
     * Replaces the step collection as given, without checking members or setting their container
     * links.
     */
    public void setSteps(Collection pNewValue) {

        this.steps = pNewValue;

    }


    public void setSubject(String pNewValue) {

        this.subject = pNewValue;

    }


    public void setSysIntegratedWith(int sysIntegratedWith) {
        this.sysIntegratedWith = sysIntegratedWith;
    }


    /**
     * Counts every step with a matching definition id.
     */
    @Override
    public int sizeOfSteps(String pActivityId) {

        // Rejects a null or empty id before counting, unlike getSteps(String); the count does not
        // depend on creation order.
        if (pActivityId == null || "".equals(pActivityId)) {
            throw new IllegalArgumentException(
                "The argument 'pActivityId' cannot be null or empty string");
        }

        int tRtn = 0;

        Iterator tIterSteps = this.getSteps().iterator();

        ActivityInstance tActivityInstance = null;

        while (tIterSteps.hasNext()) {

            tActivityInstance = (ActivityInstance) tIterSteps.next();

            if (pActivityId.equals(tActivityInstance.getDefinition().getId())) {

                tRtn = tRtn + 1;

            }
        }

        log.debug("The size of tRtn is " + tRtn);

        return tRtn;

    }
    
    public java.sql.Timestamp getLastNoticeTime() {
        
        return this.lastNoticeTime;
        
    }
    
    
    public void setLastNoticeTime(java.sql.Timestamp pNoticeTime) {
        
        // A null time is only logged and the previous value is kept.
        if (pNoticeTime ==null) {
            
            log.info("LastNoticeTime is null. Please check it!");
            
        } else {
            
            this.lastNoticeTime = DateTimeUtil.eraseMilliSecond(pNoticeTime);
            
        }
        
    }

}
