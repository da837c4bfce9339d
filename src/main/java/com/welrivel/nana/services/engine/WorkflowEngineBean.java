/*
 * Creates and stores process instances, and carries out the periodic jobs of the workflow engine.
 * A new instance gets its invoke parameters, invoke unit, serial number and default level before
 * RuntimeSupport.create stores it, and any form instances among its parameters are numbered. For
 * overdue work, open work items are queried and each affected activity is handled as its
 * definition says: bypassed, handed to the auto agent, or reported through an overtime event or
 * notification. Handing to the auto agent takes two steps: assignments to the agent are created
 * and their OIDs queued, and performWorkItemByAutoAgent later runs the work item's tool steps and
 * completes it. Notices and mails all pass through mailProcessNotice to NotificationMailer, and
 * persistence goes through RuntimeSupport and ServiceLocator. The only state the bean holds is the
 * session context, which is used to roll back a failed auto agent run.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.SerialNumberElementDefinition;
import com.welrivel.nana.domain.organization.AutoAgent;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IImplementationType;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DealOvertimeActivityType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IRequester;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.WorkStep;
import com.welrivel.nana.domain.workflow_engine.WorkStepStateType;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotification;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotificationType;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotification;
import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotificationType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.ActivityEvent;
import com.welrivel.nana.services.event.NotificationMailer;
import com.welrivel.nana.services.event.ProcessEvent;
import com.welrivel.nana.services.event.QueueHelper;
import com.welrivel.nana.services.exception.AutoAgentPerformFailedException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.DoNotHaveRightException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;
import com.welrivel.nana.services.tool_agent.ApplicationToolAgent;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean of the workflow engine (remote and local view): the factory of process instances,
 * and the jobs timers and the queue hand to the engine: the auto agent performing its work items,
 * overtime of processes and activities, notifications and their mails, running an application
 * definition, exporting form data of a process, and due dates.
 */
public class WorkflowEngineBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** A variable of an application definition: &lt;#name&gt;. */
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\<\\#(\\w+)\\>");

    /** How often the auto agent is sent at the same overdue activity before it gives up. */
    private static final int MAX_AUTO_AGENT_TIMES = 3;

    private static final NaNaLog theLog = NaNaLogFactory.getLog(WorkflowEngineBean.class);

    /**
     * Set by the container through setSessionContext; it is read only when an auto agent run
     * fails, to mark the transaction rollback-only.
     */
    private SessionContext ctx;

    public void ejbCreate() throws CreateException {
        // Only logs; the bean keeps no resources, so creation needs no setup.
        theLog.info("Session bean " + getClass().getName() + " created.");
    }

    /**
     * Nothing is held across calls, so removal, activation and passivation have nothing to release
     * or restore.
     */
    public void ejbRemove() {
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        // The EJB container calls this before any business method, so ctx is set by the time
        // performWorkItemByAutoAgent may need it.
        this.ctx = pContext;
    }

    // ------------------------------------------------------------------ instances

    /**
     * Creates and stores a process instance (not started). With a given context the instance takes
     * it over; otherwise the context is built from pParameters (the invoke parameters by formal
     * index; empty ones when null). The invoke unit is the requester's main unit. pDebugMode, when
     * set, has the new instance's relevant data logged.
     */
    public ProcessInstance newProcessInstance(IProcessPackage pPackage, ProcessDefinition pDefinition,
        IRequester pRequester, String pDebugMode, List pParameters, ProcessContext pContext) throws ServiceException {
        ProcessInstance tInstance = null;
        // Without a context the shared static path builds the instance. It passes a null unit, so
        // the requester's main unit is used, and no instance above.
        if (pContext == null) {
            tInstance = createProcessInstance(pPackage, pDefinition, pRequester, null, pParameters, null);
        } else {
            try {
                // With a context the constructor takes its data over. pParameters is not passed on
                // this path, and no form instances are numbered here, unlike in
                // createProcessInstance.
                tInstance = new ProcessInstance(pContext, pPackage, pDefinition, pRequester, null,
                    defaultUnitOID(pRequester));
            } catch (DomainException e) {
                // A DomainException from the constructor is wrapped so callers see only
                // ServiceException.
                throw new ServiceException("Cannot build process instance of " + pDefinition.getId() + ".", e);
            }
            // The requester OID, the serial number and the default level are set before
            // RuntimeSupport.create, so the stored instance carries them. This is the same order
            // as in createProcessInstance.
            tInstance.setRequesterOID(pRequester.getOID());
            tInstance.setSerialNumber(serialNumber(pDefinition));
            setDefaultLevel(tInstance);
            RuntimeSupport.create(tInstance);
        }
        // Any non-empty pDebugMode turns logging on and also tags each line. For example, "trace"
        // gives lines of the form "[trace] serial dataId = value", one for each relevant data of
        // the new context.
        if (pDebugMode != null && pDebugMode.length() > 0) {
            for (Iterator tIter = RuntimeSupport.relevantDatas(tInstance.getContext()).iterator(); tIter.hasNext();) {
                IRelevantData tData = (IRelevantData) tIter.next();
                theLog.info("[" + pDebugMode + "] " + tInstance.getSerialNumber() + " " + tData.getId() + " = "
                    + tData.getValue());
            }
        }
        return tInstance;
    }

    /**
     * Builds, numbers and stores a new process instance. Missing invoke parameters are given empty
     * (one for each formal parameter); a missing unit is the requester's main unit. A sub-process
     * names the instance above it.
     */
    static ProcessInstance createProcessInstance(IProcessPackage pPackage, ProcessDefinition pDefinition,
        IRequester pRequester, String pUnitOID, List pParameters, ProcessInstance pAbove) {
        List tParameters = pParameters;
        // tFormals is the highest formal index, not the number of formals. Indexes start at 1, so
        // formals at 1, 2 and 4 give 4 even though there are three of them.
        int tFormals = 0;
        for (Iterator tIter = pDefinition.iteratorFormalParameters(); tIter.hasNext();) {
            tFormals = Math.max(tFormals, ((FormalParameter) tIter.next()).getIndex());
        }
        // With no parameters passed, a list is built holding a ByValueParameter with a null value
        // at position index-1 of each formal. Gaps in the indexes stay null: formals at 1 and 3
        // give [p1, null, p3].
        if (tParameters == null) {
            tParameters = new ArrayList();
            for (Iterator tIter = pDefinition.iteratorFormalParameters(); tIter.hasNext();) {
                FormalParameter tFormal = (FormalParameter) tIter.next();
                // Padding up to the index first keeps set(index - 1) valid, since List.set throws
                // for a position past the end.
                while (tParameters.size() < tFormal.getIndex()) {
                    tParameters.add(null);
                }
                tParameters.set(tFormal.getIndex() - 1, new ByValueParameter(tFormal.getId(), null));
            }
        } else if (tParameters.size() < tFormals) {
            throw new ServiceException("Process " + pDefinition.getId() + " takes " + tFormals
                + " invoke parameters, " + tParameters.size() + " given.");
        }
        // A null or empty pUnitOID falls back to defaultUnitOID, which throws when the requester
        // has no unit.
        String tUnitOID = pUnitOID != null && pUnitOID.length() > 0 ? pUnitOID : defaultUnitOID(pRequester);
        ProcessInstance tInstance = null;
        // The constructor fills this list with Integers that are read below as 0-based positions
        // in tParameters whose values are form instances.
        List tNewForms = new ArrayList();
        try {
            tInstance = new ProcessInstance(pPackage, pDefinition, pRequester, tUnitOID, tParameters, null,
                pAbove == null ? null : pAbove.getOID(), null, tNewForms);
        } catch (DomainException e) {
            throw new ServiceException("Cannot build process instance of " + pDefinition.getId() + ".", e);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("Cannot build process instance of " + pDefinition.getId() + ": " + e.getMessage(), e);
        }
        // The instance above is linked twice: by its OID through the constructor, and as an object
        // on the new context.
        if (pAbove != null) {
            tInstance.getContext().setAboveProcessInstance(pAbove);
        }
        tInstance.setRequesterOID(pRequester.getOID());
        // The serial number is drawn from the definition's generator on every call. The default
        // level is then set, and a caller can replace it afterwards.
        tInstance.setSerialNumber(serialNumber(pDefinition));
        setDefaultLevel(tInstance);
        // Forms are numbered with the same unit as the instance, after the instance has its own
        // serial number and before anything is stored.
        for (Iterator tIter = tNewForms.iterator(); tIter.hasNext();) {
            numberForm((IFormInstance) ((ByValueParameter) tParameters.get(((Integer) tIter.next()).intValue())).getValue(),
                tUnitOID);
        }
        // The instance is stored only after everything above succeeded; an exception in any
        // earlier step leaves nothing created by this method.
        RuntimeSupport.create(tInstance);
        return tInstance;
    }

    /** The default level, which the to-do and trace lists join; a caller naming another sets it afterwards. */
    private static void setDefaultLevel(ProcessInstance pInstance) {
        // The default level is loaded without a lock, and both the level object and its OID field
        // are set so the two stay in step.
        pInstance.setInsLevel((PrsInsLvl) RuntimeSupport.load(PrsInsLvl.class, PrsInsLvl.getDefaultLvl().getOID(),
            LockType.NOLOCK));
        pInstance.setInsLevelOID(pInstance.getInsLevel().getOID());
    }

    /** Gives a new form instance the next serial number of its definition (and in its serial number field). */
    static void numberForm(IFormInstance pForm, String pUnitOID) {
        FormDefinition tDefinition = pForm.getDefinition();
        // An empty element id selects the default bit format. Otherwise the element with that id
        // must be a SerialNumberElementDefinition, or the cast fails.
        String tField = tDefinition.getSerialNumberElementId();
        Format tFormat = tField.length() == 0 ? SerialNumberElementDefinition.getDefaultBitFormat()
            : ((SerialNumberElementDefinition) tDefinition.getElementDefinitionById(tField)).getBitFormat();
        // The unit is loaded only to obtain its id, which the generator takes in place of the OID.
        String tUnitId = ((OrganizationUnit) RuntimeSupport.load(OrganizationUnit.class, pUnitOID, LockType.NOLOCK)).getId();
        // The generator receives the form definition's id, token and classification flag, the unit
        // id and the format, together with the form itself.
        pForm.setSerialNumber(ServiceLocator.getInstance().getSNGeneratorLocal().getFormSerialNumber(
            tDefinition.getId(), tDefinition.getSerialNumberToken(), tUnitId, tDefinition.isClassifiedInSerialNumber(),
            tFormat, pForm));
        // The same generated string is stored both as the form's serial number and as its serial
        // number value.
        pForm.setSerialNumberValue(pForm.getSerialNumber());
    }

    private static String serialNumber(ProcessDefinition pDefinition) {
        // Process serial numbers are generated per definition id in the definition's own bit
        // format.
        return ServiceLocator.getInstance().getSNGeneratorLocal().getProcessSerialNumber(pDefinition.getId(),
            pDefinition.getBitFormat());
    }

    /** The main unit of a user (else the first he works in); a sub-flow's is its process's invoke unit. */
    private static String defaultUnitOID(IRequester pRequester) {
        // A sub-flow activity requesting a sub-process passes on the invoke unit of the process it
        // belongs to.
        if (pRequester instanceof SubFlowActivityInstance) {
            return ((SubFlowActivityInstance) pRequester).getContext().getContainer().getInvokeOrganizationUnitOID();
        }
        String tRtn = null;
        if (pRequester instanceof User) {
            // Functions are scanned in order. The first one sets the unit, and any main function
            // overrides it, so the last main function wins. For example, A (not main), B (main)
            // and C (not main) give B's unit.
            for (Iterator tIter = ((User) pRequester).getOccupiedFunctions().iterator(); tIter.hasNext();) {
                Function tFunction = (Function) tIter.next();
                if (tRtn == null || tFunction.getIsMain()) {
                    tRtn = tFunction.getOrganizationUnitOID();
                }
            }
        }
        // This is reached by any requester that is neither a user nor a sub-flow activity, and by
        // a user who holds no function.
        if (tRtn == null) {
            throw new ServiceException("The requester " + pRequester.getId() + " belongs to no organization unit.");
        }
        return tRtn;
    }

    public ProcessInstance findProcessInstance(String pProcessInstanceId) throws NotFoundException {
        // The instance is loaded without a lock. NotFoundException reaches the caller, and
        // sendNoticeMail relies on it to tell process OIDs from user keys.
        return (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessInstanceId, LockType.NOLOCK);
    }

    /**
     * Follow-up once a process instance changed state: when it completed, was terminated or aborted,
     * the action the definition names for that ends runs (its tools), and every performer but the
     * requester (the process event tells him) is told when the definition asks for it.
     */
    public void doActionAfterProcessChangeState(ProcessInstance pInstance) throws ServiceException {
        ProcessDefinition tDefinition = pInstance.getProcessDefinition();
        Implementation tAction = null;
        NotificationContentType tContent = null;
        boolean tNoticeAll = false;
        // Only the three end states act. Every other state returns before any tool runs or any
        // mail is queued.
        ProcessInstanceStateType tState = pInstance.getCurrentState();
        if (ProcessInstanceStateType.COMPLETED_STATE.equals(tState)) {
            tAction = tDefinition.getActionAfterCompleted();
            tContent = NotificationContentType.PROCESS_COMPLETED;
            tNoticeAll = tDefinition.isNoticeAllWhenCompleted();
        } else if (ProcessInstanceStateType.TERMINATED_STATE.equals(tState)) {
            tAction = tDefinition.getActionAfterTerminated();
            tContent = NotificationContentType.PROCESS_TERMINATED;
            tNoticeAll = tDefinition.isNoticeAllWhenTerminated();
        } else if (ProcessInstanceStateType.ABORTED_STATE.equals(tState)) {
            tAction = tDefinition.getActionAfterAborted();
            tContent = NotificationContentType.PROCESS_ABORTED;
            tNoticeAll = tDefinition.isNoticeAllWhenAborted();
        } else {
            return;
        }
        if (tAction != null) {
            // Only implementation types that are Tool instances run. runTool gets index 0 because
            // no work step is involved.
            for (Iterator tIter = tAction.iteratorImplementationTypes(); tIter.hasNext();) {
                IImplementationType tType = (IImplementationType) tIter.next();
                if (tType instanceof Tool) {
                    try {
                        runTool((Tool) tType, pInstance.getContext(), 0);
                    } catch (FailToInvokeAppException e) {
                        throw new ServiceException("The action after " + tState + " of " + pInstance.getSerialNumber()
                            + " failed.", e);
                    }
                }
            }
        }
        if (tNoticeAll) {
            List tReceivers = new ArrayList();
            for (Iterator tIter = pInstance.fetchPerformers().iterator(); tIter.hasNext();) {
                tReceivers.add(((User) tIter.next()).getOID());
            }
            // remove(Object) matches the requester's OID string by equals, so the requester does
            // not get this mail.
            tReceivers.remove(pInstance.getRequesterOID());
            // No sender is given, so the mails keep whatever sender NotificationMailer.compose
            // sets.
            mailProcessNotice(null, pInstance, tReceivers, tContent);
        }
    }

    // ------------------------------------------------------------------ auto agent

    /**
     * The auto agent performs the work item of one of its assignments: every tool step of the
     * work item is run (default applications such as the form handler need a person and are
     * passed over), the work item completes with the agent as performer and the process goes on.
     */
    public void performWorkItemByAutoAgent(WorkAssignment pWorkAssignment, List pParameters)
        throws ServiceException, AutoAgentPerformFailedException {
        // Only the OID of the passed assignment is used. The work item, the process and the
        // assignee are read from the reloaded assignment.
        WorkAssignment tAssignment = (WorkAssignment) RuntimeSupport.load(WorkAssignment.class,
            pWorkAssignment.getOID(), LockType.NOLOCK);
        WorkItem tWorkItem = tAssignment.getWorkItem();
        ProcessInstance tProcess = tWorkItem.getContext().getContainer();
        // Any state other than not started or running ends the call quietly, without an error, so
        // a late message for a finished work item does nothing.
        if (!WorkItemStateType.NOT_STARTED_STATE.equals(tWorkItem.getCurrentState())
            && !WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState())) {
            theLog.info("Work item " + tWorkItem.getOID() + " is no longer open; the auto agent leaves it.");
            return;
        }
        try {
            // The work item is locked before any of its steps or its own state change.
            RuntimeSupport.lock(tWorkItem);
            for (Iterator tIter = tWorkItem.iteratorSteps(); tIter.hasNext();) {
                WorkStep tStep = (WorkStep) tIter.next();
                // Steps already completed are not run again.
                if (WorkStepStateType.COMPLETED_STATE.equals(tStep.getCurrentState())) {
                    continue;
                }
                // Step indexes start at 1, so runTool receives the 0-based position. A step whose
                // application is a default one returns at once in runTool but is still marked
                // completed here.
                runTool(tStep.getDefinition(), tWorkItem.getContext(), tStep.getIndex() - 1);
                RuntimeSupport.lock(tStep);
                tStep.setCurrentState(WorkStepStateType.COMPLETED_STATE);
            }
            // A work item that has not started passes through running first, so it moves through
            // not started, running and completed in that order.
            if (WorkItemStateType.NOT_STARTED_STATE.equals(tWorkItem.getCurrentState())) {
                tWorkItem.changeState(WorkItemStateType.RUNNING_STATE);
            }
            // The agent is recorded as performer both as an object and by OID.
            tWorkItem.setPerformer(tAssignment.getAssignee());
            tWorkItem.setPerformerOID(tAssignment.getAssigneeOID());
            tWorkItem.changeState(WorkItemStateType.COMPLETED_STATE);
            // The histories gathered by the state changes are saved before the dispatcher moves
            // the process on from the work item's activity.
            RuntimeSupport.saveHistories(tWorkItem.getTempHistories());
            ServiceLocator.getInstance().getProcessDispatcherLocal().completeActivity(tWorkItem.getContainer(),
                tAssignment.getAssignmentType(), false, null, null);
        } catch (Exception e) {
            ctx.setRollbackOnly();
            theLog.error("The auto agent failed on work item " + tWorkItem.getName() + " of " + tProcess.getSerialNumber()
                + ".", e);
            // String.valueOf turns a missing exception message into the text "null" instead of
            // passing null.
            AutoAgentPerformFailedException tFailure = new AutoAgentPerformFailedException(tProcess.getOID(),
                tProcess.getSerialNumber(), tProcess.getSubject(), tWorkItem.getName(), String.valueOf(e.getMessage()));
            // The constructor takes only strings, so the original exception is attached as the
            // cause here.
            tFailure.initCause(e);
            throw tFailure;
        }
    }

    /**
     * Runs the application of a tool with the values its actual parameters name, and stores what
     * it returns. Default applications (form, attachment and basic type handlers) are for people
     * and are not run.
     */
    private void runTool(Tool pTool, ProcessContext pContext, int pIndex) throws FailToInvokeAppException {
        // findApplication looks in the process definition first, then in the package.
        ApplicationDefinition tApplication = findApplication(pContext, pTool.getApplicationDefinitionId());
        // This is the same exclusion the auto agent relies on: default applications and the form,
        // attachment and basic type handlers return before anything runs, and nothing is stored
        // for them.
        if (tApplication.isDefaultApplication() || ApplicationDefinition.FORM_APPLICATION_ID.equals(tApplication.getId())
            || ApplicationDefinition.ATTACHMENT_APPLICATION_ID.equals(tApplication.getId())
            || ApplicationDefinition.BASIC_TYPE_APPLICATION_ID.equals(tApplication.getId())) {
            return;
        }
        ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
        ProcessDefinition tDefinition = pContext.getContainer().getProcessDefinition();
        // The dispatcher turns the tool's actual parameters into values, read against the context,
        // in formal parameter order; pIndex is passed through as given.
        List tValues = tDispatcher.prepareInvokeParameters(tApplication, pTool, pContext, tDefinition, pIndex);
        // The types are collected in the same formal order as the values, so the agent can pair
        // them by position.
        List tTypes = new ArrayList();
        for (Iterator tIter = tApplication.iteratorFormalParameters(); tIter.hasNext();) {
            tTypes.add(((FormalParameter) tIter.next()).getDataType());
        }
        // The same tValues list goes to the agent and then to setInvocationReturnValue, which
        // stores what the call left in it.
        ApplicationToolAgent.getInstance().execute(tApplication, tTypes, tValues);
        try {
            tDispatcher.setInvocationReturnValue(tApplication, pTool, pContext, tValues);
        } catch (CannotUpdateException e) {
            throw new FailToInvokeAppException("Cannot store what " + tApplication.getId() + " returned.", e);
        }
    }

    private ApplicationDefinition findApplication(ProcessContext pContext, String pApplicationId) {
        // The fallback is driven by the domain NotFoundException, not the service one: definition
        // first, then package, and a ServiceException when both miss.
        try {
            return pContext.getContainer().getProcessDefinition().findApplicationDefinition(pApplicationId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            try {
                return pContext.getProcessPackage().findApplicationDefinition(pApplicationId);
            } catch (com.welrivel.nana.domain.NotFoundException e1) {
                throw new ServiceException("No application definition " + pApplicationId + ".", e1);
            }
        }
    }

    /** Sends the auto agent at every overdue activity that may be reassigned automatically. */
    public void forwordDispatchActivityForAutoAgent() throws ServiceException {
        // Each overdue activity is tried on its own with a try count of 0. Only
        // AutoAgentPerformFailedException is caught and logged; any other exception ends the loop.
        for (Iterator tIter = overdueActivities().iterator(); tIter.hasNext();) {
            ParticipantActivityInstance tActivity = (ParticipantActivityInstance) tIter.next();
            // Activities not marked as automatically reassignable are skipped here.
            if (tActivity.isAutomaticReassignable()) {
                try {
                    forwordDispatchActivityForAutoAgent(tActivity.getOID(), 0);
                } catch (AutoAgentPerformFailedException e) {
                    theLog.warn("The auto agent cannot take activity " + tActivity.getOID() + ".", e);
                }
            }
        }
    }

    public void forwordDispatchActivityForAutoAgent(String pActivityInstanceId) throws AutoAgentPerformFailedException {
        // Starts a first try, with a count of 0.
        forwordDispatchActivityForAutoAgent(pActivityInstanceId, 0);
    }

    /**
     * Hands the open work items of an activity to the auto agent (an assignment to it, announced
     * on the queue). pReAgentTimes counts earlier tries; after MAX_AUTO_AGENT_TIMES the agent gives
     * up.
     */
    public void forwordDispatchActivityForAutoAgent(String pActivityInstanceId, int pReAgentTimes)
        throws AutoAgentPerformFailedException {
        // Loaded with a write lock because assignments are added to its work items.
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) RuntimeSupport.load(
            ParticipantActivityInstance.class, pActivityInstanceId, LockType.WRITE);
        ProcessInstance tProcess = tActivity.getContext().getContainer();
        // The count is checked before anything changes. With MAX_AUTO_AGENT_TIMES at 3, counts 0,
        // 1 and 2 go ahead and 3 fails. Every call in this class passes 0.
        if (pReAgentTimes >= MAX_AUTO_AGENT_TIMES) {
            throw new AutoAgentPerformFailedException(tProcess.getOID(), tProcess.getSerialNumber(), tProcess.getSubject(),
                tActivity.getDefinition().getName(), "The auto agent was sent " + pReAgentTimes + " times already.");
        }
        // The single default agent, loaded by its fixed OID.
        AutoAgent tAgent = (AutoAgent) RuntimeSupport.load(AutoAgent.class, AutoAgent.DEFAULT_AUTOAGENT_OID,
            LockType.NOLOCK);
        List tAnnounce = new ArrayList();
        for (Iterator tIter = tActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            WorkAssignment tAssignment = null;
            // An existing assignment to the agent is reused, so a repeated dispatch adds no second
            // one. If several exist, the last one found is taken.
            for (Iterator tAssignments = tWorkItem.iteratorWorkAssignments(); tAssignments.hasNext();) {
                WorkAssignment tOne = (WorkAssignment) tAssignments.next();
                if (AutoAgent.DEFAULT_AUTOAGENT_OID.equals(tOne.getAssigneeOID())) {
                    tAssignment = tOne;
                }
            }
            if (tAssignment == null) {
                // A new assignment is linked to the work item both by object and by OID, then
                // stored.
                tAssignment = new WorkAssignment(tWorkItem, tAgent, AssignmentType.NORMAL);
                tAssignment.setAssigneeOID(tAgent.getOID());
                tAssignment.setWorkItemOID(tWorkItem.getOID());
                tWorkItem.addAssignment(tAssignment);
                RuntimeSupport.create(tAssignment);
            }
            // Every running work item is announced, whether its assignment was reused or new, so
            // the agent is sent again even at items it already held.
            tAnnounce.add(tAssignment.getOID());
        }
        // Messages are queued only after every assignment exists. If building any assignment
        // throws, no message is queued.
        for (Iterator tIter = tAnnounce.iterator(); tIter.hasNext();) {
            new QueueHelper().noticeAutoAgentMessage((String) tIter.next());
        }
    }

    // ------------------------------------------------------------------ overtime

    /** Notifies every running process instance past its due date. */
    public void dealOvertimeProcess() throws ServiceException {
        // One "now" is taken for the whole pass, so every instance is judged against the same
        // moment.
        Timestamp tNow = DateTimeUtil.getGMTNow();
        for (Iterator tIter = runningProcesses().iterator(); tIter.hasNext();) {
            ProcessInstance tInstance = (ProcessInstance) tIter.next();
            // Instances without a due date are never overdue. The comparison is strict, so a due
            // date equal to now is not yet overdue.
            if (tInstance.getDueDate() != null && tInstance.getDueDate().before(tNow)) {
                ServiceLocator.getInstance().getProcessEventHandlerLocal().overtime(new ProcessEvent(this, tInstance));
            }
        }
    }

    /** Deals with every overdue activity as its definition says. */
    public void dealOvertimeActivity() throws ServiceException {
        for (Iterator tIter = overdueActivities().iterator(); tIter.hasNext();) {
            // Each overdue activity appears once in overdueActivities, and each is handled by its
            // own definition's rule.
            dealOvertimeActivityExcludeRestTime(((ActivityInstance) tIter.next()).getOID());
        }
    }

    /**
     * Deals with one overdue activity: a notification, the auto agent sent at it (pass to
     * substitute) or a jump to the next activity (bypass), as its definition says.
     */
    public void dealOvertimeActivityExcludeRestTime(String pActivityInstanceId) throws ServiceException {
        // The activity is loaded here only to read its definition and process;
        // dealOvertimeActivity loads it again.
        ActivityInstance tActivity = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pActivityInstanceId,
            LockType.NOLOCK);
        // A duration of 0 selects the definition's own limit and unit. true counts working time,
        // and the null job name makes a bypass note read "the overtime job". The returned boolean
        // is dropped.
        dealOvertimeActivity(null, pActivityInstanceId, tActivity.getDefinitionId(),
            tActivity.getDefinition().getDealOvertimeActivityType(), tActivity.getContext().getContainer().getOID(), true,
            0, DurationUnitType.SECOND, true);
    }

    /**
     * Deals with the activities waiting longer than pDuration (in pDurationUnit) whose work items
     * are in the state named (a WorkItemStateType value; all open ones when null).
     */
    public void dealOvertimeJob(String pDurationUnit, Integer pDuration, String pState) throws ServiceException {
        // A null duration counts as 0, so every matching item created before now qualifies.
        // tSeconds is the duration as transToSeconds converts it; for example 7200 s puts tBefore
        // two hours back.
        int tSeconds = DateTimeUtil.transToSeconds(pDuration == null ? 0 : pDuration.intValue(), pDurationUnit);
        // The 1000L makes the product a long, so large durations do not overflow an int.
        Timestamp tBefore = new Timestamp(DateTimeUtil.getGMTNow().getTime() - tSeconds * 1000L);
        java.util.Set tSeen = new java.util.HashSet();
        for (Iterator tIter = openWorkItems(pState).iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            // The time test is strict. tSeen.add returns false for an activity already seen, so
            // each activity gets one notification however many of its items qualify; because of
            // the &&, it is only added once the time test has passed.
            if (tWorkItem.getCreatedTime().before(tBefore) && tSeen.add(tWorkItem.getContainerOID())) {
                createOvertimeActivityNotification(tWorkItem.getContainerOID());
            }
        }
    }

    /**
     * One overdue activity of a scheduled job. With pExcludeRestTime the time it waited is counted
     * in working time of the performers' calendars, else in plain time; it is overdue past
     * pDuration (or the activity's own limit when pDuration is 0). Returns whether it was overdue
     * and so dealt with.
     */
    public boolean dealOvertimeActivity(String pJobName, String pActId, String pActDefId,
        DealOvertimeActivityType pProcType, String pProcInstId, boolean pIsSystemJob, int pDuration,
        DurationUnitType pDurationUnit, boolean pExcludeRestTime) throws ServiceException {
        ActivityInstance tActivity = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pActId,
            LockType.NOLOCK);
        // Closed activities and anything that is not a ParticipantActivityInstance return false
        // without being handled.
        if (tActivity.getCurrentState().isClosed() || !(tActivity instanceof ParticipantActivityInstance)) {
            return false;
        }
        // A positive pDuration overrides the definition's limit. For example, pDuration 0 with a
        // definition limit of 2 in an hour unit gives 7200 s.
        int tLimit = pDuration > 0 ? DateTimeUtil.transToSeconds(pDuration, pDurationUnit.getValue())
            : DateTimeUtil.transToSeconds(tActivity.getDefinition().getLimit(),
                tActivity.getDefinition().getLimitDurationUnit().getValue());
        // A limit of zero or less means there is no limit, so the activity is never overdue.
        if (tLimit <= 0 || !isOverdue((ParticipantActivityInstance) tActivity, tLimit, pExcludeRestTime)) {
            return false;
        }
        theLog.info("Activity " + pActDefId + " of " + pProcInstId + " is overdue" + (pJobName == null ? "" : " (job "
            + pJobName + (pIsSystemJob ? ", system" : "") + ")") + ".");
        try {
            // JUMP_TO_NEXT bypasses the activity with a note naming the job, and
            // PASS_TO_SUBSTITUTE sends the auto agent with a fresh count. Any other type, null
            // included, since equals on the constant then gives false, fires the overtime event.
            if (DealOvertimeActivityType.JUMP_TO_NEXT.equals(pProcType)) {
                ServiceLocator.getInstance().getProcessDispatcherLocal().bypassActivity(pActId,
                    "Overdue: passed on by " + (pJobName == null ? "the overtime job" : pJobName));
            } else if (DealOvertimeActivityType.PASS_TO_SUBSTITUTE.equals(pProcType)) {
                forwordDispatchActivityForAutoAgent(pActId, 0);
            } else {
                ServiceLocator.getInstance().getActivityEventHandlerLocal().overtime(new ActivityEvent(this, tActivity));
            }
        } catch (ServiceException e) {
            // ServiceException passes unchanged. Anything else, such as
            // AutoAgentPerformFailedException from the agent, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new ServiceException("Cannot deal with overdue activity " + pActId + ".", e);
        }
        return true;
    }

    /**
     * Returns true as soon as one running work item has waited longer than the limit.
     */
    private boolean isOverdue(ParticipantActivityInstance pActivity, int pLimitSeconds, boolean pWorkingTime) {
        long tNow = DateTimeUtil.getGMTNow().getTime();
        for (Iterator tIter = pActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            // The wall-clock wait in whole seconds since the work item was created.
            long tWaited = (tNow - tWorkItem.getCreatedTime().getTime()) / 1000L;
            if (pWorkingTime) {
                // With working time, the wait becomes the smallest value among the wall-clock wait
                // and each user assignee's counted working time. For example, a wall wait of
                // 36000, calendars giving 10800 and 18000, and a limit of 14400 give 10800, which
                // is not overdue.
                for (Iterator tUsers = tWorkItem.iteratorAssignees(); tUsers.hasNext();) {
                    Object tUser = tUsers.next();
                    // Assignees that are not User instances do not lower the wait.
                    if (tUser instanceof User) {
                        try {
                            tWaited = Math.min(tWaited, ServiceLocator.getInstance().getOrgManagerLocal()
                                .countWorkingTime(((User) tUser).getId(), tWorkItem.getCreatedTime(), new Timestamp(tNow)));
                        } catch (NotFoundException e) {
                            // A user without a calendar is skipped, and the minimum found so far
                            // stands; if no user has one, the plain wall-clock wait counts.
                            theLog.debug("User " + ((User) tUser).getId() + " has no calendar; plain time counts.");
                        }
                    }
                }
            }
            // The test is strict: waiting exactly the limit is not overdue.
            if (tWaited > pLimitSeconds) {
                return true;
            }
        }
        return false;
    }

    /** Mails the assignees of the open work items that waited longer than the duration unit says. */
    public void notifUnHandledJob(String pDurationUnit) throws ServiceException {
        // A fixed duration of 1 in the given unit over all open states, so each activity with an
        // open item older than one unit gets one overtime notification.
        dealOvertimeJob(pDurationUnit, Integer.valueOf(1), null);
    }

    public void createOvertimeProcessNotification(String pProcessInstanceId) throws ServiceException {
        // Write lock, because the notification counter and the last notice time change.
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstanceId,
            LockType.WRITE);
        // The counter grows by one on every call, so repeated runs count up. For example, a third
        // call leaves it at 3.
        tInstance.setNumOfNotification(tInstance.getNumOfNotification() + 1);
        tInstance.setLastNoticeTime(DateTimeUtil.getGMTNow());
        // Only the requester receives this notice. One ProcessNotification is stored for him, then
        // one mail is queued.
        List tReceivers = new ArrayList();
        tReceivers.add(tInstance.getRequester().getOID());
        for (Iterator tIter = tReceivers.iterator(); tIter.hasNext();) {
            ProcessNotification tNotice = new ProcessNotification(tInstance.getOID(), tInstance.getSerialNumber(),
                ProcessNotificationType.OVERTIME);
            tNotice.setReceiverOID((String) tIter.next());
            tNotice.setSubject(subjectOf(tInstance, NotificationContentType.PROCESS_OVERTIME));
            RuntimeSupport.create(tNotice);
        }
        mailProcessNotice(null, tInstance, tReceivers, NotificationContentType.PROCESS_OVERTIME);
    }

    public void createOvertimeActivityNotification(String pActivityInstanceId) throws ServiceException {
        createOvertimeActivityNotification(pActivityInstanceId, null);
    }

    /**
     * Notifies the assignees of an overdue activity's open work items; pResultMap, when given,
     * receives the OIDs of the notifications made (receiver OID to notification OID).
     */
    public void createOvertimeActivityNotification(String pActivityId, Map pResultMap) throws ServiceException {
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) RuntimeSupport.load(
            ParticipantActivityInstance.class, pActivityId, LockType.WRITE);
        ProcessInstance tProcess = tActivity.getContext().getContainer();
        // Counted once per call, however many assignees are notified.
        tActivity.setNumOfNotification(tActivity.getNumOfNotification() + 1);
        tActivity.setLastNoticeTime(DateTimeUtil.getGMTNow());
        List tReceivers = new ArrayList();
        // Each assignee gets a stored ActivityNotification and a place in the mail list.
        // pResultMap is keyed by the user's OID.
        for (Iterator tIter = tActivity.fetchAssignees().iterator(); tIter.hasNext();) {
            User tUser = (User) tIter.next();
            ActivityNotification tNotice = new ActivityNotification(tActivity.getOID(), ActivityNotificationType.OVERTIME);
            tNotice.setReceiverOID(tUser.getOID());
            // The subject adds the activity name to the process subject, for example "[type] Leave
            // L-0007 - Approve".
            tNotice.setSubject(subjectOf(tProcess, NotificationContentType.ACTIVITY_OVERTIME) + " - "
                + tActivity.getDefinition().getName());
            RuntimeSupport.create(tNotice);
            tReceivers.add(tUser.getOID());
            if (pResultMap != null) {
                pResultMap.put(tUser.getOID(), tNotice.getOID());
            }
        }
        // Passing the activity lets the mail template use its first running work item.
        mailProcessNotice(null, tProcess, tActivity, tReceivers, NotificationContentType.ACTIVITY_OVERTIME);
    }

    /** A notification to a user that the time limit of his work item ran out; returns its OID. */
    public String createLimitedActivityNotification(User pUser, WorkItem pWorkItem, String pProcessInstanceName,
        String pActivityName) throws ServiceException {
        // The notification is stored against the work item's activity, taken from its container
        // OID, not against the work item. No mail is sent.
        ActivityNotification tNotice = new ActivityNotification(pWorkItem.getContainerOID(),
            ActivityNotificationType.OVERTIME);
        tNotice.setReceiverOID(pUser.getOID());
        tNotice.setSubject(pProcessInstanceName + " - " + pActivityName);
        // The limit is shown in seconds, matching how overdueActivities reads it.
        tNotice.setMessage("The time limit of " + pActivityName + " (" + pWorkItem.getLimit() + " s) ran out.");
        RuntimeSupport.create(tNotice);
        return tNotice.getOID();
    }

    // ------------------------------------------------------------------ mails and notices

    /**
     * Mails a notice about process instances to users (OIDs or ids). The remote view passes one
     * receiver and a list of process instance OIDs, the local view one process instance OID and a
     * list of receivers; both have the same signature, so the second argument tells which: a
     * process instance OID, or else a receiver. The sender must be the requester or have taken part
     * in each instance, which must still be running.
     */
    public void sendNoticeMail(String pSenderId, String pProcessOrReceiverId, List pReceiversOrProcesses,
        NotificationContentType pContentType)
        throws DoNotHaveRightException, NotFoundException, WorkItemNotRunningException, ServiceException {
        boolean tProcessFirst = false;
        // Only a string of exactly the process OID length is tried as a process instance. Any
        // other length, a null, or an OID that finds no instance makes the second argument a
        // receiver.
        if (pProcessOrReceiverId != null && pProcessOrReceiverId.length() == ProcessInstance.OID_LENGTH) {
            try {
                findProcessInstance(pProcessOrReceiverId);
                tProcessFirst = true;
            } catch (NotFoundException e) {
                theLog.debug(pProcessOrReceiverId + " is no process instance; taken as the receiver.");
            }
        }
        if (tProcessFirst) {
            sendProcessNotice(pSenderId, pProcessOrReceiverId, pReceiversOrProcesses, pContentType);
        } else {
            // In receiver form there is one notice per listed process, each to the single
            // receiver, so rights and state are checked per process. The first failure stops the
            // rest.
            for (Iterator tIter = pReceiversOrProcesses.iterator(); tIter.hasNext();) {
                List tReceivers = new ArrayList();
                tReceivers.add(pProcessOrReceiverId);
                sendProcessNotice(pSenderId, (String) tIter.next(), tReceivers, pContentType);
            }
        }
    }

    private void sendProcessNotice(String pSenderId, String pProcessInstanceId, List pReceivers,
        NotificationContentType pContentType)
        throws DoNotHaveRightException, NotFoundException, WorkItemNotRunningException {
        ProcessInstance tInstance = findProcessInstance(pProcessInstanceId);
        // A closed instance is refused with WorkItemNotRunningException before the sender is even
        // looked up.
        if (tInstance.isClosed()) {
            throw new WorkItemNotRunningException("Process instance " + tInstance.getSerialNumber() + " is closed.");
        }
        User tSender = findUser(pSenderId);
        // The sender qualifies as requester (by OID), or as a performer or current assignee (found
        // with contains on the User object).
        if (!tSender.getOID().equals(tInstance.getRequesterOID()) && !tInstance.fetchPerformers().contains(tSender)
            && !tInstance.fetchAssignees().contains(tSender)) {
            throw new DoNotHaveRightException("User " + tSender.getId() + " takes no part in " + tInstance.getSerialNumber()
                + ".");
        }
        List tReceivers = new ArrayList();
        for (Iterator tIter = pReceivers.iterator(); tIter.hasNext();) {
            // Receivers are converted from OID or id to OIDs first. An unknown one throws
            // NotFoundException before any mail is queued.
            tReceivers.add(findUser(String.valueOf(tIter.next())).getOID());
        }
        // The sender's mail address becomes the sender of each of these mails.
        mailProcessNotice(tSender, tInstance, tReceivers, pContentType);
    }

    /** Sends the batch mail of every running process instance. */
    public void sentBatchNotification() {
        // Every running instance is visited; those with no assignee wanting batch mails send
        // nothing.
        for (Iterator tIter = runningProcesses().iterator(); tIter.hasNext();) {
            mailBatch((ProcessInstance) tIter.next());
        }
    }

    /** Sends the batch mail of the running instances of one process definition. */
    public void sentBatchNotification(String pProcessDefId) throws NotFoundException, SystemException {
        // NotFoundException is thrown only when no running instance has this definition id. A
        // match with no batch receivers still counts as found.
        boolean tAny = false;
        for (Iterator tIter = runningProcesses().iterator(); tIter.hasNext();) {
            ProcessInstance tInstance = (ProcessInstance) tIter.next();
            if (pProcessDefId.equals(tInstance.getProcessDefinitionId())) {
                mailBatch(tInstance);
                tAny = true;
            }
        }
        if (!tAny) {
            throw new NotFoundException("No running instance of process " + pProcessDefId + ".");
        }
    }

    /** One mail to each assignee of the instance's open work items who asked for batch mails. */
    private void mailBatch(ProcessInstance pInstance) {
        List tReceivers = new ArrayList();
        for (Iterator tIter = pInstance.fetchAssignees().iterator(); tIter.hasNext();) {
            User tUser = (User) tIter.next();
            // Only users whose mailing frequency is BATCH are included.
            if (MailingFrequencyType.BATCH.equals(tUser.getMailingFrequencyType())) {
                tReceivers.add(tUser.getOID());
            }
        }
        // When no one qualifies, nothing is queued.
        if (!tReceivers.isEmpty()) {
            mailProcessNotice(null, pInstance, tReceivers, NotificationContentType.BATCH_SENT_MAIL);
        }
    }

    /**
     * Queues one mail a receiver, when mail notices are on: the notification content of the type
     * (the activity's, the definition's or the default template) filled for him through the
     * TemplateTranslator (NotificationMailer); a given sender is the mail's sender.
     */
    private void mailProcessNotice(User pSender, ProcessInstance pInstance, List pReceiverOIDs,
        NotificationContentType pType) {
        // Delegates with no activity, so no work item fills the template.
        mailProcessNotice(pSender, pInstance, null, pReceiverOIDs, pType);
    }

    private void mailProcessNotice(User pSender, ProcessInstance pInstance, ParticipantActivityInstance pActivity,
        List pReceiverOIDs, NotificationContentType pType) {
        // Only the first running work item of the activity is used, for all receivers. It is null
        // when there is no activity or it has no running item.
        Iterator tWorkItems = pActivity == null ? null : pActivity.fetchRunningWorkItems().iterator();
        WorkItem tWorkItem = tWorkItems != null && tWorkItems.hasNext() ? (WorkItem) tWorkItems.next() : null;
        List tMails = new ArrayList();
        for (Iterator tIter = pReceiverOIDs.iterator(); tIter.hasNext();) {
            // Receivers are loaded by OID, so the list must hold OIDs. Every caller in this class
            // passes OIDs, and sendProcessNotice converts ids first.
            User tReceiver = (User) RuntimeSupport.load(User.class, (String) tIter.next(), LockType.NOLOCK);
            MailDTO tMail = NotificationMailer.compose(tReceiver, pType, pInstance, pActivity, tWorkItem, null);
            if (pSender != null) {
                tMail.setSender(pSender.getMailAddress());
            }
            tMails.add(tMail);
        }
        // All mails are handed over in one send call, after every one has been composed.
        NotificationMailer.send(tMails);
    }

    private String subjectOf(ProcessInstance pInstance, NotificationContentType pType) {
        // For example, instance name "Leave" and serial "L-0007" give "[type] Leave L-0007", where
        // type is the content type's toString.
        return "[" + pType + "] " + pInstance.getName() + " " + pInstance.getSerialNumber();
    }

    /**
     * A user takes back the work items he handed to an agent: the assignments of user
     * pToAgentId on work items of pFromUserId's that are still open go back to pFromUserId.
     * pTransactionId is the serial number of the process they belong to (all when null).
     */
    public void autoRegetWorkAssignment(String pFromUserId, String pTransactionId, String pToAgentId)
        throws ServiceException {
        // Both users must exist. An unknown key becomes a ServiceException through findUserOrFail.
        User tOwner = findUserOrFail(pFromUserId);
        User tAgent = findUserOrFail(pToAgentId);
        // The query selects by assignee only, so ownership, state and process are checked in the
        // loop below.
        Collection tAssignments = RuntimeSupport.query("select o from " + WorkAssignment.class.getName()
            + " where assigneeOID = \"" + tAgent.getOID() + "\"");
        for (Iterator tIter = tAssignments.iterator(); tIter.hasNext();) {
            WorkAssignment tAssignment = (WorkAssignment) tIter.next();
            WorkItem tWorkItem = tAssignment.getWorkItem();
            // Skipped are work items owned by someone else, work items no longer open, and, when a
            // serial number is given, work items of other processes. With pTransactionId null,
            // every open item of the owner comes back.
            if (!tOwner.getOID().equals(tWorkItem.getOwnerOID())
                || (!WorkItemStateType.NOT_STARTED_STATE.equals(tWorkItem.getCurrentState())
                    && !WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState()))
                || (pTransactionId != null && !pTransactionId.equals(tWorkItem.getContext().getContainer().getSerialNumber()))) {
                continue;
            }
            // Each assignment is locked before it changes. It stays in place and is only pointed
            // back at the owner, both by object and by OID.
            RuntimeSupport.lock(tAssignment);
            tAssignment.setAssignee(tOwner);
            tAssignment.setAssigneeOID(tOwner.getOID());
        }
    }

    // ------------------------------------------------------------------ applications

    /**
     * Runs the application definition a timer names (its id), with the given parameter values in
     * formal parameter order.
     */
    public void executeSessionbean(String pJobName, List pParameters) throws NotFoundException {
        // Double quotes are removed from the id because it sits inside a quoted literal of the
        // query; for example ab"c is looked up as abc.
        Collection tApplications = RuntimeSupport.query("select o from " + ApplicationDefinition.class.getName()
            + " where id = \"" + pJobName.replace("\"", "") + "\"");
        if (tApplications.isEmpty()) {
            throw new NotFoundException("No application definition " + pJobName + ".");
        }
        // If several definitions share the id, the first one the query returns is used.
        ApplicationDefinition tApplication = (ApplicationDefinition) tApplications.iterator().next();
        List tTypes = new ArrayList();
        for (Iterator tIter = tApplication.iteratorFormalParameters(); tIter.hasNext();) {
            tTypes.add(((FormalParameter) tIter.next()).getDataType());
        }
        // The parameters are copied into a new list; null means no values.
        List tValues = pParameters == null ? new ArrayList() : new ArrayList(pParameters);
        try {
            ApplicationToolAgent.getInstance().execute(tApplication, tTypes, tValues);
        } catch (FailToInvokeAppException e) {
            throw new ServiceException("Application " + pJobName + " failed.", e);
        }
    }

    /**
     * Puts the values of the relevant data into the URL of a web application: each &lt;#name&gt;
     * takes the relevant data the tool's actual parameter for the formal parameter name names, or
     * the relevant data with that id.
     */
    public WebApplication transWebAppDefinition(WebApplication pWebAppDef, Tool pTool, ProcessContext pContext) {
        // The passed object is changed in place and is also returned.
        pWebAppDef.setUrlString(substitute(pWebAppDef.getUrlString(), pWebAppDef, pTool, pContext));
        return pWebAppDef;
    }

    /** Puts the values of relevant data into the server, port, JNDI and method names of a session bean application. */
    public SessionBeanApplication transSessionBeanApplication(SessionBeanApplication pApplication,
        ProcessContext pContext) {
        // No tool is involved here, so each variable name is taken directly as a relevant data id.
        pApplication.setServerIp(substitute(pApplication.getServerIp(), pApplication, null, pContext));
        pApplication.setServerPort(substitute(pApplication.getServerPort(), pApplication, null, pContext));
        pApplication.setJndiName(substitute(pApplication.getJndiName(), pApplication, null, pContext));
        pApplication.setMethodName(substitute(pApplication.getMethodName(), pApplication, null, pContext));
        return pApplication;
    }

    private String substitute(String pText, ApplicationDefinition pApplication, Tool pTool, ProcessContext pContext) {
        // A null field stays null. Text with no variables comes back unchanged.
        if (pText == null) {
            return null;
        }
        StringBuffer tRtn = new StringBuffer();
        Matcher tMatcher = VARIABLE_PATTERN.matcher(pText);
        while (tMatcher.find()) {
            String tName = tMatcher.group(1);
            String tDataId = tName;
            // When a tool is given and the name is one of the application's formal parameters, the
            // id comes from the tool's actual parameter at that formal's index. For example,
            // formal "amt" at index 2, where actual parameter 2 names "orderAmount", makes <#amt>
            // take orderAmount's value. Otherwise the name itself is the id.
            FormalParameter tFormal = pApplication.findFormalParameterById(tName);
            if (pTool != null && tFormal != null) {
                try {
                    tDataId = pTool.findActualParameter(tFormal.getIndex()).getRelevantDataDefinitionId();
                } catch (com.welrivel.nana.domain.NotFoundException e) {
                    theLog.debug("Tool " + pTool.getId() + " has no actual parameter for " + tName + ".");
                }
            }
            Object tValue = null;
            try {
                // A null data id or a missing relevant data leaves the variable empty.
                tValue = tDataId == null ? null : RuntimeSupport.toJavaValue(pContext.findRelevantData(tDataId));
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                theLog.debug("No relevant data " + tDataId + " for the variable " + tName + ".");
            }
            // quoteReplacement keeps $ and \ in values literal; appendReplacement would otherwise
            // read them as group references. "a$1" stays "a$1", and a null value becomes the empty
            // string.
            tMatcher.appendReplacement(tRtn, Matcher.quoteReplacement(tValue == null ? "" : String.valueOf(tValue)));
        }
        // Adds the text after the last variable, or the whole text when nothing matched.
        tMatcher.appendTail(tRtn);
        return tRtn.toString();
    }

    // ------------------------------------------------------------------ forms

    /**
     * Exports the form instances of a process instance to their tables; with pUseAll the data they
     * exported before is replaced.
     */
    public void exportFormInstOfProc(String pProcessInstanceId, Boolean pUseAll)
        throws ServiceException, CannotExportFormException {
        List tForms = formsOf(pProcessInstanceId);
        if (!tForms.isEmpty()) {
            // A fresh empty map is passed on each call. A null pUseAll counts as false.
            ServiceLocator.getInstance().getFormDataMigrateHandlerLocal().exportFormInstanceToDB(tForms,
                Boolean.TRUE.equals(pUseAll), new HashMap());
        }
    }

    public void exportFormInstOfProcForNewTX(String pProcessInstanceId, Boolean pUseAll)
        throws ServiceException, CannotExportFormException {
        // Delegates unchanged, so the work done is the same as in exportFormInstOfProc.
        exportFormInstOfProc(pProcessInstanceId, pUseAll);
    }

    /** Deletes what the form instances of a process instance exported; pExportAll forces it. */
    public void deleteFormInstExportedDataOfProc(String pProcessInstanceId, Boolean pExportAll)
        throws ServiceException, CannotDeleteException {
        List tForms = formsOf(pProcessInstanceId);
        if (!tForms.isEmpty()) {
            // A null pExportAll counts as false, and a process without forms makes no call.
            ServiceLocator.getInstance().getFormDataMigrateHandlerLocal().deleteFormInstanceExportedDataFromDB(tForms,
                Boolean.TRUE.equals(pExportAll), new HashMap());
        }
    }

    public void deleteFormInstOfExportedDataProcForNewTX(String pProcessInstanceId, Boolean pExportAll)
        throws ServiceException, CannotDeleteException {
        // Delegates unchanged to deleteFormInstExportedDataOfProc.
        deleteFormInstExportedDataOfProc(pProcessInstanceId, pExportAll);
    }

    private List formsOf(String pProcessInstanceId) {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstanceId,
            LockType.NOLOCK);
        // The map's values are copied into a new list, in the map's iteration order.
        return new ArrayList(tInstance.fetchFormInstancs().values());
    }

    /**
     * Writes grid data into the grid field of a form instance: the one given, or the form of the
     * process instance (of the process and version named) that has the field.
     */
    public IFormInstance transGrid(String pProcessId, String pProcessVersion, String pInstanceId, String pFieldId,
        String pGridData, IFormInstance pFormInstance) throws ServiceException {
        IFormInstance tForm = pFormInstance;
        if (tForm == null) {
            ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pInstanceId,
                LockType.NOLOCK);
            // With no form given, the instance must belong to pProcessId, and to pProcessVersion
            // when that is not null; the version is compared as a string.
            if (!tInstance.getProcessDefinitionId().equals(pProcessId) || (pProcessVersion != null
                && !pProcessVersion.equals(String.valueOf(tInstance.getProcessDefinition().getVersion())))) {
                throw new ServiceException("Instance " + pInstanceId + " is not of process " + pProcessId + " version "
                    + pProcessVersion + ".");
            }
            // The first form whose definition finds the field wins, and the loop stops once tForm
            // is set. Forms are tried in the map's iteration order.
            for (Iterator tIter = tInstance.fetchFormInstancs().values().iterator(); tIter.hasNext() && tForm == null;) {
                IFormInstance tCandidate = (IFormInstance) tIter.next();
                try {
                    tCandidate.getDefinition().findElementDefinition(pFieldId);
                    tForm = tCandidate;
                } catch (com.welrivel.nana.domain.NotFoundException e) {
                    theLog.debug("Form " + tCandidate.getFormID() + " has no field " + pFieldId + ".");
                }
            }
            if (tForm == null) {
                throw new ServiceException("No form of instance " + pInstanceId + " has the field " + pFieldId + ".");
            }
            // Only a form found here is locked; a form passed in is written as given.
            RuntimeSupport.lock(tForm);
        }
        try {
            tForm.configureFieldValue(pFieldId, pGridData);
        } catch (Exception e) {
            throw new ServiceException("Cannot write the grid " + pFieldId + ".", e);
        }
        return tForm;
    }

    // ------------------------------------------------------------------ due dates

    /**
     * The due date of a process instance from its definition's time limit, counted in the working
     * time of the requester's calendar from the instance's creation; it is stored on the instance.
     */
    public Timestamp calculateDueDateForProcessInstance(String pProcessInstanceId) throws ServiceException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstanceId,
            LockType.WRITE);
        ProcessDefinitionHeader tHeader = tInstance.getProcessDefinition().getHeader();
        // With no header, or a limit of 0 or less, there is no due date: null is returned and
        // nothing is stored.
        if (tHeader == null || tHeader.getLimit() <= 0) {
            return null;
        }
        // A header without a unit counts in days.
        DurationUnitType tUnit = tHeader.getDurationUnit() == null ? DurationUnitType.DAY : tHeader.getDurationUnit();
        // Integer division drops leftover seconds. For example, 2 days, if converted to 172800 s,
        // give 2880 minutes.
        int tMinutes = DateTimeUtil.transToSeconds(tHeader.getLimit(), tUnit.getValue()) / 60;
        try {
            Timestamp tDue = ServiceLocator.getInstance().getOrgManagerLocal().fetchDueDate(
                tInstance.getRequester().getId(), tInstance.getCreatedTime(), tMinutes);
            // Stored on the instance that was write-locked above.
            tInstance.setDueDate(tDue);
            return tDue;
        } catch (NotFoundException e) {
            throw new ServiceException("No calendar for the requester of " + tInstance.getSerialNumber() + ".", e);
        }
    }

    public Map calculateDueDateForProcessInstance(String[] pProcessInstanceIds) throws ServiceException {
        // The TreeMap orders results by OID. An instance whose definition has no limit maps to
        // null, and one failure aborts the rest.
        Map tRtn = new TreeMap();
        for (int i = 0; i < pProcessInstanceIds.length; i++) {
            tRtn.put(pProcessInstanceIds[i], calculateDueDateForProcessInstance(pProcessInstanceIds[i]));
        }
        return tRtn;
    }

    public Map calculateDueDateForProcessInstance(boolean pUseAll) throws ServiceException {
        // Due dates are computed for exactly the OIDs the counting method selects, in its sorted
        // order.
        return calculateDueDateForProcessInstance(
            (String[]) countProcessInstanceNeedForCalculateDueDate(pUseAll).toArray(new String[0]));
    }

    /**
     * The OIDs of the running instances without a due date whose definition has a time limit: all
     * of them with pUseAll, else the main (not sub-) processes only.
     */
    public SortedSet countProcessInstanceNeedForCalculateDueDate(boolean pUseAll) throws ServiceException {
        SortedSet tRtn = new TreeSet();
        for (Iterator tIter = runningProcesses().iterator(); tIter.hasNext();) {
            ProcessInstance tInstance = (ProcessInstance) tIter.next();
            ProcessDefinition tDefinition = tInstance.getProcessDefinition();
            // Instances that already have a due date, or whose definition or header is missing or
            // has no positive limit, are left out.
            if (tInstance.getDueDate() == null && (pUseAll || tInstance.getIsMain()) && tDefinition != null
                && tDefinition.getHeader() != null && tDefinition.getHeader().getLimit() > 0) {
                tRtn.add(tInstance.getOID());
            }
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ packages

    /**
     * Released packages whose valid period is over are put back under revision, so they are no
     * longer offered for invoking.
     */
    public void dealProcessPackageChangeState() throws ServiceException {
        // Only released packages are read; the status constant is written into the query text.
        Collection tPackages = RuntimeSupport.query("select o from " + ProcessPackage.class.getName()
            + " where redefinableHeader.publicationStatus = \"" + PublicationStatusType.RELEASED_STATUS + "\"");
        Timestamp tNow = DateTimeUtil.getGMTNow();
        // One manager serves the whole pass.
        PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
        for (Iterator tIter = tPackages.iterator(); tIter.hasNext();) {
            ProcessPackage tPackage = (ProcessPackage) tIter.next();
            try {
                ProcessDefinitionHeader tHeader = tPackage.fetchMainProcessDef().getHeader();
                // A package without an end date stays released. The test is strict, so an end
                // equal to now has not expired.
                if (tHeader != null && tHeader.getValidTo() != null && tHeader.getValidTo().before(tNow)) {
                    // An expired package is abolished by OID, and the next package is handled
                    // whatever happens to this one.
                    tMgr.abolish(tPackage.getOID());
                    theLog.info("Package " + tPackage.getId() + " expired on " + tHeader.getValidTo() + ".");
                }
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                theLog.warn("Package " + tPackage.getId() + " has no main process definition.");
            } catch (NotFoundException e) {
                theLog.warn("Package " + tPackage.getId() + " disappeared.");
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private Collection runningProcesses() {
        // The state is compared with the numeric type constant, unquoted.
        return RuntimeSupport.query("select o from " + ProcessInstance.class.getName() + " where currentState = "
            + ProcessInstanceStateType.RUNNING_STATE_TYPE);
    }

    /** Running participant activities whose open work items waited longer than their limit. */
    private List overdueActivities() {
        // Each activity is listed once, through tSeen, however many of its work items are late.
        List tRtn = new ArrayList();
        java.util.Set tSeen = new java.util.HashSet();
        long tNow = DateTimeUtil.getGMTNow().getTime();
        for (Iterator tIter = openWorkItems(null).iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            // Limits are in seconds, and time is plain, with no calendar. For example, a limit of
            // 3600 on an item created at 09:00 makes it overdue after 10:00. Items without a
            // positive limit are never overdue.
            if (tWorkItem.getLimit() > 0 && tWorkItem.getCreatedTime().getTime() + tWorkItem.getLimit() * 1000L < tNow
                && tSeen.add(tWorkItem.getContainerOID())) {
                tRtn.add(tWorkItem.getContainer());
            }
        }
        return tRtn;
    }

    /** Open work items, or those in the state named (a WorkItemStateType value). */
    private Collection openWorkItems(String pState) {
        // A non-empty pState must be an integer: Integer.parseInt throws NumberFormatException
        // otherwise, so only a number reaches the query text. A null or empty value selects not
        // started or running.
        String tWhere = pState != null && pState.length() > 0 ? "currentState = " + Integer.parseInt(pState)
            : "(currentState = " + WorkItemStateType.NOT_STARTED_STATE_TYPE + " or currentState = "
                + WorkItemStateType.RUNNING_STATE_TYPE + ")";
        return RuntimeSupport.query("select o from " + WorkItem.class.getName() + " where " + tWhere);
    }

    private User findUser(String pKey) throws NotFoundException {
        // A key of exactly the OID length is tried as an OID first and, if missed, as an id. Any
        // other length is looked up only as an id.
        if (pKey != null && pKey.length() == User.OID_LENGTH) {
            try {
                return RuntimeSupport.findUser(pKey);
            } catch (NotFoundException e) {
                theLog.debug("No user has the OID " + pKey + ", looking it up as an id.");
            }
        }
        return ServiceLocator.getInstance().getOrgManagerLocal().findUser(pKey);
    }

    /**
     * Turns the checked NotFoundException into ServiceException for callers that declare only
     * that.
     */
    private User findUserOrFail(String pKey) {
        try {
            return findUser(pKey);
        } catch (NotFoundException e) {
            throw new ServiceException("No user " + pKey + ".", e);
        }
    }
}
