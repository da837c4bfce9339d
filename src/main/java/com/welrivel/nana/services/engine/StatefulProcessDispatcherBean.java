/*
 * Keeps, across calls from one client, an unstored process being invoked and the values entered
 * for it, and later turns them into a stored, started process. invokeProcess, or
 * invokeProcessFromDraft, must come first: it builds the ProcessInstance and first WorkItem in
 * memory and fills the fields below. Later calls only add to those fields, except that relevant
 * data values also go into the prepared context at once. Each completeWorkItem variant ends in
 * complete, which creates the real instance, replays the fields onto it, starts it, completes the
 * first work item and has the dispatcher carry on. complete then clears preparedProcess.
 * sendMailNotice and getCurrentProcessInstanceFormOIDs then read the new instance through
 * processInstanceOID.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.data_transfer.enumTypes.WorkStepType;
import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.Draft;
import com.welrivel.nana.domain.form.DraftHeader;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionReference;
import com.welrivel.nana.domain.workflow_definition.TransitionRestriction;
import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.WorkStep;
import com.welrivel.nana.domain.workflow_engine.WorkStepStateType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.QueueHelper;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.ProcessPackageHandler;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateful session bean of the per-user invoke path (remote and local view). invokeProcess
 * prepares, without storing anything, the work item of the first activity the requester performs;
 * the caller then fills the relevant data and formal parameters, completes the work steps, may add
 * custom activities or save a draft, and completes the work item: only then is the process instance
 * created and started, the first work item completed by its performer and the process dispatched
 * on. sendMailNotice mails the assignees the process reached.
 */
public class StatefulProcessDispatcherBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private static final NaNaLog theLog = NaNaLogFactory.getLog(StatefulProcessDispatcherBean.class);

    /**
     * Used to mark the transaction rollback-only when complete fails.
     */
    private SessionContext ctx;

    /**
     * Used for the process definition name in the DTO, the process name of a new draft header and
     * the subject line of notice mails.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Set by invokeProcess. It is read by the draft query, by the first
     * addCustomParallelAndSerialActivity and by complete when no custom package exists.
     */
    private String processPackageOID;
    /**
     * OID of the applicant given to invokeProcess. It is the performer shown in the DTO, the owner
     * the draft query matches and the default performer in complete.
     */
    private String requesterOID;
    /**
     * Written onto the new instance as sysIntegratedWith; the two-argument invokeProcess passes 0.
     */
    private int sourceType;
    /** The process as a DTO while the first work item is being filled in. */
    private ProcessInstance preparedProcess;
    /**
     * Id of the single start activity. It anchors the custom activities and is used to find the
     * first work item after the start.
     */
    private String firstActivityId;
    /**
     * Relevant data id to value, in the order first put. complete replays these onto the stored
     * instance because the prepared instance itself is never stored.
     */
    private Map relevantValues = new LinkedHashMap();
    /**
     * Formal parameter id to value. putParameterValuesOfProcess validates the ids; complete reads
     * the values only when told to save parameters.
     */
    private Map parameterValues = new LinkedHashMap();
    /**
     * Tool ids of the work steps completeWorkStep was called for. complete marks the matching
     * steps of the first work item completed.
     */
    private Set completedSteps = new HashSet();
    /**
     * Copy of the package created lazily by addCustomParallelAndSerialActivity. When set, complete
     * starts the process from it instead of from processPackageOID.
     */
    private CustomProcessPackage customPackage;
    /**
     * Draft header being worked on. saveDraft updates it, and complete copies its forms into the
     * new instance.
     */
    private String draftHeaderOID;
    /** OID of the process instance the last completeWorkItem created. */
    private String processInstanceOID;

    public void ejbCreate() throws CreateException {
        theLog.debug("Stateful process dispatcher created.");
    }

    public void ejbRemove() {
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    public void setLocale(Locale pLocale) {
        // A null locale falls back to the JVM default, so later getName calls always receive a
        // locale.
        this.locale = pLocale == null ? Locale.getDefault() : pLocale;
    }

    // ------------------------------------------------------------------ invoking

    public WorkItemForPerformDTO invokeProcess(String pProcessPackageOID, String pApplicantOID) throws ServiceException {
        // Source type 0 is what is stored as sysIntegratedWith for this overload.
        return invokeProcess(pProcessPackageOID, pApplicantOID, 0);
    }

    /**
     * Prepares the first work item of the package's main process for the applicant (the callers
     * pass the applicant's OID second); pSourceType is the integrated system the process comes from.
     */
    public WorkItemForPerformDTO invokeProcess(String pProcessPackageOID, String pApplicantOID, int pSourceType)
        throws ServiceException {
        ProcessPackage tPackage = (ProcessPackage) RuntimeSupport.load(ProcessPackage.class, pProcessPackageOID,
            LockType.NOLOCK);
        // Checked before anything is prepared, so an unreleased or expired package leaves the
        // bean's earlier state untouched.
        if (!tPackage.isValidAndRelease()) {
            throw new ServiceException("Process package " + tPackage.getId() + " is not released or out of its valid period.");
        }
        // Loaded here so that an unknown applicant OID fails with ServiceException before the
        // preparation starts.
        User tApplicant = (User) RuntimeSupport.load(User.class, pApplicantOID, LockType.NOLOCK);
        try {
            ProcessDefinition tDefinition = tPackage.fetchMainProcessDef();
            Set tFirsts = tDefinition.fetchFirstActivityDefinitions();
            // For example, a definition with two start activities fails here; the prepared work
            // item needs exactly one first activity.
            if (tFirsts.size() != 1) {
                throw new ServiceException("Process " + tDefinition.getId() + " must start with exactly one activity.");
            }
            ActivityDefinition tFirst = (ActivityDefinition) tFirsts.iterator().next();
            // Built with new and newStepDTO only; nothing here calls RuntimeSupport.create, so
            // this instance exists only in the bean.
            ProcessInstance tProcess = new ProcessInstance(tPackage, tDefinition, tApplicant);
            ActivityInstance tActivity = tProcess.newStepDTO(tFirst);
            if (!(tActivity instanceof ParticipantActivityInstance)) {
                throw new ServiceException("The first activity of " + tDefinition.getId() + " is no participant activity.");
            }
            WorkItem tWorkItem = ((ParticipantActivityInstance) tActivity).newStepDTO();
            // reset runs only after every check has passed, so a failing invokeProcess keeps the
            // previous invocation's values. It does not touch the fields set just below.
            reset();
            processPackageOID = tPackage.getOID();
            requesterOID = tApplicant.getOID();
            sourceType = pSourceType;
            preparedProcess = tProcess;
            firstActivityId = tFirst.getId();
            // toPerformDTO reads requesterOID and preparedProcess, so it must run after they are
            // set.
            return toPerformDTO(tWorkItem, tFirst, tDefinition);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("Package " + tPackage.getId() + " has no main process definition.", e);
        } catch (DomainException e) {
            throw new ServiceException("Cannot prepare the first work item of " + tPackage.getId() + ".", e);
        }
    }

    /**
     * Like invokeProcess, and the applicant's latest draft of the package is taken up: its forms
     * are written into the process's forms on completion, and deleteDraft removes it.
     */
    public WorkItemForPerformDTO invokeProcessFromDraft(String pProcessPackageOID, String pApplicantOID)
        throws ServiceException, NotFoundException {
        // Must run first: it resets draftHeaderOID and sets requesterOID and processPackageOID,
        // which the query below uses.
        WorkItemForPerformDTO tRtn = invokeProcess(pProcessPackageOID, pApplicantOID);
        DraftHeader tLatest = null;
        // The OQL is built by string concatenation, with the two OIDs placed inside double quotes.
        for (Iterator tIter = RuntimeSupport.query("select o from " + DraftHeader.class.getName() + " where ownerOID = \""
            + requesterOID + "\" and processPackageOID = \"" + processPackageOID + "\"").iterator(); tIter.hasNext();) {
            DraftHeader tHeader = (DraftHeader) tIter.next();
            // The first header found is taken, and a later one replaces it only when both saved
            // times are set and it is strictly later. For example, headers saved at 10:00 and
            // 11:00 give the 11:00 one. If the first header has no saved time, it stays chosen.
            if (tLatest == null || (tHeader.getLastSavedTime() != null && tLatest.getLastSavedTime() != null
                && tHeader.getLastSavedTime().after(tLatest.getLastSavedTime()))) {
                tLatest = tHeader;
            }
        }
        if (tLatest == null) {
            // At this point the process is already prepared as by invokeProcess, just without a
            // draft attached.
            throw new NotFoundException("User " + pApplicantOID + " has no draft of package " + pProcessPackageOID + ".");
        }
        draftHeaderOID = tLatest.getOID();
        return tRtn;
    }

    /**
     * Clears only the values gathered for an invocation; preparedProcess, firstActivityId and the
     * package and requester fields are overwritten by invokeProcess itself.
     */
    private void reset() {
        relevantValues = new LinkedHashMap();
        parameterValues = new LinkedHashMap();
        completedSteps = new HashSet();
        customPackage = null;
        draftHeaderOID = null;
        processInstanceOID = null;
    }

    private WorkItemForPerformDTO toPerformDTO(WorkItem pWorkItem, ActivityDefinition pActivity,
        ProcessDefinition pDefinition) {
        WorkItemForPerformDTO tRtn = new WorkItemForPerformDTO();
        tRtn.setName(pWorkItem.getName());
        tRtn.setDescription(pWorkItem.getDescription());
        tRtn.setCreatedTime(pWorkItem.getCreatedTime());
        tRtn.setCurrentState(pWorkItem.getCurrentState());
        // The performer is always the requester here; another performer can be named only when
        // completing.
        tRtn.setPerformerOID(requesterOID);
        tRtn.setActivityDefId(pActivity.getId());
        tRtn.setActivityDefOID(pActivity.getOID());
        tRtn.setProcessDefId(pDefinition.getId());
        tRtn.setProcessDefOID(pDefinition.getOID());
        tRtn.setProcessDefName(pDefinition.getName(locale));
        tRtn.setPerformType(pActivity.getPerformType());
        tRtn.setAddingActivityAuthority(pActivity.getAddingActivityAuthority());
        tRtn.setNoticeAuthority(pActivity.getNoticeAuthority());
        tRtn.setAbleToInvokeRefProcess(pActivity.isAbleToInvokeRefProcess());
        tRtn.setAbleToAskActivityReexecuteType(pActivity.getAbleToAskActivityReexecuteType());
        tRtn.setManualReassignType(pActivity.getManualReassignType());
        tRtn.setRequiredToSpecifyOrgUnit(pActivity.isRequiredToSpecifyOrgUnit());
        tRtn.setSecured(pActivity.isSecured());
        tRtn.setProInsLevel(pActivity.isProInsLevel());
        tRtn.setPrintActivity(pActivity.isPrintActivity());
        List tSteps = new ArrayList();
        // A step whose application id is found neither in the definition nor in the package makes
        // findApplication throw ServiceException, so the whole DTO fails.
        for (Iterator tIter = pWorkItem.iteratorSteps(); tIter.hasNext();) {
            WorkStep tStep = (WorkStep) tIter.next();
            WorkStepForPerformDTO tStepDTO = new WorkStepForPerformDTO();
            tStepDTO.setDefinition(tStep.getDefinition());
            tStepDTO.setIndex(tStep.getIndex());
            ApplicationDefinition tApplication = findApplication(tStep.getDefinition().getApplicationDefinitionId());
            tStepDTO.setApplication(tApplication);
            tStepDTO.setWorkStepType(stepType(tApplication));
            tSteps.add(tStepDTO);
        }
        tRtn.setSteps(tSteps);
        // The DTO is given empty lists of assignments and refer processes.
        tRtn.setWorkAssignments(new ArrayList());
        tRtn.setReferProcesses(new ArrayList());
        return tRtn;
    }

    private WorkStepType stepType(ApplicationDefinition pApplication) {
        // The step type follows from the application id: the form, attachment and basic-type
        // applications have their own types, and every other application is APPLICATION.
        if (ApplicationDefinition.FORM_APPLICATION_ID.equals(pApplication.getId())) {
            return WorkStepType.FORM;
        } else if (ApplicationDefinition.ATTACHMENT_APPLICATION_ID.equals(pApplication.getId())) {
            return WorkStepType.ATTACHMENT;
        } else if (ApplicationDefinition.BASIC_TYPE_APPLICATION_ID.equals(pApplication.getId())) {
            return WorkStepType.BASIC;
        }
        return WorkStepType.APPLICATION;
    }

    private ApplicationDefinition findApplication(String pId) {
        try {
            // The prepared definition is searched first and its package second, so a
            // definition-level application shadows a package-level one with the same id.
            return preparedDefinition().findApplicationDefinition(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            try {
                return preparedProcess().getContext().getProcessPackage().findApplicationDefinition(pId);
            } catch (com.welrivel.nana.domain.NotFoundException e1) {
                throw new ServiceException("No application definition " + pId + ".", e1);
            }
        }
    }

    private ProcessInstance preparedProcess() {
        if (preparedProcess == null) {
            // Guards every method that needs a prepared process, including a second complete after
            // the first one succeeded.
            throw new ServiceException("No process is being invoked; call invokeProcess first.");
        }
        return preparedProcess;
    }

    private ProcessDefinition preparedDefinition() {
        return preparedProcess().getProcessDefinition();
    }

    // ------------------------------------------------------------------ filling in

    /** The values the tool of a work step is invoked with, from what was filled in so far. */
    public List fetchInvokeParameterList(WorkStepForPerformDTO pWorkStep) throws NotFoundException {
        Tool tTool = pWorkStep.getDefinition();
        ApplicationDefinition tApplication = pWorkStep.getApplication() != null ? pWorkStep.getApplication()
            : findApplication(tTool.getApplicationDefinitionId());
        // The step index is passed minus one, so a step with index 1 is passed 0. The prepared
        // context is passed, so values already put through putRelevantDataValuesOfProcess are
        // included.
        return ServiceLocator.getInstance().getProcessDispatcherLocal().prepareInvokeParameters(tApplication, tTool,
            preparedContext(), preparedDefinition(), pWorkStep.getIndex() - 1);
    }

    /**
     * Completes a work step of the prepared work item with the values its tool produced
     * (relevant data id to value); returns the id of the step's tool.
     */
    public String completeWorkStep(WorkStepForPerformDTO pWorkStep, Map pParameterMap) throws ServiceException {
        // A null map only records the step as completed.
        if (pParameterMap != null) {
            putRelevantDataValuesOfProcess(pParameterMap);
        }
        // The tool id is what complete compares with each WorkStep's definition id.
        completedSteps.add(pWorkStep.getDefinition().getId());
        return pWorkStep.getDefinition().getId();
    }

    /** Relevant data values (relevant data id to value) for the process to start with. */
    public void putRelevantDataValuesOfProcess(Map pValues) throws ServiceException {
        // Each value is set on the prepared context at once and also recorded, so complete can
        // replay it onto the stored instance.
        for (Iterator tIter = pValues.entrySet().iterator(); tIter.hasNext();) {
            Map.Entry tEntry = (Map.Entry) tIter.next();
            // A null value for an id already recorded is skipped. For example, putting {a=5} and
            // then {a=null} keeps 5, while a null for a new id is set and recorded.
            if (tEntry.getValue() == null && relevantValues.containsKey(tEntry.getKey())) {
                continue;
            }
            try {
                RuntimeSupport.setJavaValue(preparedProcess().getContext().findRelevantData((String) tEntry.getKey()),
                    tEntry.getValue());
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                // The entries handled before the unknown id in this call stay applied and
                // recorded.
                throw new ServiceException("Process " + preparedProcess().getProcessDefinitionId()
                    + " has no relevant data " + tEntry.getKey() + ".", e);
            }
            relevantValues.put(tEntry.getKey(), tEntry.getValue());
        }
    }

    /** The formal parameters of the process (id to the value put so far, null when none). */
    public Map getFormalParametersOfProcess() throws ServiceException {
        // Keys come in ascending formal index order; a parameter with no value put maps to null.
        Map tRtn = new LinkedHashMap();
        for (Iterator tIter = sortedFormals().iterator(); tIter.hasNext();) {
            String tId = ((FormalParameter) tIter.next()).getId();
            tRtn.put(tId, parameterValues.get(tId));
        }
        return tRtn;
    }

    public void putParameterValuesOfProcess(Map pValues) throws NotFoundException, ServiceException {
        // Every id is checked before any value is stored, so one unknown id leaves parameterValues
        // unchanged.
        for (Iterator tIter = pValues.keySet().iterator(); tIter.hasNext();) {
            String tId = (String) tIter.next();
            try {
                preparedDefinition().findFormalParameter(tId);
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new NotFoundException("Process " + preparedProcess().getProcessDefinitionId()
                    + " has no formal parameter " + tId + ".", e);
            }
        }
        parameterValues.putAll(pValues);
    }

    private List sortedFormals() {
        List tRtn = new ArrayList(preparedDefinition().getFormalParameters());
        Collections.sort(tRtn, new java.util.Comparator() {
            public int compare(Object p1, Object p2) {
                // Sorting on ascending index is what lets complete fill its positional parameter
                // list in order.
                return ((FormalParameter) p1).getIndex() - ((FormalParameter) p2).getIndex();
            }
        });
        return tRtn;
    }

    private ProcessContext preparedContext() {
        return preparedProcess().getContext();
    }

    public ApplicationDefinition getApplicationDefinitionDTO(String pOID) throws NotFoundException {
        // Unlike the other lookups here, an unknown OID surfaces as the checked NotFoundException.
        return (ApplicationDefinition) RuntimeSupport.find(ApplicationDefinition.class, pOID, LockType.NOLOCK);
    }

    // ------------------------------------------------------------------ custom activities

    public CustomProcessPackage getCurrentCustomProcessPackage() {
        // Null until custom activities are added for the current invocation.
        return customPackage;
    }

    /** Adds activities, one after the other, behind the first activity of the process. */
    public void addCustomActivity(List pActivities) {
        // A flat list of ActivityDefinitions gives one singleton group per entry, so they run one
        // after the other.
        addCustomParallelAndSerialActivity(pActivities);
    }

    /**
     * Adds activities behind the first activity of the process: the entries of the list follow one
     * another; an entry that is itself a list of activities runs them side by side (AND split and
     * join). The process then runs from a custom copy of its package.
     */
    public void addCustomParallelAndSerialActivity(List pActivities) throws ServiceException {
        // reset clears customPackage, so each invocation copies the package once, and repeated
        // calls extend the same copy.
        if (customPackage == null) {
            ProcessPackage tPackage = (ProcessPackage) RuntimeSupport.load(ProcessPackage.class, processPackageOID,
                LockType.NOLOCK);
            customPackage = ProcessPackageHandler.getInstance().createCustomProcessPackage(tPackage);
        }
        try {
            ProcessDefinition tDefinition = customPackage.fetchMainProcessDef();
            ActivityDefinition tFirst = tDefinition.findActivityDefinition(firstActivityId);
            // The first activity's outgoing transitions are remembered so they can be moved behind
            // the last added group.
            List tAfterFirst = new ArrayList();
            for (Iterator tIter = tDefinition.iteratorTransitionDefinitions(); tIter.hasNext();) {
                TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
                if (firstActivityId.equals(tTransition.getFromActivityDefinitionId())) {
                    tAfterFirst.add(tTransition);
                }
            }
            SplitType tOldSplit = SplitType.XOR;
            for (Iterator tIter = tFirst.iteratorTransitionRestrictions(); tIter.hasNext();) {
                SplitType tType = ((TransitionRestriction) tIter.next()).getSplitType();
                // The split type kept is the last non-null one among the first activity's
                // restrictions; XOR is used when there is none.
                tOldSplit = tType == null ? tOldSplit : tType;
            }
            // All restrictions of the first activity are dropped here, and link gives it a new
            // split toward the first group.
            tFirst.setTransitionRestrictions(new ArrayList());
            List tPrevious = Collections.singletonList(tFirst);
            for (Iterator tIter = pActivities.iterator(); tIter.hasNext();) {
                Object tEntry = tIter.next();
                // For example, [A, [B, C], D] gives the groups [A], [B, C] and [D].
                List tGroup = tEntry instanceof List ? (List) tEntry : Collections.singletonList(tEntry);
                for (Iterator tMembers = tGroup.iterator(); tMembers.hasNext();) {
                    ActivityDefinition tActivity = (ActivityDefinition) tMembers.next();
                    if (tActivity.getId() == null) {
                        // An activity without an id gets one generated by the definition before it
                        // is added.
                        tActivity.setId(tDefinition.generateActivityId());
                    }
                    tDefinition.addActivityDefinition(tActivity);
                }
                // A group of several activities is entered through an AND split. With [A, [B, C],
                // D], A gets an AND split to B and C, and D, reached from two sources, gets an AND
                // join.
                link(tDefinition, tPrevious, tGroup, tGroup.size() > 1 ? SplitType.AND : SplitType.XOR, null);
                tPrevious = tGroup;
            }
            // what followed the first activity now follows the last group, on the same conditions
            Set tTargets = new HashSet();
            // Collecting the targets in a Set merges old transitions that lead to the same
            // activity; the old transitions are then removed.
            for (Iterator tIter = tAfterFirst.iterator(); tIter.hasNext();) {
                TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
                tTargets.add(tDefinition.findActivityDefinition(tTransition.getToActivityDefinitionId()));
                tDefinition.removeTransitionDefinition(tTransition);
            }
            // The last group leads to the old targets with the old split type, and each new
            // transition takes the condition of the removed one to the same target. With an empty
            // list, the first activity is simply re-linked to its old targets.
            link(tDefinition, tPrevious, new ArrayList(tTargets), tOldSplit, tAfterFirst);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("The custom package lost an activity: " + e.getMessage(), e);
        }
    }

    /**
     * Transitions from every activity of one group to every activity of the next (taking over the
     * condition of the replaced transition to the same target, when given); each source gets a
     * split of the given type, and a target reached from several sources an AND join.
     */
    private void link(ProcessDefinition pDefinition, List pFrom, List pTo, SplitType pSplit, List pReplaced) {
        // Join restrictions are added only when several sources lead into the targets; with a
        // single source this loop does nothing.
        for (Iterator tTo = pTo.iterator(); pFrom.size() > 1 && tTo.hasNext();) {
            TransitionRestriction tJoin = new TransitionRestriction();
            tJoin.setJoinType(JoinType.AND);
            ((ActivityDefinition) tTo.next()).addTransitionRestriction(tJoin);
        }
        for (Iterator tFrom = pFrom.iterator(); tFrom.hasNext();) {
            ActivityDefinition tSource = (ActivityDefinition) tFrom.next();
            // Each source gets one split restriction that references all of its new transitions.
            TransitionRestriction tSplit = new TransitionRestriction();
            tSplit.setSplitType(pSplit);
            for (Iterator tTo = pTo.iterator(); tTo.hasNext();) {
                ActivityDefinition tTarget = (ActivityDefinition) tTo.next();
                TransitionDefinition tTransition = new TransitionDefinition();
                String tId = pDefinition.generateTransitionId();
                // Generated ids are retried until none of the definition's existing transitions
                // has them.
                while (hasTransition(pDefinition, tId)) {
                    tId = pDefinition.generateTransitionId();
                }
                tTransition.setId(tId);
                tTransition.setFromActivityDefinitionId(tSource.getId());
                tTransition.setToActivityDefinitionId(tTarget.getId());
                for (Iterator tOld = pReplaced == null ? Collections.EMPTY_LIST.iterator() : pReplaced.iterator(); tOld.hasNext();) {
                    TransitionDefinition tReplaced = (TransitionDefinition) tOld.next();
                    // When several replaced transitions share the target id, the condition of the
                    // last one wins.
                    if (tTarget.getId().equals(tReplaced.getToActivityDefinitionId())) {
                        tTransition.setCondition(tReplaced.getCondition());
                    }
                }
                pDefinition.addTransitionDefinition(tTransition);
                TransitionReference tReference = new TransitionReference();
                tReference.setTransitionDefinitionId(tId);
                tSplit.addTransitionReference(tReference);
            }
            tSource.addTransitionRestriction(tSplit);
        }
    }

    private boolean hasTransition(ProcessDefinition pDefinition, String pId) {
        try {
            pDefinition.findTransitionDefinition(pId);
            return true;
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ drafts

    /**
     * Saves a form draft of the process being invoked for the requester (replacing an earlier draft
     * of the same form); returns the OID of the draft header.
     */
    public String saveDraft(Draft pDraft, String pRequester) throws NotFoundException, ServiceException {
        // The owner comes from pRequester, not requesterOID; an unknown OID raises
        // NotFoundException.
        User tOwner = (User) RuntimeSupport.find(User.class, pRequester, LockType.NOLOCK);
        DraftHeader tHeader = null;
        if (draftHeaderOID != null) {
            // An existing header is write-locked so that the changes below are stored at commit.
            tHeader = (DraftHeader) RuntimeSupport.find(DraftHeader.class, draftHeaderOID, LockType.WRITE);
        } else {
            tHeader = new DraftHeader();
            tHeader.setOwnerOID(tOwner.getOID());
            tHeader.setProcessPackageOID(processPackageOID);
            // A new header is described from the prepared process, so saving a draft before
            // invokeProcess throws ServiceException.
            tHeader.setProcessName(preparedProcess().getName(locale));
            tHeader.setProcessVersion(preparedDefinition().getVersion());
        }
        tHeader.setSubject(preparedProcess().getSubject());
        tHeader.setLastSavedTime(DateTimeUtil.getGMTNow());
        Draft tOld = tHeader.findDraft(pDraft.getId());
        if (tOld != null) {
            // A draft with the same id is replaced, so each form has at most one draft under the
            // header.
            tHeader.removeDraft(tOld);
        }
        tHeader.addDraft(pDraft);
        if (tHeader.getOID() == null) {
            // Only a new header is created; for a new object, RuntimeSupport.create sets the OID
            // afterwards, which the next line reads.
            RuntimeSupport.create(tHeader);
        }
        // Remembered so that later saves update the same header and complete copies its forms.
        draftHeaderOID = tHeader.getOID();
        return draftHeaderOID;
    }

    public void deleteDraft() throws NotFoundException, ServiceException, CannotDeleteException {
        if (draftHeaderOID == null) {
            throw new NotFoundException("No draft is being worked on.");
        }
        // The draft manager does the deletion for the requester. Clearing the field means complete
        // no longer copies draft forms.
        ServiceLocator.getInstance().getDraftManagerLocal().deleteDraftHeader(draftHeaderOID, requesterOID);
        draftHeaderOID = null;
    }

    // ------------------------------------------------------------------ completing

    public ProcessInstance completeWorkItem(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pIsUpdateParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return complete(pWorkItem, pOUOID, pSubject, pIsUpdateParameters, null, null, null);
    }

    public ProcessInstance completeWorkItem(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pIsUpdateParameters, String pPerformerOID)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return complete(pWorkItem, pOUOID, pSubject, pIsUpdateParameters, pPerformerOID, null, null);
    }

    public ProcessInstance completeWorkItemInner(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pIsSaveParameter, String pPerformerOID)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return complete(pWorkItem, pOUOID, pSubject, pIsSaveParameter, pPerformerOID, null, null);
    }

    /** pLevelOID is the OID of the instance level (PrsInsLvl) the new instance gets. */
    public ProcessInstance completeWorkItemInner(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pIsSaveParameter, String pPerformerOID, String pLevelOID)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return complete(pWorkItem, pOUOID, pSubject, pIsSaveParameter, pPerformerOID, pLevelOID, null);
    }

    /**
     * pLevelOID is the OID of the instance level (PrsInsLvl); pIsAMandatoryParameter maps formal
     * parameter ids to Boolean.TRUE for those that must have a value.
     */
    public ProcessInstance completeWorkItemInnerAct(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pIsSaveParameter, String pLevelOID, String pPerformerOID, Map pIsAMandatoryParameter)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // This variant takes the level before the performer; both are passed to complete in its
        // usual order.
        return complete(pWorkItem, pOUOID, pSubject, pIsSaveParameter, pPerformerOID, pLevelOID,
            pIsAMandatoryParameter);
    }

    /**
     * Creates the process instance (unit pOUOID, the subject, the formal parameters put when
     * pSaveParameters, the relevant data put, the draft's forms), starts it with the first work
     * item assigned to the performer (the requester when none; another performer becomes the
     * instance's relational man), completes that work item with the comments of the DTO and
     * dispatches the process on.
     */
    private ProcessInstance complete(WorkItemForPerformDTO pWorkItem, String pOUOID, String pSubject,
        boolean pSaveParameters, String pPerformerOID, String pLevelOID, Map pMandatory)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        // Called before the try, so calling without a prepared process throws without marking the
        // transaction rollback-only.
        ProcessInstance tPrepared = preparedProcess();
        try {
            List tParameters = new ArrayList();
            for (Iterator tIter = sortedFormals().iterator(); tIter.hasNext();) {
                FormalParameter tFormal = (FormalParameter) tIter.next();
                // When parameters are not saved, every value is null, so any parameter marked
                // mandatory then fails the check below.
                Object tValue = pSaveParameters ? parameterValues.get(tFormal.getId()) : null;
                if (pMandatory != null && Boolean.TRUE.equals(pMandatory.get(tFormal.getId())) && tValue == null) {
                    throw new ServiceException("The formal parameter " + tFormal.getId() + " must have a value.");
                }
                // The list is positional by formal index. For indices 1 and 3 it grows to [p1] and
                // then to [p1, null, null], and p3 is set at position 2.
                while (tParameters.size() < tFormal.getIndex()) {
                    tParameters.add(null);
                }
                ByValueParameter tParameter = new ByValueParameter(tFormal.getId(), null);
                RuntimeSupport.setJavaValue(tParameter, tValue);
                tParameters.set(tFormal.getIndex() - 1, tParameter);
            }
            ProcessPackage tPackage = customPackage;
            // Without custom activities, the stored package is loaded again. A custom copy is
            // stored on its first completion, recognised by its missing OID.
            if (tPackage == null) {
                tPackage = (ProcessPackage) RuntimeSupport.load(ProcessPackage.class, processPackageOID, LockType.NOLOCK);
            } else if (tPackage.getOID() == null) {
                RuntimeSupport.create(tPackage);
            }
            User tRequester = (User) RuntimeSupport.load(User.class, requesterOID, LockType.NOLOCK);
            // A null or empty performer OID means the requester performs the first work item.
            User tPerformer = pPerformerOID == null || pPerformerOID.length() == 0 ? tRequester
                : (User) RuntimeSupport.load(User.class, pPerformerOID, LockType.NOLOCK);
            ProcessInstance tInstance = WorkflowEngineBean.createProcessInstance(tPackage, tPackage.fetchMainProcessDef(),
                tRequester, pOUOID, tParameters, null);
            // A null subject falls back to the subject of the prepared process.
            tInstance.setSubject(pSubject != null ? pSubject : tPrepared.getSubject());
            tInstance.setSysIntegratedWith(sourceType);
            // The relational man is set only when the performer differs from the requester, both
            // as object and by OID.
            if (tPerformer != tRequester && !tPerformer.getOID().equals(tRequester.getOID())) {
                tInstance.setRelationalMan(tPerformer);
            }
            if (pLevelOID != null && pLevelOID.length() > 0) {
                // Both the level object and its OID are set on the instance.
                tInstance.setInsLevel((PrsInsLvl) RuntimeSupport.load(PrsInsLvl.class, pLevelOID, LockType.NOLOCK));
                tInstance.setInsLevelOID(pLevelOID);
            }
            ProcessContext tContext = tInstance.getContext();
            // Values are replayed in the order they were first put; an id missing from the new
            // context throws the domain NotFoundException caught below.
            for (Iterator tIter = relevantValues.entrySet().iterator(); tIter.hasNext();) {
                Map.Entry tEntry = (Map.Entry) tIter.next();
                if (tEntry.getValue() instanceof FormInstance && ((FormInstance) tEntry.getValue()).getCreator() != null) {
                    // the client's creator and what it reaches are not stored: the persistent user of its OID is linked
                    FormInstance tForm = (FormInstance) tEntry.getValue();
                    tForm.setCreator((User) RuntimeSupport.load(User.class, tForm.getCreator().getOID(), LockType.NOLOCK));
                }
                RuntimeSupport.setJavaValue(tContext.findRelevantData((String) tEntry.getKey()), tEntry.getValue());
            }
            // This runs after the relevant data is replayed, so field values from the draft are
            // written into the forms that replay left in place.
            fillFormsFromDraft(tContext);
            ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
            // The performer is the only assignee, so the first work item is created for them.
            tDispatcher.startProcess(tInstance, AssignmentType.NORMAL, Collections.singletonList(tPerformer), null);
            WorkItem tFirst = firstWorkItem(tInstance);
            for (Iterator tIter = tFirst.iteratorSteps(); tIter.hasNext();) {
                WorkStep tStep = (WorkStep) tIter.next();
                // Only steps whose tool ids were recorded by completeWorkStep are marked
                // completed; the others keep their state.
                if (completedSteps.contains(tStep.getDefinitionId())) {
                    tStep.setCurrentState(WorkStepStateType.COMPLETED_STATE);
                }
            }
            // The work item passes through RUNNING before COMPLETED, and the performer and
            // comments are set in between.
            tFirst.changeState(WorkItemStateType.RUNNING_STATE);
            tFirst.setPerformer(tPerformer);
            tFirst.setPerformerOID(tPerformer.getOID());
            tFirst.setExecutiveComment(pWorkItem == null ? null : pWorkItem.getExecutiveComment());
            tFirst.setSignedComment(pWorkItem == null ? null : pWorkItem.getSignedComment());
            tFirst.changeState(WorkItemStateType.COMPLETED_STATE);
            // The audit records of these state changes are stored before the dispatcher moves the
            // process on.
            RuntimeSupport.saveHistories(tFirst.getTempHistories());
            // The dispatcher completes the first activity, taken from the work item's container,
            // and dispatches the transitions after it.
            tDispatcher.completeActivity(tFirst.getContainer(), AssignmentType.NORMAL, false, null, null);
            processInstanceOID = tInstance.getOID();
            // Clearing the prepared process ends this invocation; a second complete now fails
            // until invokeProcess is called again.
            preparedProcess = null;
            return tInstance;
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            // Every failure inside the try marks the transaction rollback-only, so a partly
            // created instance is not committed; RuntimeExceptions are rethrown unchanged.
            ctx.setRollbackOnly();
            throw new ServiceException("Cannot complete the first work item: " + e.getMessage(), e);
        } catch (DomainException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Cannot complete the first work item.", e);
        } catch (RuntimeException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    private WorkItem firstWorkItem(ProcessInstance pInstance) {
        // Only instances of the first activity are searched. The first running work item of a
        // participant instance is write-locked, so its changes are stored.
        for (Iterator tIter = pInstance.iteratorSteps(firstActivityId); tIter.hasNext();) {
            ActivityInstance tActivity = (ActivityInstance) tIter.next();
            if (tActivity instanceof ParticipantActivityInstance) {
                Iterator tItems = ((ParticipantActivityInstance) tActivity).fetchRunningWorkItems().iterator();
                if (tItems.hasNext()) {
                    WorkItem tRtn = (WorkItem) tItems.next();
                    RuntimeSupport.lock(tRtn);
                    return tRtn;
                }
            }
        }
        throw new ServiceException("The first activity " + firstActivityId + " has no open work item.");
    }

    /** The field values of the draft's forms go into the process's forms of the same ids. */
    private void fillFormsFromDraft(ProcessContext pContext) throws com.welrivel.nana.domain.NotFoundException {
        // Without a draft header, no form is changed.
        if (draftHeaderOID == null) {
            return;
        }
        DraftHeader tHeader = (DraftHeader) RuntimeSupport.load(DraftHeader.class, draftHeaderOID, LockType.NOLOCK);
        for (Iterator tIter = tHeader.getDrafts().iterator(); tIter.hasNext();) {
            Draft tDraft = (Draft) tIter.next();
            // A draft whose id has no relevant data throws NotFoundException here, which complete
            // turns into a rollback.
            IRelevantData tData = pContext.findRelevantData(tDraft.getId());
            // Only relevant data holding a form instance take the draft's field values; other data
            // are left as they are.
            if (tData.getValue() instanceof IFormInstance) {
                try {
                    ((IFormInstance) tData.getValue()).setFieldValues(tDraft.getFieldValues());
                } catch (Exception e) {
                    throw new ServiceException("The draft of form " + tDraft.getId() + " does not fit its form.", e);
                }
            }
        }
    }

    /** Form instance OIDs of the current process (relevant data id to form instance OID). */
    public Map getCurrentProcessInstanceFormOIDs() {
        Map tRtn = new HashMap();
        // After completion the stored instance is read. Before completion the prepared one is
        // used. With neither, the map stays empty.
        ProcessInstance tInstance = processInstanceOID != null
            ? (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, processInstanceOID, LockType.NOLOCK)
            : preparedProcess;
        if (tInstance != null) {
            for (Iterator tIter = tInstance.fetchFormInstancs().entrySet().iterator(); tIter.hasNext();) {
                Map.Entry tEntry = (Map.Entry) tIter.next();
                // Entries whose value is not a form instance map to null.
                tRtn.put(tEntry.getKey(), ((IWorkflowRuntimeValue) tEntry.getValue()) instanceof IFormInstance
                    ? ((IFormInstance) tEntry.getValue()).getOID() : null);
            }
        }
        return tRtn;
    }

    /**
     * Mails the assignees of the work items open in the process the last completeWorkItem created
     * (those with a mail address); nothing when no process was created.
     */
    public void sendMailNotice() throws ServiceException {
        // Nothing happens until a complete has succeeded on this bean.
        if (processInstanceOID == null) {
            return;
        }
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, processInstanceOID,
            LockType.NOLOCK);
        List tMails = new ArrayList();
        for (Iterator tIter = tInstance.fetchAssignees().iterator(); tIter.hasNext();) {
            User tUser = (User) tIter.next();
            // Assignees without a mail address are skipped.
            if (tUser.getMailAddress() != null && tUser.getMailAddress().length() > 0) {
                // The mail subject is the process name in the bean's locale followed by the serial
                // number, and the instance subject is passed as the mail's second argument.
                MailDTO tMail = new MailDTO(tInstance.getName(locale) + " " + tInstance.getSerialNumber(),
                    tInstance.getSubject(), tUser.getMailAddress());
                tMail.setReceiverOID(tUser.getOID());
                tMails.add(tMail);
            }
        }
        // The queue is used only when at least one mail was built.
        if (!tMails.isEmpty()) {
            new QueueHelper().sendMailMessage(tMails);
        }
    }
}
