/*
 * Carries out what users and administrators do with work items, as a session bean whose methods
 * load the objects they change through RuntimeSupport, mostly with write locks, check state and
 * rights, and then change states. Each state change saves the histories it leaves. Anything that
 * creates or completes activity instances is handed to the process dispatcher bean, mostly through
 * redispatch, which also finds the new instance it made. Adding activities builds a custom copy of
 * the process package with CustomActivityBuilder and switches the process context to it. Batch
 * methods call the single-item methods through the local interface, so the container applies each
 * one's transaction attribute. Failures in dispatching or in running applications mark the
 * transaction rollback-only before the exception is rethrown.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.BatchReassignElement;
import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.AutoAgent;
import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.ProcessSubstituteDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IImplementationType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Route;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.AskActivityReexecuteType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.MultiUserMode;
import com.welrivel.nana.domain.workflow_engine.ActivityInstTerminateReasonType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ActivityInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.ReexecuteActivityType;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.WorkStep;
import com.welrivel.nana.domain.workflow_engine.WorkStepStateType;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignWorkItemAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.domain.workflow_engine.Label;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IWorkAssignmentLabeledDAO;
import com.welrivel.nana.services.event.ActivityEvent;
import com.welrivel.nana.services.event.ProcessEvent;
import com.welrivel.nana.services.exception.CannotAddCustomActToMustComeBackActException;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.CannotParserResponsibleException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.services.exception.ReexecuteLoopException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WorkItemAlreadyClosedException;
import com.welrivel.nana.services.exception.WorkItemAlreadyRunningException;
import com.welrivel.nana.services.exception.WorkItemIsExecutionException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;
import com.welrivel.nana.services.tool_agent.ApplicationToolAgent;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.services.util.ProcessPackageHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean of the work item handler (remote and local view): what people do with the work
 * items the dispatcher gives them. An assignee accepts a work item and submits it (the process
 * moves on), completes its steps (their tools run), hands it to someone else or gets it back,
 * sends notices, sends the process back (re-execute, roll back), suspends and resumes activities,
 * terminates the process, adds ad-hoc activities (which run the process from a custom copy of its
 * package) and labels his assignments. Batch forms run each item in a transaction of its own and
 * return the items that failed (work item OID to reason).
 */
public class PerformWorkItemHandlerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** Separates the members of a parallel group in a participant list given as text. */
    private static final String PARALLEL_SEPARATOR = ",";

    /** Separates the groups, which run one after another, in a participant list given as text. */
    private static final String SERIAL_SEPARATOR = ";";

    /**
     * The only copy type addCloneSerialActivity accepts, compared ignoring case; a null type is
     * accepted as well.
     */
    private static final String SERIAL = "SERIAL";

    /**
     * Bounds the upward walk through super units in isManagerOf: a chain of super units that leads
     * back to itself stops after 64 steps instead of running forever.
     */
    private static final int MAX_UNIT_DEPTH = 64;

    /**
     * Used to mark the transaction rollback-only before exceptions from dispatching, tools or
     * re-execution are rethrown.
     */
    private SessionContext ctx;
    private NaNaLog log;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        getLog().info("Session bean " + getClass().getName() + " removed.");
        // Clears the cached log; getLog makes a new one on next use.
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    // ------------------------------------------------------------------ accepting

    public void acceptWorkItem(String pWorkItemOid, String pUserId)
        throws WorkItemAlreadyRunningException, WorkItemAlreadyClosedException {
        acceptWorkItem(pWorkItemOid, pUserId, null);
    }

    /**
     * An assignee takes a work item not started yet: it runs with him as performer, his remark
     * becomes its signed comment, and its activity is being performed.
     */
    public void acceptWorkItem(String pWorkItemOid, String pUserId, String pRemark)
        throws WorkItemAlreadyRunningException, WorkItemAlreadyClosedException {
        // The item is loaded with a write lock, and the checks follow in order: a closed item
        // gives WorkItemAlreadyClosedException, a running one WorkItemAlreadyRunningException, and
        // the only other open state, suspended, a ServiceException.
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        checkOpen(tWorkItem);
        if (WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState())) {
            throw new WorkItemAlreadyRunningException("Work item " + tWorkItem.getName() + " (OID=" + pWorkItemOid
                + ") is already performed by " + tWorkItem.getPerformerOID() + ".");
        }
        if (!WorkItemStateType.NOT_STARTED_STATE.equals(tWorkItem.getCurrentState())) {
            throw new ServiceException("Work item " + pWorkItemOid + " is suspended.");
        }
        // The user is given by OID or id, and he must already be the performer or a non-notice
        // assignee.
        User tUser = user(pUserId);
        checkAssignee(tWorkItem, tUser);
        // The state changes first, through the domain's transition rules, and only then is the
        // performer set; a refused transition leaves the performer untouched.
        changeState(tWorkItem, WorkItemStateType.RUNNING_STATE);
        tWorkItem.setPerformer(tUser);
        tWorkItem.setPerformerOID(tUser.getOID());
        if (pRemark != null) {
            tWorkItem.setSignedComment(pRemark);
        }
        ParticipantActivityInstance tActivity = tWorkItem.getContainer();
        // Only the first acceptance moves the activity from not performed to performing;
        // activities in any other state keep it.
        if (ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE.equals(tActivity.getCurrentState())) {
            changeState(tActivity, ActivityInstanceStateType.RUNNING_PERFORMING_STATE);
        }
    }

    // ------------------------------------------------------------------ work steps

    public void completeWorkStep(WorkStepForPerformDTO pWorkStep) throws CannotUpdateException, ServiceException {
        completeWorkStep(pWorkStep, null);
    }

    /**
     * Completes a step of a running work item; pValues (relevant data id to value) are put into
     * the process first. The step of a person's application (form, attachment, basic type) keeps
     * the values the DTO brings back as its invoke parameters; any other application is run now
     * by its tool agent, with the DTO's invoke parameters or else those its actual parameters
     * name. What the application gives back goes into the relevant data of its OUT parameters.
     */
    public void completeWorkStep(WorkStepForPerformDTO pWorkStep, Map pValues) throws CannotUpdateException,
        ServiceException {
        WorkStep tStep = null;
        // With an OID, the step itself is write-locked. Otherwise it is found by its index in the
        // work item the DTO names, and a bad index becomes CannotUpdateException.
        if (pWorkStep.getOID() != null) {
            tStep = (WorkStep) RuntimeSupport.load(WorkStep.class, pWorkStep.getOID(), LockType.WRITE);
        } else {
            try {
                tStep = loadWorkItem(pWorkStep.getContainerOID()).fetchStep(pWorkStep.getIndex());
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new CannotUpdateException(e.getMessage(), e);
            }
        }
        WorkItem tWorkItem = tStep.getContainer();
        // The check is made on the step's own work item, so a step cannot be completed before the
        // item is accepted.
        if (!WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState())) {
            throw new CannotUpdateException("Work item " + tWorkItem.getName() + " (OID=" + tWorkItem.getOID()
                + ") is not running; its steps cannot be completed.");
        }
        ProcessContext tContext = tWorkItem.getContext();
        // Writing the values before the tool runs means a failing application rolls them back with
        // the rest of the transaction.
        putRelevantData(tContext, pValues);
        Tool tTool = tStep.getDefinition();
        ApplicationDefinition tApplication = application(tContext, tTool.getApplicationDefinitionId());
        ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
        // The DTO's list is copied; null means the DTO brought no values.
        List tValues = pWorkStep.getInvokeParameters() == null ? null : new ArrayList(pWorkStep.getInvokeParameters());
        try {
            if (!isPersonApplication(tApplication)) {
                if (tValues == null) {
                    // The index passed is the step's index less one, the same 0-based tool
                    // position that fetchInvokeParameterList passes: step 1 gives 0.
                    tValues = tDispatcher.prepareInvokeParameters(tApplication, tTool, tContext,
                        tContext.getContainer().getProcessDefinition(), tStep.getIndex() - 1);
                }
                // The data types are listed in the order of the formal parameters, matching the
                // values by position.
                List tTypes = new ArrayList();
                for (Iterator tIter = tApplication.iteratorFormalParameters(); tIter.hasNext();) {
                    tTypes.add(((FormalParameter) tIter.next()).getDataType());
                }
                ApplicationToolAgent.getInstance().execute(tApplication, tTypes, tValues);
            }
            // A person's application with no values from the DTO has nothing to give back, so no
            // return values are set.
            if (tValues != null) {
                tDispatcher.setInvocationReturnValue(tApplication, tTool, tContext, tValues);
            }
        } catch (FailToInvokeAppException e) {
            // A failing tool rolls back the relevant data written above and anything else this
            // transaction changed.
            ctx.setRollbackOnly();
            throw new ServiceException("Application " + tApplication.getId() + " of step " + tTool.getId()
                + " failed: " + e.getMessage(), e);
        } catch (CannotUpdateException e) {
            ctx.setRollbackOnly();
            throw e;
        }
        // The step is locked and its state set directly, without the transition check and history
        // saving of the changeState helpers.
        RuntimeSupport.lock(tStep);
        tStep.setCurrentState(WorkStepStateType.COMPLETED_STATE);
    }

    private static boolean isPersonApplication(ApplicationDefinition pApplication) {
        // Any one of these makes the step a person's work: the default application, or the form,
        // attachment or basic type application.
        return pApplication.isDefaultApplication()
            || ApplicationDefinition.FORM_APPLICATION_ID.equals(pApplication.getId())
            || ApplicationDefinition.ATTACHMENT_APPLICATION_ID.equals(pApplication.getId())
            || ApplicationDefinition.BASIC_TYPE_APPLICATION_ID.equals(pApplication.getId());
    }

    private static ApplicationDefinition application(ProcessContext pContext, String pId) {
        try {
            // The process definition is searched first and the process package second; only when
            // both lack the id is it an error.
            return pContext.getContainer().getProcessDefinition().findApplicationDefinition(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            try {
                return pContext.getProcessPackage().findApplicationDefinition(pId);
            } catch (com.welrivel.nana.domain.NotFoundException e1) {
                throw new ServiceException("No application definition " + pId + ".", e1);
            }
        }
    }

    // ------------------------------------------------------------------ submitting

    public void forwardDispatchActivity(WorkItemForPerformDTO pWorkItem, Map pValues) throws WorkItemNotRunningException,
        ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        forwardDispatchActivityForNewTransaction(pWorkItem, null, null, pValues);
    }

    public void forwardDispatchActivity(WorkItemForPerformDTO pWorkItem, String pUserId, Map pValues)
        throws WorkItemNotRunningException, ServiceException, CannotParserRelationalManException,
        CannotParserParticipantException {
        forwardDispatchActivityForNewTransaction(pWorkItem, pUserId, null, pValues);
    }

    /**
     * The performer (pUserId, else the DTO's performer) submits his running work item: the
     * comments of the DTO and the relevant data values (id to value) are kept, the work item
     * completes and so does its activity, and the process moves on; pReceptorData names the
     * assignees of what comes next. Under MultiUserMode FOR_EACH the activity waits for its other
     * work items. An activity that must come back returns to the one that sent the process back.
     */
    public void forwardDispatchActivityForNewTransaction(WorkItemForPerformDTO pWorkItem, String pUserId,
        List pReceptorData, Map pValues) throws WorkItemNotRunningException, ServiceException,
        CannotParserRelationalManException, CannotParserParticipantException {
        // Only a running work item can be submitted; any other state gives
        // WorkItemNotRunningException.
        WorkItem tWorkItem = runningWorkItem(pWorkItem.getOID());
        String tUserKey = pUserId != null ? pUserId : pWorkItem.getPerformerOID();
        // pUserId wins over the DTO's performer. The key, an id or an OID, is resolved to a user
        // whose OID must equal the item's performer OID. With both keys null, no performer check
        // is made.
        if (tUserKey != null && !user(tUserKey).getOID().equals(tWorkItem.getPerformerOID())) {
            throw new ServiceException("User " + tUserKey + " does not perform work item " + tWorkItem.getName() + ".");
        }
        try {
            // The data and comments are written before the work item completes, so the dispatcher
            // works with the values of this submission.
            putRelevantData(tWorkItem.getContext(), pValues);
            if (pWorkItem.getExecutiveComment() != null) {
                tWorkItem.setExecutiveComment(pWorkItem.getExecutiveComment());
            }
            if (pWorkItem.getSignedComment() != null) {
                tWorkItem.setSignedComment(pWorkItem.getSignedComment());
            }
            changeState(tWorkItem, WorkItemStateType.COMPLETED_STATE);
            ParticipantActivityInstance tActivity = tWorkItem.getContainer();
            // Example: three assignees with one item each under FOR_EACH. The first two
            // submissions return here with only their own items completed, and the third carries
            // the activity on.
            if (MultiUserMode.FOR_EACH.equals(tActivity.getDefinition().getMultiUserMode())
                && !tActivity.fetchRunningWorkItems().isEmpty()) {
                return;
            }
            if (tActivity.getComeBackActivityInstOID() != null) {
                // The activity is completed with its other running work items terminated. The
                // instance it must return to is the one that sent the process back, whose
                // definition is dispatched again to its former performers.
                closeActivity(tActivity, WorkItemStateType.TERMINATED_STATE, ActivityInstanceStateType.COMPLETED_STATE, null);
                ActivityInstance tBack = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class,
                    tActivity.getComeBackActivityInstOID(), LockType.NOLOCK);
                redispatch(tActivity.getContainer(), tBack.getDefinition(), performers(tBack));
            } else {
                // Without a come-back, the dispatcher completes the activity with the container's
                // default assignment type and moves the process on.
                ServiceLocator.getInstance().getProcessDispatcherLocal().completeActivity(tActivity,
                    tActivity.getContainer().getDefaultAssignmentType(), false, pReceptorData, pValues);
            }
        } catch (CannotParserParticipantException e) {
            // Marking rollback-only keeps the completed work item and the written data from being
            // committed when no next assignee could be resolved.
            ctx.setRollbackOnly();
            throw e;
        } catch (CannotParserRelationalManException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    /**
     * Submits the work item after adding, behind its activity, one activity for each participant
     * (user OID or id), performed one after another.
     */
    public void oneByOneForwardDispatchActivity(WorkItemForPerformDTO pWorkItem, List pParticipants, Map pValues)
        throws WorkItemNotRunningException, WorkItemAlreadyRunningException, ServiceException,
        CannotParserRelationalManException, CannotParserParticipantException {
        WorkItem tWorkItem = runningWorkItem(pWorkItem.getOID());
        try {
            // Activities are added behind this work item's activity (posterior adding), one per
            // user. Each user is a separate entry, so they run one after another, before the item
            // is submitted as usual.
            addActivities(tWorkItem.getContext().getContainer(), tWorkItem.getContainer().getDefinitionId(),
                new ArrayList(users(pParticipants)), null, false);
        } catch (CannotAddCustomActToMustComeBackActException e) {
            // The refusal to add behind an activity that must come back becomes a plain
            // ServiceException.
            throw new ServiceException(e.getMessage(), e);
        }
        forwardDispatchActivityForNewTransaction(pWorkItem, null, null, pValues);
    }

    public Map forwardDispatchActivities(List pWorkItems) {
        return forwardDispatchActivities(pWorkItems, null);
    }

    /** Submits each work item in a transaction of its own. */
    public Map forwardDispatchActivities(List pWorkItems, Map pValues) {
        // The result maps each failed work item's OID to the innermost message of its failure, and
        // it is empty when all succeed.
        Map tFailures = new LinkedHashMap();
        for (Iterator tIter = pWorkItems.iterator(); tIter.hasNext();) {
            WorkItemForPerformDTO tWorkItem = (WorkItemForPerformDTO) tIter.next();
            try {
                // Calling through self() rather than this lets the container apply the transaction
                // attribute of the single-item method, so one failure does not undo the others.
                self().forwardDispatchActivityForNewTransaction(tWorkItem, null, null, pValues);
            } catch (Exception e) {
                tFailures.put(tWorkItem.getOID(), reason(e));
            }
        }
        return tFailures;
    }

    // ------------------------------------------------------------------ reassigning

    /**
     * Hands an assignment to the user; the work item keeps a record of who had it. A running work
     * item goes on with the new assignee as performer.
     */
    public void reassignWorkItem(User pUser, WorkAssignment pWorkAssignment, ReassignmentType pType, String pReason)
        throws ServiceException {
        // The assignment and the user are both loaded again by OID. This path checks no activity
        // authority; reassign only refuses closed items and users who are already assignees.
        WorkAssignment tAssignment = (WorkAssignment) RuntimeSupport.load(WorkAssignment.class, pWorkAssignment.getOID(),
            LockType.WRITE);
        try {
            reassign(tAssignment, user(pUser.getOID()), pType, pReason, false);
        } catch (WorkItemAlreadyClosedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void directReassignWorkItem(String pWorkItemOid, String pFromUserId, String pToUserId, String pRemark)
        throws WorkItemAlreadyClosedException, ServiceException {
        // A plain hand-over by the assignee, with no owner change and no notice.
        byAssignee(pWorkItemOid, pFromUserId, pToUserId, pRemark, false, false);
    }

    /**
     * The assignee pUserId hands his assignment to pTargetUserId; with pNotify he keeps a notice of
     * it. pOUoid and pReceptorData are not needed to reassign.
     */
    public void directReassignWorkItemForNewTransaction(String pWorkItemOid, String pUserId, String pTargetUserId,
        String pOUoid, boolean pNotify, List pReceptorData) throws WorkItemAlreadyClosedException, ServiceException {
        // The remark is null on this path; pOUoid and pReceptorData are not used.
        byAssignee(pWorkItemOid, pUserId, pTargetUserId, null, false, pNotify);
    }

    public void directChangeWorkItemOwner(String pWorkItemOid, String pFromUserId, String pToUserId, String pRemark)
        throws WorkItemAlreadyClosedException, ServiceException {
        // Changing the owner needs ALL or ONLY_REASSIGN_AND_CHANGE_OWNER on the activity.
        byAssignee(pWorkItemOid, pFromUserId, pToUserId, pRemark, true, false);
    }

    /**
     * An assignee hands his assignment over, as far as the activity lets him: not at all when it is
     * unreassignable, only to one of his substitutes (default ones, or those for the process
     * package) when so restricted; changing the owner needs the change-owner authority.
     */
    private void byAssignee(String pWorkItemOid, String pFromUserId, String pToUserId, String pRemark,
        boolean pChangeOwner, boolean pNotify) throws WorkItemAlreadyClosedException {
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        checkOpen(tWorkItem);
        User tFrom = user(pFromUserId);
        User tTo = user(pToUserId);
        // The giver must hold a non-notice assignment of the item; otherwise a ServiceException is
        // thrown before any rights are checked.
        WorkAssignment tAssignment = assignmentOf(tWorkItem, tFrom);
        ManualReassignType tAllowed = tWorkItem.getContainer().getManualReassignType();
        // Either of these types lets an assignee change the owner, and it also lets him hand his
        // work to anyone, not just his substitutes.
        boolean tMayChangeOwner = ManualReassignType.ALL.equals(tAllowed)
            || ManualReassignType.ONLY_REASSIGN_AND_CHANGE_OWNER.equals(tAllowed);
        // A change of owner is refused without those two types. A plain hand-over is refused when
        // the type is null or UNREASSIGNABLE, and under any other type when the target is not a
        // substitute. For example, ONLY_REASSIGN_AND_CHANGE_OWNER lets U hand his work to any
        // user.
        if (pChangeOwner ? !tMayChangeOwner : tAllowed == null || ManualReassignType.UNREASSIGNABLE.equals(tAllowed)
            || !tMayChangeOwner && !isSubstitute(tFrom, tTo, tWorkItem)) {
            throw new ServiceException("Activity " + tWorkItem.getName() + " does not let " + tFrom.getId()
                + (pChangeOwner ? " change the owner of his work to " : " hand his work to ") + tTo.getId() + ".");
        }
        reassign(tAssignment, tTo, pChangeOwner ? ReassignmentType.ASSIGNEE_CHANGE_OWNER_REASSIGN
            : ReassignmentType.ASSIGNEE_DIRECT_REASSIGN, pRemark, pNotify);
    }

    private boolean isSubstitute(User pUser, User pSubstitute, WorkItem pWorkItem) {
        // Default substitutes count for every process. Process substitutes count only when their
        // package id equals the id of the package of the work item's context.
        for (Iterator tIter = pUser.getDefaultSubstituteDefinitions().iterator(); tIter.hasNext();) {
            if (pSubstitute.getOID().equals(((DefaultSubstituteDefinition) tIter.next()).getSubstituteOID())) {
                return true;
            }
        }
        String tPackageId = pWorkItem.getContext().getProcessPackage().getId();
        for (Iterator tIter = pUser.getProcessSubstituteDefinitions().iterator(); tIter.hasNext();) {
            ProcessSubstituteDefinition tDefinition = (ProcessSubstituteDefinition) tIter.next();
            if (pSubstitute.getOID().equals(tDefinition.getSubstituteOID())
                && tPackageId.equals(tDefinition.getProcessPackageId())) {
                return true;
            }
        }
        return false;
    }

    public void directRegetWorkItem(String pWorkItemOid, String pUserId, String pRemark)
        throws WorkItemAlreadyClosedException, ServiceException {
        directRegetWorkItemForNewTransaction(pWorkItemOid, pUserId, pRemark, null);
    }

    /**
     * A user gets back the assignment he handed over (the latest record of his; not one taken
     * back from him), from whoever holds it now. pReceptorData is not needed.
     */
    public void directRegetWorkItemForNewTransaction(String pWorkItemOid, String pUserId, String pReason,
        List pReceptorData) throws WorkItemAlreadyClosedException, ServiceException {
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        checkOpen(tWorkItem);
        User tUser = user(pUserId);
        ReassignWorkItemAuditData tLatest = null;
        // Only records where the user was the old assignee and the assignment OID is known count,
        // and a record made by a reget never does. Ties in created time go to the record met
        // later.
        for (Iterator tIter = tWorkItem.getReassignWorkItemRecords().iterator(); tIter.hasNext();) {
            ReassignWorkItemAuditData tRecord = (ReassignWorkItemAuditData) tIter.next();
            // Example: U hands to V at t1, and V hands to W at t2. U's record from t1 is found,
            // and the same assignment, now held by W, goes back to U. W cannot reget it from U
            // afterwards, because U's reget record does not count.
            if (tUser.getOID().equals(tRecord.getOldAssigneeOID()) && tRecord.getWorkAssignmentOID() != null
                && !ReassignmentType.ASSIGNEE_DIRECT_REGET.equals(tRecord.getReassignmentType())
                && (tLatest == null || !tRecord.getCreatedTime().before(tLatest.getCreatedTime()))) {
                tLatest = tRecord;
            }
        }
        if (tLatest == null) {
            throw new ServiceException("User " + tUser.getId() + " handed no assignment of work item "
                + tWorkItem.getName() + " over; there is nothing to get back.");
        }
        // The record points to the assignment itself, which reassign changes in place, so it is
        // the same assignment whoever holds it now.
        WorkAssignment tAssignment = (WorkAssignment) RuntimeSupport.load(WorkAssignment.class,
            tLatest.getWorkAssignmentOID(), LockType.WRITE);
        reassign(tAssignment, tUser, ReassignmentType.ASSIGNEE_DIRECT_REGET, pReason, false);
    }

    public void managementReassignWorkItem(String pWorkItemOid, String pFromUser, String pToUser, String pRemark)
        throws WorkItemAlreadyClosedException, ServiceException, CannotParserResponsibleException {
        // Without a manager OID, the record says an administrator did it; no authority of the
        // activity is checked.
        byManagement(pWorkItemOid, pFromUser, pToUser, null, pRemark, false, false);
    }

    /**
     * Management hands the assignment of pUserId to pTargetUserId: an administrator, or with
     * pManagerOid the manager of a unit above the assignee. pOUoid and pReceptorData are not needed.
     */
    public void managementReassignWorkItemForNewTransaction(String pWorkItemOid, String pUserId, String pTargetUserId,
        String pOUoid, String pManagerOid, boolean pNotify, List pReceptorData)
        throws WorkItemAlreadyClosedException, ServiceException, CannotParserResponsibleException {
        // A manager OID makes this a responsible's reassignment, which is allowed only when that
        // manager manages a unit of the giver or a unit above one.
        byManagement(pWorkItemOid, pUserId, pTargetUserId, pManagerOid, null, false, pNotify);
    }

    public void managementChangeWorkItemOwner(String pWorkItemOid, String pFromUser, String pToUser, String pRemark)
        throws WorkItemAlreadyClosedException, ServiceException, CannotParserResponsibleException {
        byManagement(pWorkItemOid, pFromUser, pToUser, null, pRemark, true, false);
    }

    /**
     * Reassigns each BatchReassignElement (work item, original performer, acceptor, comment); an
     * element without acceptor goes to pUserId.
     */
    public Map managementReassignWorkItems(String pUserId, List pElements) {
        return batchByManagement(pUserId, pElements, false);
    }

    public Map managementChangeWorkItemsOwner(String pUserId, List pElements) {
        return batchByManagement(pUserId, pElements, true);
    }

    /** Each element is checked before anything is changed, so a refused one leaves nothing behind. */
    private Map batchByManagement(String pUserId, List pElements, boolean pChangeOwner) {
        // The elements run in this call's own transaction, not one each. A failing element is
        // recorded under its work item OID, and the loop goes on.
        Map tFailures = new LinkedHashMap();
        for (Iterator tIter = pElements.iterator(); tIter.hasNext();) {
            BatchReassignElement tElement = (BatchReassignElement) tIter.next();
            try {
                // An element without an acceptor goes to pUserId.
                byManagement(tElement.getWorkItemOID(), tElement.getOriginalPerformerOID(),
                    tElement.getAcceptorOID() != null ? tElement.getAcceptorOID() : pUserId, null, tElement.getComment(),
                    pChangeOwner, false);
            } catch (Exception e) {
                tFailures.put(tElement.getWorkItemOID(), reason(e));
            }
        }
        return tFailures;
    }

    private void byManagement(String pWorkItemOid, String pFromUser, String pToUser, String pManagerOid,
        String pRemark, boolean pChangeOwner, boolean pNotify)
        throws WorkItemAlreadyClosedException, CannotParserResponsibleException {
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        checkOpen(tWorkItem);
        User tFrom = user(pFromUser);
        // The giver must hold a non-notice assignment. Unlike byAssignee, the activity's manual
        // reassign type is not consulted here.
        WorkAssignment tAssignment = assignmentOf(tWorkItem, tFrom);
        User tTo = user(pToUser);
        ReassignmentType tType = pChangeOwner ? ReassignmentType.ADMINISTRATOR_CHANGE_OWNER_REASSIGN
            : ReassignmentType.ADMINISTRATOR_DIRECT_REASSIGN;
        if (pManagerOid != null) {
            // A manager who fails the check gives a CannotParserResponsibleException that carries
            // the process definition id and process name.
            if (!isManagerOf(pManagerOid, tFrom)) {
                ProcessInstance tProcess = tWorkItem.getContext().getContainer();
                throw new CannotParserResponsibleException(tProcess.getProcessDefinitionId(), tProcess.getName(),
                    new ServiceException("User " + pManagerOid + " manages no unit of " + tFrom.getId() + "."));
            }
            // The reassignment type changes only after the manager check has passed.
            tType = pChangeOwner ? ReassignmentType.RESPONSIBLE_CHANGE_OWNER_REASSIGN
                : ReassignmentType.RESPONSIBLE_DIRECT_REASSIGN;
        }
        reassign(tAssignment, tTo, tType, pRemark, pNotify);
    }

    /** Whether the manager manages a unit the user works in, or a unit above it. */
    private boolean isManagerOf(String pManagerOid, User pUser) {
        for (Iterator tIter = pUser.getOccupiedFunctions().iterator(); tIter.hasNext();) {
            String tUnitOID = ((Function) tIter.next()).getOrganizationUnitOID();
            // Example: the user works in unit T under D under C, and the manager of C matches at
            // the third step. Units are loaded without a lock, and a function without a unit OID
            // is skipped.
            for (int i = 0; tUnitOID != null && i < MAX_UNIT_DEPTH; i++) {
                OrganizationUnit tUnit = (OrganizationUnit) RuntimeSupport.load(OrganizationUnit.class, tUnitOID,
                    LockType.NOLOCK);
                if (pManagerOid.equals(tUnit.getManagerOID())) {
                    return true;
                }
                tUnitOID = tUnit.getSuperUnitOID();
            }
        }
        return false;
    }

    /**
     * Hands an assignment to another user and records it. The first hand-over makes the former
     * assignee the work item's owner; a change of owner makes the new one the owner.
     */
    private void reassign(WorkAssignment pAssignment, User pTo, ReassignmentType pType, String pReason, boolean pNotify)
        throws WorkItemAlreadyClosedException {
        WorkItem tWorkItem = pAssignment.getWorkItem();
        // Checked again because reassignWorkItem and the reget come here without checking whether
        // the item is open.
        checkOpen(tWorkItem);
        IAssignee tOld = pAssignment.getAssignee();
        // Refused when the target already holds this assignment or another non-notice assignment
        // of the item. A user who holds only a notice can still receive it.
        if (tOld.getOID().equals(pTo.getOID()) || findAssignment(tWorkItem, pTo.getOID(), false) != null) {
            throw new ServiceException("User " + pTo.getId() + " is already an assignee of work item "
                + tWorkItem.getName() + ".");
        }
        // The work item is locked before its record is made, because the record, the performer and
        // the owner all change on it.
        RuntimeSupport.lock(tWorkItem);
        ReassignWorkItemAuditData tRecord = null;
        try {
            tRecord = tWorkItem.newReassignWorkItemRecord();
        } catch (DomainException e) {
            throw new ServiceException("Cannot record the reassignment of work item " + tWorkItem.getOID() + ".", e);
        }
        // The old assignee is read before the assignment changes below; afterwards only the record
        // keeps who had it.
        tRecord.setOldAssigneeOID(tOld.getOID());
        tRecord.setOldAssigneeId(tOld.getId());
        tRecord.setOldAssigneeName(tOld.getName());
        tRecord.setNewAssigneeOID(pTo.getOID());
        tRecord.setNewAssigneeId(pTo.getId());
        tRecord.setNewAssigneeName(pTo.getName());
        tRecord.setReassignmentType(pType);
        tRecord.setComment(pReason);
        // The assignment OID lets directRegetWorkItemForNewTransaction find this assignment again
        // later.
        tRecord.setWorkAssignmentOID(pAssignment.getOID());
        RuntimeSupport.create(tRecord);
        if (pNotify && tOld instanceof User) {
            // The event fires before the assignment changes, so pAssignment still names the old
            // assignee when the handler receives it. Only a User as old assignee gets it.
            ServiceLocator.getInstance().getActivityEventHandlerLocal().beSubstituted(
                new ActivityEvent(this, tWorkItem.getContainer()), pTo, pAssignment);
        }
        RuntimeSupport.lock(pAssignment);
        pAssignment.setAssignee(pTo);
        pAssignment.setAssigneeOID(pTo.getOID());
        // The performer follows the assignment only when the old assignee was performing, so a
        // not-started item has no performer carried over.
        if (tOld.getOID().equals(tWorkItem.getPerformerOID())) {
            tWorkItem.setPerformer(pTo);
            tWorkItem.setPerformerOID(pTo.getOID());
        }
        // Example: the first plain hand-over from U to V makes U the owner, and a later one from V
        // to W leaves U as owner. A change of owner to X always makes X the owner.
        if (ReassignmentType.ASSIGNEE_CHANGE_OWNER_REASSIGN.equals(pType)
            || ReassignmentType.ADMINISTRATOR_CHANGE_OWNER_REASSIGN.equals(pType)
            || ReassignmentType.RESPONSIBLE_CHANGE_OWNER_REASSIGN.equals(pType)) {
            tWorkItem.setOwnerOID(pTo.getOID());
        } else if (tWorkItem.getOwnerOID() == null) {
            tWorkItem.setOwnerOID(tOld.getOID());
        }
        if (pNotify) {
            // The notice goes to the old assignee, whatever kind of assignee he is, with the
            // BE_SUBSTITUTED type.
            notice(tWorkItem, tOld, NoticeType.BE_SUBSTITUTED);
        }
    }

    // ------------------------------------------------------------------ notices

    public void forwardWorkItem(String pWorkItemOid, Collection pUsers, NoticeType pNoticeType) throws ServiceException {
        forwardWorkItemForNewTransaction(pWorkItemOid, pUsers, pNoticeType, null, null);
    }

    public void forwardWorkItem(String pWorkItemOid, Collection pUsers, NoticeType pNoticeType, String pRemark)
        throws ServiceException {
        forwardWorkItemForNewTransaction(pWorkItemOid, pUsers, pNoticeType, null, pRemark);
    }

    public void forwardWorkItemForNewTransaction(String pWorkItemOid, Collection pUsers, NoticeType pNoticeType,
        List pReceptorData) throws ServiceException {
        forwardWorkItemForNewTransaction(pWorkItemOid, pUsers, pNoticeType, pReceptorData, null);
    }

    /**
     * Sends the users (OIDs, ids or users) a notice of the work item: an unread notice assignment
     * (public forwarding when no type is given). A user who has a notice of it already has it
     * unread again. Public and private forwarding need the activity's notice authority.
     */
    public void forwardWorkItemForNewTransaction(String pWorkItemOid, Collection pUsers, NoticeType pNoticeType,
        List pReceptorData, String pComment) throws ServiceException {
        // There is no open check here, so a notice can be sent for a work item in any state.
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        NoticeType tType = pNoticeType == null ? NoticeType.PUBLIC_FORWARDING : pNoticeType;
        int tAuthority = tWorkItem.getContainer().getNoticeAuthority();
        // The authority is a bit mask. For example, an activity with only the public bit allows
        // public forwarding and refuses private forwarding. Notice types other than these two are
        // not checked.
        if (NoticeType.PUBLIC_FORWARDING.equals(tType) && (tAuthority & ActivityDefinition.PUBLIC_NOTICE_AUTHORITY) == 0
            || NoticeType.PRIVATE_FORWARDING.equals(tType)
            && (tAuthority & ActivityDefinition.PRIVATE_NOTICE_AUTHORITY) == 0) {
            throw new ServiceException("Activity " + tWorkItem.getName() + " allows no notice of type " + tType + ".");
        }
        // The users are resolved with blank keys dropped. An unknown key throws after the users
        // before it already got their notices in this transaction.
        for (Iterator tIter = users(pUsers).iterator(); tIter.hasNext();) {
            notice(tWorkItem, (User) tIter.next(), tType);
        }
        // The comment is only logged; it is not stored on the notices.
        if (pComment != null && getLog().isInfoEnabled()) {
            getLog().info("Work item " + pWorkItemOid + " forwarded to " + pUsers + ": " + pComment);
        }
    }

    private void notice(WorkItem pWorkItem, IAssignee pReceiver, NoticeType pType) {
        WorkAssignment tNotice = findAssignment(pWorkItem, pReceiver.getOID(), true);
        // Setting the view count back to 0 makes an existing notice count as unread again, and its
        // type is replaced. No second notice assignment is made for the same user.
        if (tNotice != null) {
            RuntimeSupport.lock(tNotice);
            tNotice.setViewTimes(0);
            tNotice.setNoticeType(pType);
            return;
        }
        // A new notice is a NORMAL assignment flagged as a notice. It is added to the work item
        // before it is created.
        tNotice = new WorkAssignment(pWorkItem, pReceiver, AssignmentType.NORMAL);
        tNotice.setAssigneeOID(pReceiver.getOID());
        tNotice.setWorkItemOID(pWorkItem.getOID());
        tNotice.setIsNotice(true);
        tNotice.setNoticeType(pType);
        pWorkItem.addAssignment(tNotice);
        RuntimeSupport.create(tNotice);
    }

    // ------------------------------------------------------------------ terminating

    public void terminateProcess(WorkItemForPerformDTO pWorkItem) throws WorkItemAlreadyClosedException,
        WorkItemAlreadyRunningException, ServiceException, WorkItemIsExecutionException {
        terminateProcessForNewTransaction(pWorkItem, null);
    }

    /**
     * The performer (the DTO's) of a work item terminates its process: every open activity and
     * work item of it (and of its blocks and sub-processes) is terminated, the DTO's comment kept,
     * and the action after termination runs. A work item being executed, or performed by someone
     * else, cannot be used. pReceptorData is not needed.
     */
    public void terminateProcessForNewTransaction(WorkItemForPerformDTO pWorkItem, List pReceptorData)
        throws WorkItemAlreadyClosedException, WorkItemAlreadyRunningException, WorkItemIsExecutionException,
        ServiceException {
        WorkItem tWorkItem = loadWorkItem(pWorkItem.getOID());
        // Checked before checkOpen, which counts the execution state as closed and would otherwise
        // report the item as already closed.
        if (WorkItemStateType.EXECUTION_STATE.equals(tWorkItem.getCurrentState())) {
            throw new WorkItemIsExecutionException("Work item " + tWorkItem.getName() + " is being executed.");
        }
        checkOpen(tWorkItem);
        // Without a performer in the DTO, no user is checked, and the process is terminated with
        // nobody named as terminator.
        User tUser = pWorkItem.getPerformerOID() == null ? null : user(pWorkItem.getPerformerOID());
        if (tUser != null) {
            // A user other than the current performer gets WorkItemAlreadyRunningException. If no
            // one performs the item yet, the user must still be an assignee.
            if (tWorkItem.getPerformerOID() != null && !tUser.getOID().equals(tWorkItem.getPerformerOID())) {
                throw new WorkItemAlreadyRunningException("Work item " + tWorkItem.getName() + " is performed by "
                    + tWorkItem.getPerformerOID() + ".");
            }
            checkAssignee(tWorkItem, tUser);
        }
        if (pWorkItem.getExecutiveComment() != null) {
            // The comment is kept on the work item and also passed on as the termination remark.
            RuntimeSupport.lock(tWorkItem);
            tWorkItem.setExecutiveComment(pWorkItem.getExecutiveComment());
        }
        terminate(tWorkItem.getContext().getContainer(), tUser, pWorkItem.getExecutiveComment());
    }

    /**
     * Terminates the process with the serial number, for its requester or an assignee of one of
     * its open work items (whose comment becomes the remark).
     */
    public void terminatedProcessForSerialNo(String pProcessSN, String pRemark, String pUserId) throws ServiceException,
        WorkItemAlreadyRunningException, WorkItemAlreadyClosedException, WorkItemIsExecutionException {
        ProcessInstance tProcess = processBySerialNumber(pProcessSN);
        User tUser = user(pUserId);
        // Anyone with an open work item in the process may terminate it; without one, only the
        // requester may.
        WorkItem tOwn = openWorkItemOf(tProcess, tUser);
        if (tOwn == null && !tUser.getOID().equals(tProcess.getRequesterOID())) {
            throw new ServiceException("User " + tUser.getId() + " may not terminate process " + pProcessSN + ".");
        }
        // The remark goes on the user's own work item only when he has one.
        if (tOwn != null && pRemark != null) {
            RuntimeSupport.lock(tOwn);
            tOwn.setExecutiveComment(pRemark);
        }
        terminate(tProcess, tUser, pRemark);
    }

    /** Terminates the process of each work item in a transaction of its own. */
    public Map terminateProcesses(List pWorkItems) {
        Map tFailures = new LinkedHashMap();
        for (Iterator tIter = pWorkItems.iterator(); tIter.hasNext();) {
            WorkItemForPerformDTO tWorkItem = (WorkItemForPerformDTO) tIter.next();
            try {
                // Each process is terminated in its own transaction through the local interface;
                // failures map the work item OID to their reason.
                self().terminateProcessForNewTransaction(tWorkItem, null);
            } catch (Exception e) {
                tFailures.put(tWorkItem.getOID(), reason(e));
            }
        }
        return tFailures;
    }

    /** Terminates a process; the requester is told who terminated it (pBy) and the remark (pOpinion). */
    private void terminate(ProcessInstance pProcess, IAssignee pBy, String pOpinion) {
        // Terminating a closed process is refused. Child processes are checked before this is
        // called for them, so the check matters for the top-level call.
        if (pProcess.isClosed()) {
            throw new ServiceException("Process " + pProcess.getSerialNumber() + " is closed already.");
        }
        // All open steps, and the blocks and sub-processes below them, are closed before the
        // process's own state changes.
        terminateSteps(pProcess);
        RuntimeSupport.lock(pProcess);
        try {
            pProcess.changeState(ProcessInstanceStateType.TERMINATED_STATE);
        } catch (DomainException e) {
            throw new ServiceException("Cannot terminate process " + pProcess.getSerialNumber() + ".", e);
        }
        RuntimeSupport.saveHistories(pProcess.getTempHistories());
        getLog().info("Process instance " + pProcess.getSerialNumber() + " terminated.");
        // Child processes terminated from terminateSteps reach this with a null terminator and
        // remark.
        ServiceLocator.getInstance().getProcessEventHandlerLocal().terminated(new ProcessEvent(this, pProcess), pBy, pOpinion);
    }

    private void terminateSteps(IActivityInstanceContainer pContainer) {
        // Closed steps are skipped. A block has its inner steps closed before the block itself,
        // and a sub-flow has its open child processes terminated before the sub-flow step closes.
        for (Iterator tIter = new ArrayList(stepsOf(pContainer)).iterator(); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            if (tStep.getCurrentState().isClosed()) {
                continue;
            }
            if (tStep instanceof BlockActivityInstance) {
                terminateSteps((BlockActivityInstance) tStep);
            } else if (tStep instanceof SubFlowActivityInstance) {
                for (Iterator tChildren = ((SubFlowActivityInstance) tStep).iteratorProcessInstances(); tChildren.hasNext();) {
                    ProcessInstance tChild = (ProcessInstance) tChildren.next();
                    if (!tChild.isClosed()) {
                        terminate(tChild, null, null);
                    }
                }
            }
            // Every step gets the TERMINATE_PROCESS reason, and its running work items go to the
            // TERMINATED state.
            closeActivity(tStep, WorkItemStateType.TERMINATED_STATE, ActivityInstanceStateType.TERMINATED_STATE,
                ActivityInstTerminateReasonType.TERMINATE_PROCESS);
        }
    }

    // ------------------------------------------------------------------ sending back

    public void reexecuteActivity(WorkItemForPerformDTO pWorkItem, ReexecuteActivityType pType)
        throws WorkItemAlreadyClosedException, ServiceException, CannotParserRelationalManException,
        CannotParserParticipantException, ReexecuteLoopException {
        reexecuteActivityForNewTransaction(pWorkItem, pType, null);
    }

    /**
     * Sends the process back from the DTO's open work item to the activity instance it names
     * (getReexecActivityInstOID), else to the latest passed activity leading to this one.
     */
    public void reexecuteActivityForNewTransaction(WorkItemForPerformDTO pWorkItem, ReexecuteActivityType pType,
        List pReceptorData) throws WorkItemAlreadyClosedException, CannotParserRelationalManException,
        CannotParserParticipantException, ServiceException, ReexecuteLoopException {
        WorkItem tWorkItem = loadWorkItem(pWorkItem.getOID());
        checkOpen(tWorkItem);
        // The performer check is made only when the DTO names one.
        if (pWorkItem.getPerformerOID() != null) {
            checkAssignee(tWorkItem, user(pWorkItem.getPerformerOID()));
        }
        // A named target is loaded without a lock. Otherwise previous() picks the newest completed
        // instance among the activities with a transition into this one.
        ActivityInstance tTarget = pWorkItem.getReexecActivityInstOID() != null
            ? (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pWorkItem.getReexecActivityInstOID(),
                LockType.NOLOCK) : previous(tWorkItem.getContainer());
        try {
            reexecute(tWorkItem, tTarget, pType, pWorkItem.getExecutiveComment(), pReceptorData);
        } catch (CannotParserParticipantException e) {
            // Rolls back the closed work item and activity when the activity sent back to cannot
            // be given to anyone.
            ctx.setRollbackOnly();
            throw e;
        } catch (CannotParserRelationalManException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    public void reexecuteActivity(String pProcessOid, String pActivityDefId, String pRemark,
        ReexecuteActivityType pType, String pUserId) {
        reexecuteActivity(pProcessOid, pActivityDefId, pRemark, pType, pUserId, null);
    }

    /**
     * The user sends the process back from his open work item to the latest passed instance of the
     * activity; the remark (with pErrMessage after it) becomes the work item's comment.
     */
    public void reexecuteActivity(String pProcessOid, String pActivityDefId, String pRemark,
        ReexecuteActivityType pType, String pUserId, String pErrMessage) {
        // The process is write-locked, and the user's open work item is the first one found for
        // him in it.
        ProcessInstance tProcess = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessOid, LockType.WRITE);
        WorkItem tWorkItem = openWorkItemOf(tProcess, user(pUserId));
        if (tWorkItem == null) {
            throw new ServiceException("User " + pUserId + " has no open work item in process " + tProcess.getSerialNumber() + ".");
        }
        // The target is searched in the container of the work item's activity, so inside a block
        // the block's steps are searched.
        ActivityInstance tTarget = latestCompleted(tWorkItem.getContainer().getContainer(), pActivityDefId);
        if (tTarget == null) {
            throw new ServiceException("Activity " + pActivityDefId + " was not passed in process "
                + tProcess.getSerialNumber() + "; the process cannot go back to it.");
        }
        // Example: remark "check amounts" with error "field missing" gives "check amounts field
        // missing". A null remark gives just the error, and a null error gives just the remark.
        String tComment = pErrMessage == null ? pRemark : (pRemark == null ? "" : pRemark + " ") + pErrMessage;
        try {
            reexecute(tWorkItem, tTarget, pType, tComment, null);
        } catch (Exception e) {
            ctx.setRollbackOnly();
            throw e instanceof ServiceException ? (ServiceException) e : new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Closes the work item (REEXECUTE, pointing at the target) and its activity and dispatches the
     * target activity again. FOLLOW_DEFINITION goes on from there as defined; COME_BACK_AS_BEFORE
     * gives the target to its former performers and COME_BACK_AS_NEW to its participants anew,
     * and both come back to this activity afterwards. What may be asked is the activity's
     * AskActivityReexecuteType; without a type its default is taken.
     */
    private void reexecute(WorkItem pWorkItem, ActivityInstance pTarget, ReexecuteActivityType pType, String pComment,
        List pReceptorData) throws ReexecuteLoopException, CannotParserRelationalManException,
        CannotParserParticipantException {
        ParticipantActivityInstance tActivity = pWorkItem.getContainer();
        AskActivityReexecuteType tAllowed = tActivity.getAbleToAskActivityReexecuteType();
        boolean tFollowDefault = AskActivityReexecuteType.FOLLOW_DEFINITION_COMEBACK.equals(tAllowed)
            || AskActivityReexecuteType.FREE_REEXECUTE_DEFAULT_FOLLOW_DEFINITION_COMEBACK.equals(tAllowed);
        // Without a type, FOLLOW_DEFINITION is taken when the activity allows
        // FOLLOW_DEFINITION_COMEBACK or its free variant with that default, and
        // COME_BACK_AS_BEFORE otherwise.
        ReexecuteActivityType tType = pType != null ? pType : tFollowDefault ? ReexecuteActivityType.FOLLOW_DEFINITION
            : ReexecuteActivityType.COME_BACK_AS_BEFORE;
        boolean tFollow = ReexecuteActivityType.FOLLOW_DEFINITION.equals(tType);
        // A null type or DENIED refuses everything. FOLLOW_DEFINITION_COMEBACK allows only
        // FOLLOW_DEFINITION, DIRECTLY_COMEBACK allows only the come-back types, and any other
        // allowed type lets every type through.
        if (tAllowed == null || AskActivityReexecuteType.DENIED.equals(tAllowed)
            || AskActivityReexecuteType.FOLLOW_DEFINITION_COMEBACK.equals(tAllowed) && !tFollow
            || AskActivityReexecuteType.DIRECTLY_COMEBACK.equals(tAllowed) && tFollow) {
            throw new ServiceException("Activity " + tActivity.getDefinitionId() + " does not let the process go back ("
                + tType + ").");
        }
        // Going back to an instance of the same activity is refused with a map from this
        // activity's OID to the target's OID.
        if (pTarget.getDefinitionId().equals(tActivity.getDefinitionId())) {
            Map tLoop = new LinkedHashMap();
            tLoop.put(tActivity.getOID(), pTarget.getOID());
            throw new ReexecuteLoopException("Activity " + tActivity.getDefinitionId() + " cannot send the process back to itself.",
                tLoop);
        }
        // The target must be completed, be in the same container, and lead on to this activity
        // through transitions.
        checkPassed(pTarget, tActivity);
        RuntimeSupport.lock(pWorkItem);
        pWorkItem.setExecutiveComment(pComment);
        pWorkItem.setReexecActivityInstOID(pTarget.getOID());
        // The work item records the comment and the target before it goes to the REEXECUTE state;
        // the activity's other running items are terminated.
        changeState(pWorkItem, WorkItemStateType.REEXECUTE_STATE);
        closeActivity(tActivity, WorkItemStateType.TERMINATED_STATE, ActivityInstanceStateType.TERMINATED_STATE,
            ActivityInstTerminateReasonType.REEXECUTE_ACTIVITY_INST);
        // COME_BACK_AS_BEFORE uses the target's former performers. The other types pass
        // pReceptorData, and a null or empty list lets the dispatcher resolve the participants.
        List tReceptors = ReexecuteActivityType.COME_BACK_AS_BEFORE.equals(tType) ? performers(pTarget) : pReceptorData;
        ActivityInstance tAgain = redispatch(tActivity.getContainer(), pTarget.getDefinition(), tReceptors);
        // The new instance remembers this activity's OID. When it is submitted,
        // forwardDispatchActivityForNewTransaction sends the process back here. A route gives no
        // instance to mark.
        if (!tFollow && tAgain != null) {
            RuntimeSupport.lock(tAgain);
            tAgain.setComeBackActivityInstOID(tActivity.getOID());
        }
    }

    public void rollbackActivity(String pActivityOid) throws ProcessAlreadyClosedException, ServiceException {
        rollbackActivityForNewTransaction(pActivityOid, null);
    }

    /**
     * Takes the process back to a passed activity instance (its performer takes back what he
     * submitted): the open activities behind it, none of whose work items was taken yet, are closed
     * (their work items ROLLBAKE) and the activity is dispatched again, to pReceptorData or else its
     * former performers.
     */
    public void rollbackActivityForNewTransaction(String pActivityOid, List pReceptorData)
        throws ProcessAlreadyClosedException, ServiceException {
        // The target is loaded without a lock. It must belong to an open process and be completed.
        ActivityInstance tTarget = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pActivityOid,
            LockType.NOLOCK);
        ProcessInstance tProcess = tTarget.getContext().getContainer();
        if (tProcess.isClosed()) {
            throw new ProcessAlreadyClosedException("Process " + tProcess.getSerialNumber() + " is closed.");
        }
        if (!ActivityInstanceStateType.COMPLETED_STATE.equals(tTarget.getCurrentState())) {
            throw new ServiceException("Activity " + tTarget.getDefinitionId() + " was not passed; the process cannot be"
                + " rolled back to it.");
        }
        // These are all activity ids reachable from the target, which is how open steps behind it
        // are recognised.
        Set tBehind = behind(tTarget);
        List tOpen = new ArrayList();
        for (Iterator tIter = stepsOf(tTarget.getContainer()).iterator(); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            if (tStep.getCurrentState().isOpen() && tBehind.contains(tStep.getDefinitionId())) {
                // Any open step behind the target that is not a participant activity, or that is
                // already being performed, stops the whole rollback before anything is closed.
                if (!(tStep instanceof ParticipantActivityInstance)
                    || ActivityInstanceStateType.RUNNING_PERFORMING_STATE.equals(tStep.getCurrentState())) {
                    throw new ServiceException("Activity " + tStep.getDefinitionId() + " is being performed already;"
                        + " the process cannot be rolled back.");
                }
                tOpen.add(tStep);
            }
        }
        if (tOpen.isEmpty()) {
            throw new ServiceException("Nothing after activity " + tTarget.getDefinitionId() + " is open to roll back.");
        }
        try {
            for (Iterator tIter = tOpen.iterator(); tIter.hasNext();) {
                // The open steps are terminated with their running work items in the ROLLBAKE
                // state, and only then is the target dispatched again.
                closeActivity((ActivityInstance) tIter.next(), WorkItemStateType.ROLLBAKE_STATE,
                    ActivityInstanceStateType.TERMINATED_STATE, ActivityInstTerminateReasonType.ROLLBACK_ACTIVITY_INST);
            }
            redispatch(tTarget.getContainer(), tTarget.getDefinition(),
                pReceptorData != null ? pReceptorData : performers(tTarget));
        } catch (CannotParserParticipantException e) {
            // Failures to resolve the assignees of the target become ServiceException.
            throw new ServiceException(e.getMessage(), e);
        } catch (CannotParserRelationalManException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /** The target must be a completed activity of the same container that leads to pFrom's. */
    private void checkPassed(ActivityInstance pTarget, ActivityInstance pFrom) {
        // Example: with A leading to B and B leading to C, a completed A can be the target from C.
        // A target that is still running, or that lies in another block, is refused.
        if (!ActivityInstanceStateType.COMPLETED_STATE.equals(pTarget.getCurrentState())
            || !pTarget.getContainerOID().equals(pFrom.getContainerOID())
            || !behind(pTarget).contains(pFrom.getDefinitionId())) {
            throw new ServiceException("Activity " + pTarget.getDefinitionId() + " was not passed on the way to "
                + pFrom.getDefinitionId() + "; the process cannot go back to it.");
        }
    }

    /** The ids of the activities the transitions of its container lead to from an activity instance's. */
    private static Set behind(ActivityInstance pActivity) {
        Set tRtn = new java.util.HashSet();
        // A breadth-first walk over the transitions of the container of the activity's definition.
        // Example: with A→B, B→C and C→A, starting at A adds B, then C, then A, after which B is
        // already present and the walk ends with {B, C, A}.
        List tFrom = new ArrayList(Collections.singletonList(pActivity.getDefinitionId()));
        while (!tFrom.isEmpty()) {
            String tId = (String) tFrom.remove(0);
            for (Iterator tIter = pActivity.getDefinition().getContainer().iteratorTransitionDefinitions(); tIter.hasNext();) {
                TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
                if (tId.equals(tTransition.getFromActivityDefinitionId())
                    && tRtn.add(tTransition.getToActivityDefinitionId())) {
                    tFrom.add(tTransition.getToActivityDefinitionId());
                }
            }
        }
        return tRtn;
    }

    /** The latest passed activity instance a transition leads from to the activity. */
    private ActivityInstance previous(ParticipantActivityInstance pActivity) {
        ActivityInstance tRtn = null;
        // Each activity with a transition into this one contributes its latest completed instance.
        // The newest by created time wins, and on equal times the first found is kept.
        for (Iterator tIter = pActivity.getDefinition().fetchIncomingTransitionDefinitions().iterator(); tIter.hasNext();) {
            ActivityInstance tSource = latestCompleted(pActivity.getContainer(),
                ((TransitionDefinition) tIter.next()).getFromActivityDefinitionId());
            if (tSource != null && (tRtn == null || tSource.getCreatedTime().after(tRtn.getCreatedTime()))) {
                tRtn = tSource;
            }
        }
        if (tRtn == null) {
            throw new ServiceException("No passed activity leads to " + pActivity.getDefinitionId() + ".");
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ suspending and invoking again

    /** Suspends an open activity and its running work items. */
    public void suspendActivity(ParticipantActivityInstance pActivity) {
        // The activity is reloaded with a write lock. Only its items in the RUNNING state are
        // suspended; not-started items stay as they are.
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) RuntimeSupport.load(
            ParticipantActivityInstance.class, pActivity.getOID(), LockType.WRITE);
        for (Iterator tIter = tActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            if (WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState())) {
                changeState(tWorkItem, WorkItemStateType.SUSPENDED_STATE);
            }
        }
        // The activity is suspended even when none of its items was running; the domain's
        // transition rules decide whether its current state allows it.
        changeState(tActivity, ActivityInstanceStateType.SUSPENDED_STATE);
    }

    /** Resumes a suspended activity; its suspended work items run again. */
    public void resumeActivity(String pActivityOid) throws NotFoundException, ServiceException {
        // find, unlike load, reports a missing activity as the declared NotFoundException.
        resume((ActivityInstance) RuntimeSupport.find(ActivityInstance.class, pActivityOid, LockType.WRITE));
    }

    private void resume(ActivityInstance pActivity) {
        if (!ActivityInstanceStateType.SUSPENDED_STATE.equals(pActivity.getCurrentState())) {
            throw new ServiceException("Activity " + pActivity.getDefinitionId() + " is not suspended but "
                + pActivity.getCurrentState() + ".");
        }
        boolean tPerforming = false;
        // Example: an activity suspended before anyone accepted it has only not-started items, so
        // none is resumed and it goes back to RUNNING_NOT_PERFORMED.
        for (Iterator tIter = pActivity.fetchWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            if (WorkItemStateType.SUSPENDED_STATE.equals(tWorkItem.getCurrentState())) {
                changeState(tWorkItem, WorkItemStateType.RUNNING_STATE);
                tPerforming = true;
            }
        }
        changeState(pActivity, tPerforming ? ActivityInstanceStateType.RUNNING_PERFORMING_STATE
            : ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
    }

    public void redoInvokeActivity(String pActivityOid) throws NotFoundException, ServiceException {
        redoInvokeActivityForNewTransaction(pActivityOid);
    }

    /**
     * The auto agent performs the open work item assigned to it in the activity again (resuming
     * the activity when it was suspended), so its applications are invoked once more.
     */
    public void redoInvokeActivityForNewTransaction(String pActivityOid) throws NotFoundException {
        ActivityInstance tActivity = (ActivityInstance) RuntimeSupport.find(ActivityInstance.class, pActivityOid,
            LockType.WRITE);
        // A suspended activity is resumed first, so its work items are running again when the auto
        // agent's one is looked for.
        if (ActivityInstanceStateType.SUSPENDED_STATE.equals(tActivity.getCurrentState())) {
            resume(tActivity);
        }
        for (Iterator tIter = tActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            // Only a non-notice assignment of the default auto agent counts. The first running
            // item that has one is performed, and the method returns.
            WorkAssignment tAssignment = findAssignment((WorkItem) tIter.next(), AutoAgent.DEFAULT_AUTOAGENT_OID, false);
            if (tAssignment != null) {
                try {
                    ServiceLocator.getInstance().getWorkflowEngineLocal().performWorkItemByAutoAgent(tAssignment, null);
                } catch (com.welrivel.nana.services.exception.AutoAgentPerformFailedException e) {
                    throw new ServiceException("The invocation of activity " + tActivity.getDefinitionId()
                        + " failed again: " + e.getMessage(), e);
                }
                return;
            }
        }
        throw new NotFoundException("Activity " + tActivity.getDefinitionId() + " has no open invocation to redo.");
    }

    /** Redoes each invocation in a transaction of its own. */
    public Map batchRedoInvokeActivity(String[] pActivityOids) throws ServiceException {
        Map tFailures = new LinkedHashMap();
        for (int i = 0; i < pActivityOids.length; i++) {
            try {
                // Each activity is redone through the local interface in a transaction of its own;
                // its failure maps the activity OID to its reason.
                self().redoInvokeActivityForNewTransaction(pActivityOids[i]);
            } catch (Exception e) {
                tFailures.put(pActivityOids[i], reason(e));
            }
        }
        return tFailures;
    }

    // ------------------------------------------------------------------ ad-hoc activities

    /**
     * Adds activities in front of an open activity (prior adding): pParameter holds the activities
     * or participants (a List entry runs its members side by side), pCustomSqlList their names.
     * pProcessId is "processOID:activityId", or the process OID when one activity is open; the
     * open activity's work items close with pRemark and it comes back after the added ones.
     */
    public void addCustomActivity(String pProcessId, List pParameter, List pCustomSqlList, String pRemark)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException,
        CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pProcessId);
        String tAnchor = anchorId(pProcessId, tProcess);
        ActivityInstance tOpen = openStep(tProcess, tAnchor);
        // The open instance fetched above is non-null here, because addActivities refuses prior
        // adding when no instance is open.
        addActivities(tProcess, tAnchor, resolve(pParameter), pCustomSqlList, true);
        // Only the work items that the adding closed, those in ADDCUSTOMACT state, get the remark.
        for (Iterator tIter = tOpen.fetchWorkItems().iterator(); pRemark != null && tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            if (WorkItemStateType.ADDCUSTOMACT_STATE.equals(tWorkItem.getCurrentState())) {
                RuntimeSupport.lock(tWorkItem);
                tWorkItem.setExecutiveComment(pRemark);
            }
        }
    }

    /**
     * Prior adding for a user with an open work item in the activity: pActivityDefinitions (else
     * pParticipants) are added in front of it. pReceptorData is not needed.
     */
    public void addCustomActivityForNewTransaction(String pProcessOid, List pActivityDefinitions, List pParticipants,
        String pUserId, List pReceptorData) throws ServiceException, CannotParserRelationalManException,
        CannotParserParticipantException, CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pProcessOid);
        String tAnchor = anchorId(pProcessOid, tProcess);
        WorkItem tOwn = openWorkItemOf(tProcess, user(pUserId));
        // The first open item found for the user must lie in the anchor activity; if it lies
        // elsewhere the call is refused, even when he also has one in the anchor.
        if (tOwn == null || !tOwn.getContainer().getDefinitionId().equals(tAnchor)) {
            throw new ServiceException("User " + pUserId + " has no open work item in activity " + tAnchor + ".");
        }
        // Activity definitions take precedence over participants whenever the list of definitions
        // is not empty.
        List tEntries = pActivityDefinitions != null && !pActivityDefinitions.isEmpty() ? pActivityDefinitions
            : pParticipants;
        addActivities(tProcess, tAnchor, resolve(tEntries), null, true);
    }

    /** Adds one activity for pToUserId behind the activity pRemark names ("processOID:activityId"). */
    public void addCustomActivity(String pRemark, String pToUserId) throws ServiceException,
        CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pRemark);
        // A single user makes a single activity, added behind the anchor.
        addActivities(tProcess, anchorId(pRemark, tProcess), Collections.singletonList(user(pToUserId)), null, false);
    }

    /** Adds, behind the activity pRemark names, activities for the users of pToUserId (separated by ",") side by side. */
    public void addCustomParallelActivity(String pRemark, String pToUserId) throws ServiceException,
        CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pRemark);
        // Every ";" is turned into ",", so all users form one parallel group. For example, "a;b,c"
        // becomes "a,b,c", which gives [[a, b, c]], while a single user gives one plain entry.
        addActivities(tProcess, anchorId(pRemark, tProcess), parseGroups(pToUserId.replace(SERIAL_SEPARATOR,
            PARALLEL_SEPARATOR)), null, false);
    }

    /** Adds, behind the activity pParameter names, activities for the participants side by side. */
    public void addCustomParallelActivity(String pParameter, List pCustomSqlList) throws ServiceException,
        CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pParameter);
        // The whole list becomes one entry, so its users run side by side.
        addActivities(tProcess, anchorId(pParameter, tProcess), Collections.singletonList(users(pCustomSqlList)), null,
            false);
    }

    /**
     * Adds, behind the activity pParameter names, the entries of pCustomSqlList one after another;
     * an entry that is a List runs its members side by side.
     */
    public void addCustomParallelAndSerialActivity(String pParameter, List pCustomSqlList) throws ServiceException,
        CannotAddCustomActToMustComeBackActException {
        ProcessInstance tProcess = process(pParameter);
        addActivities(tProcess, anchorId(pParameter, tProcess), resolve(pCustomSqlList), null, false);
    }

    /**
     * The performer (or assignee) pUserId of work item pTaskAreaId adds the entries of
     * pCustomSqlList behind its activity, one after another (a List entry side by side); pParameter
     * is the process OID. Returns the added activities: id to the OID of the user performing it.
     */
    public Map addCustomParallelAndSerialActivity(String pParameter, String pTaskAreaId, String pUserId,
        List pCustomSqlList) throws ServiceException {
        // The user must perform the item or hold a non-notice assignment of it, and its activity
        // is the anchor.
        WorkItem tWorkItem = ownOpenWorkItem(pTaskAreaId, pUserId);
        try {
            List tGroups = addActivities(tWorkItem.getContext().getContainer(), tWorkItem.getContainer().getDefinitionId(),
                resolve(pCustomSqlList), null, false);
            // The map keeps the added activities in group order, with each activity's id mapped to
            // the performer ids the builder gave it.
            Map tRtn = new LinkedHashMap();
            for (Iterator tIter = tGroups.iterator(); tIter.hasNext();) {
                for (Iterator tMembers = ((List) tIter.next()).iterator(); tMembers.hasNext();) {
                    ActivityDefinition tActivity = (ActivityDefinition) tMembers.next();
                    tRtn.put(tActivity.getId(), tActivity.getPerformerIds());
                }
            }
            return tRtn;
        } catch (CannotAddCustomActToMustComeBackActException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * As the List form, with the participants as text (pRemark: groups separated by ";", members
     * by ","); the field values of pData are written first into the process's form instance of
     * the same form, which is returned.
     */
    public IFormInstance addCustomParallelAndSerialActivity(String pRemark, String pTaskAreaId, String pUserId,
        IFormInstance pData) throws ServiceException {
        WorkItem tWorkItem = ownOpenWorkItem(pTaskAreaId, pUserId);
        IFormInstance tForm = null;
        for (Iterator tIter = tWorkItem.getContext().getContainer().fetchFormInstancs().values().iterator(); tIter.hasNext();) {
            Object tValue = tIter.next();
            // The form is matched by comparing form ids as text. The loop does not stop, so the
            // last matching form instance wins. Without pData, no form is written and null is
            // returned.
            if (tValue instanceof IFormInstance && pData != null
                && String.valueOf(pData.getFormID()).equals(((IFormInstance) tValue).getFormID())) {
                tForm = (IFormInstance) tValue;
            }
        }
        if (pData != null) {
            if (tForm == null) {
                throw new ServiceException("Process of work item " + pTaskAreaId + " has no form " + pData.getFormID() + ".");
            }
            RuntimeSupport.lock(tForm);
            try {
                // Setting the field values is wrapped so that any failure is reported as a
                // ServiceException naming the form.
                tForm.setFieldValues(pData.getFieldValues());
            } catch (Exception e) {
                throw new ServiceException("The data do not fit form " + pData.getFormID() + ".", e);
            }
        }
        // The text is parsed into groups and passed to the List form, which checks the work item
        // and its user again.
        addCustomParallelAndSerialActivity(null, pTaskAreaId, pUserId, parseGroups(pRemark));
        return tForm;
    }

    public void addDecisionRuleListAct(String pCurrentActId, String pProcessId, String pRemark, String pCurUserId,
        String pDecAssignees) throws ServiceException, NotFoundException {
        addDecisionRuleListAct(pCurrentActId, pProcessId, pRemark, pCurUserId, pDecAssignees, null);
    }

    /**
     * Adds approvers of a decision behind activity pCurrentActId of process pProcessId: one
     * activity for each user of pDecAssignees (separated by ","), one after another, named after
     * the decision rule. While the activity is open only its performers or assignees may do so.
     */
    public void addDecisionRuleListAct(String pCurrentActId, String pProcessId, String pRemark, String pCurUserId,
        String pDecAssignees, String pDecisionRuleId) throws ServiceException, NotFoundException {
        ProcessInstance tProcess = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessId, LockType.WRITE);
        ActivityInstance tOpen = openStep(tProcess, pCurrentActId);
        // A closed activity has no open instance, so no user is checked and the approvers are
        // still added behind it.
        if (tOpen != null && pCurUserId != null) {
            User tUser = user(pCurUserId);
            boolean tOwn = false;
            for (Iterator tIter = tOpen.fetchRunningWorkItems().iterator(); tIter.hasNext() && !tOwn;) {
                WorkItem tWorkItem = (WorkItem) tIter.next();
                tOwn = tUser.getOID().equals(tWorkItem.getPerformerOID()) || findAssignment(tWorkItem, tUser.getOID(), false) != null;
            }
            if (!tOwn) {
                throw new ServiceException("User " + pCurUserId + " does not perform activity " + pCurrentActId + ".");
            }
        }
        // Users are split at ","; blank pieces are dropped. Each user is a separate entry, so the
        // approvers follow one another.
        List tUsers = users(java.util.Arrays.asList(pDecAssignees.split(PARALLEL_SEPARATOR)));
        List tNames = new ArrayList();
        // With a rule id such as "approve", the activities are named "approve-1", "approve-2" and
        // so on. Without a rule id, no names are passed.
        for (int i = 0; pDecisionRuleId != null && i < tUsers.size(); i++) {
            tNames.add(pDecisionRuleId + "-" + (i + 1));
        }
        try {
            addActivities(tProcess, pCurrentActId, tUsers, tNames, false);
        } catch (CannotAddCustomActToMustComeBackActException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        if (pRemark != null && getLog().isInfoEnabled()) {
            getLog().info("Decision approvers " + pDecAssignees + " added behind " + pCurrentActId + ": " + pRemark);
        }
    }

    /** Adds activities for the users of pTaskAreaIds one after another behind the block activity pRemark names. */
    public void addBlockActPosteriorAct(String pRemark, List pTaskAreaIds) throws ServiceException {
        addBehindBlock(pRemark, users(pTaskAreaIds));
    }

    /** Adds activities for the users of pTaskAreaIds side by side behind the block activity pRemark names. */
    public void addBlockActPosteriorParallelAct(String pRemark, List pTaskAreaIds) throws ServiceException {
        // The whole list is one entry, so its users run side by side.
        addBehindBlock(pRemark, Collections.singletonList(users(pTaskAreaIds)));
    }

    private void addBehindBlock(String pParameter, List pEntries) {
        ProcessInstance tProcess = process(pParameter);
        String tAnchor = anchorId(pParameter, tProcess);
        try {
            // The anchor is checked in the process's current definition and must have a block
            // activity type.
            if (!(CustomActivityBuilder.findActivity(tProcess.getProcessDefinition(), tAnchor).getActivityType()
                instanceof com.welrivel.nana.domain.workflow_definition.BlockActivity)) {
                throw new ServiceException("Activity " + tAnchor + " is no block activity.");
            }
            addActivities(tProcess, tAnchor, pEntries, null, false);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (CannotAddCustomActToMustComeBackActException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Adds behind the activity pParameter names a copy of it (same performers and implementation),
     * named pCloneCustomActState when given; only serial copies are made. Returns the copy's id.
     */
    public String addCloneSerialActivity(String pParameter, String pCloneCustomActState, String pParallelOrSerialType)
        throws ServiceException {
        // A null type counts as serial; any other value except "serial", in any case, is refused.
        if (pParallelOrSerialType != null && !SERIAL.equalsIgnoreCase(pParallelOrSerialType)) {
            throw new ServiceException("Only serial copies of an activity can be added, not " + pParallelOrSerialType + ".");
        }
        ProcessInstance tProcess = process(pParameter);
        String tAnchor = anchorId(pParameter, tProcess);
        try {
            ActivityDefinition tOriginal = CustomActivityBuilder.findActivity(tProcess.getProcessDefinition(), tAnchor);
            // Only an activity whose type is an Implementation can be copied.
            if (!(tOriginal.getActivityType() instanceof Implementation)) {
                throw new ServiceException("Activity " + tAnchor + " has no implementation to copy.");
            }
            ActivityDefinition tCopy = new ActivityDefinition();
            tCopy.setName(pCloneCustomActState != null ? pCloneCustomActState : tOriginal.getName());
            tCopy.setPerformerIds(tOriginal.getPerformerIds());
            Implementation tImplementation = new Implementation();
            // Each Tool is replaced by a new No, and every other implementation type is added to
            // the copy as the same object.
            for (Iterator tIter = ((Implementation) tOriginal.getActivityType()).iteratorImplementationTypes(); tIter.hasNext();) {
                IImplementationType tType = (IImplementationType) tIter.next();
                tImplementation.addImplementationType(tType instanceof Tool ? new com.welrivel.nana.domain.workflow_definition.No()
                    : tType);
            }
            tCopy.setActivityType(tImplementation);
            addActivities(tProcess, tAnchor, Collections.singletonList(tCopy), null, false);
            return tCopy.getId();
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (CannotAddCustomActToMustComeBackActException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Shows what adding would give without storing anything: the process (as sent) runs from a
     * temporary copy of its package with the participants added behind pFromActivityDefId, named
     * by pCustomSQLListId.
     */
    public ProcessInstance addTempCustomActivity(ProcessInstance pProcess, String pFromActivityDefId,
        List pParticipantlistId, List pCustomSQLListId, String pUserId) throws ServiceException {
        ProcessContext tContext = pProcess.getContext();
        // A temporary package is used, and nothing is created through RuntimeSupport. The given
        // process object still has its context and definition switched to the copy.
        CustomProcessPackage tTemp = ProcessPackageHandler.getInstance().createTempCustomProcessPackageForServer(
            (ProcessPackage) tContext.getProcessPackage());
        try {
            ProcessDefinition tDefinition = tTemp.findProcessDefinition(pProcess.getProcessDefinitionId());
            ActivityDefinition tAnchor = CustomActivityBuilder.findActivity(tDefinition, pFromActivityDefId);
            CustomActivityBuilder tBuilder = new CustomActivityBuilder(tDefinition, tAnchor, route());
            // The participants are always inserted behind the anchor here. No authority or
            // come-back check is made on this preview path.
            tBuilder.insertAfter(tAnchor, tBuilder.groups(resolve(pParticipantlistId), pCustomSQLListId));
            tContext.setProcessPackage(tTemp);
            pProcess.setProcessDefinition(tDefinition);
            return pProcess;
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Adds groups of activities to the process, which from then on runs from a new custom copy of
     * its package: behind the anchor activity (posterior), or in front of its open instance (prior;
     * that instance closes, the first group starts now and the last leads back to the anchor). The
     * anchor's adding authority must allow it, and an activity that must come back takes nothing
     * behind it. Returns the groups as lists of the added activity definitions.
     */
    private List addActivities(ProcessInstance pProcess, String pAnchorId, List pEntries, List pNames, boolean pPrior)
        throws CannotAddCustomActToMustComeBackActException {
        // Order: refuse a closed process, write-lock it, find the open instance, check the
        // come-back rule and the authority, build and store the copy, switch the context, and for
        // prior adding close the open instance and start the first group.
        if (pProcess.isClosed()) {
            throw new ServiceException("Process " + pProcess.getSerialNumber() + " is closed.");
        }
        RuntimeSupport.lock(pProcess);
        ActivityInstance tOpen = openStep(pProcess, pAnchorId);
        try {
            ActivityDefinition tCurrent = CustomActivityBuilder.findActivity(pProcess.getProcessDefinition(), pAnchorId);
            // Prior adding is allowed even when the open instance must come back; only adding
            // behind it is refused.
            if (!pPrior && tOpen != null && tOpen.getComeBackActivityInstOID() != null) {
                throw new CannotAddCustomActToMustComeBackActException(pProcess.getProcessDefinitionId(), pProcess.getName(),
                    pAnchorId, tCurrent.getName(), new ServiceException("Activity " + pAnchorId
                        + " must come back to the activity that sent the process back; nothing can be added behind it."));
            }
            int tNeeded = pPrior ? ActivityDefinition.ADD_PRIOR_ACTIVITY_AUTHORITY
                : ActivityDefinition.ADD_POSTERIOR_ACTIVITY_AUTHORITY;
            // The authority is a bit mask. For example, an anchor with only the posterior bit
            // refuses prior adding.
            if ((tCurrent.getAddingActivityAuthority() & tNeeded) == 0) {
                throw new ServiceException("Activity " + pAnchorId + " allows no " + (pPrior ? "prior" : "posterior")
                    + " activities to be added.");
            }
            if (pPrior && tOpen == null) {
                throw new ServiceException("Activity " + pAnchorId + " is not open; nothing can be added in front of it.");
            }
            // Each call makes a new copy of the context's current package, which may itself be the
            // custom copy left by an earlier adding.
            CustomProcessPackage tCustom = ProcessPackageHandler.getInstance().createCustomProcessPackage(
                (ProcessPackage) pProcess.getContext().getProcessPackage());
            ProcessDefinition tDefinition = tCustom.findProcessDefinition(pProcess.getProcessDefinitionId());
            ActivityDefinition tAnchor = CustomActivityBuilder.findActivity(tDefinition, pAnchorId);
            CustomActivityBuilder tBuilder = new CustomActivityBuilder(tDefinition, tAnchor, route());
            List tGroups = tBuilder.groups(pEntries, pNames);
            if (pPrior) {
                tBuilder.chainBefore(tAnchor, tGroups);
            } else {
                tBuilder.insertAfter(tAnchor, tGroups);
            }
            // The package is stored before the context takes its OID.
            RuntimeSupport.create(tCustom);
            ProcessContext tContext = pProcess.getContext();
            RuntimeSupport.lock(tContext);
            tContext.setProcessPackage(tCustom);
            tContext.setProcessPackageOID(tCustom.getOID());
            if (pPrior) {
                // The open instance is terminated with its work items in ADDCUSTOMACT state. For
                // groups [[A1, A2], [B]], A1 and A2 are dispatched now with their participants
                // resolved, and B follows later.
                closeActivity(tOpen, WorkItemStateType.ADDCUSTOMACT_STATE, ActivityInstanceStateType.TERMINATED_STATE,
                    ActivityInstTerminateReasonType.ADD_CUSTOM_ACTIVITY);
                for (Iterator tIter = ((List) tGroups.get(0)).iterator(); tIter.hasNext();) {
                    redispatch(tOpen.getContainer(), (ActivityDefinition) tIter.next(), null);
                }
            }
            return tGroups;
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            // Definition lookups and failures to resolve participants surface as ServiceException;
            // only the come-back refusal keeps its own type.
            throw new ServiceException(e.getMessage(), e);
        } catch (CannotParserParticipantException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (CannotParserRelationalManException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private Route route() {
        // The default route is loaded on every call and passed to each builder.
        return (Route) RuntimeSupport.load(Route.class, Route.DEFAULT_ROUTE_OID, LockType.NOLOCK);
    }

    /** The process of a "processOID[:activityId]" parameter. */
    private ProcessInstance process(String pParameter) {
        if (pParameter == null) {
            throw new ServiceException("No process given.");
        }
        // Example: "P1:act" and "P1" both load process P1, write-locked.
        int tColon = pParameter.indexOf(':');
        return (ProcessInstance) RuntimeSupport.load(ProcessInstance.class,
            tColon < 0 ? pParameter : pParameter.substring(0, tColon), LockType.WRITE);
    }

    /** The activity id of a "processOID:activityId" parameter, else that of the only open participant activity. */
    private String anchorId(String pParameter, ProcessInstance pProcess) {
        // Example: "P1:act" gives "act". Without a colon, only the process's own steps are
        // scanned.
        int tColon = pParameter.indexOf(':');
        if (tColon >= 0) {
            return pParameter.substring(tColon + 1);
        }
        String tRtn = null;
        for (Iterator tIter = stepsOf(pProcess).iterator(); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            if (tStep instanceof ParticipantActivityInstance && tStep.getCurrentState().isOpen()) {
                // Several open instances of the same activity are fine; open instances of two
                // different activities are refused.
                if (tRtn != null && !tRtn.equals(tStep.getDefinitionId())) {
                    throw new ServiceException("Process " + pProcess.getSerialNumber() + " has several open activities ("
                        + tRtn + ", " + tStep.getDefinitionId() + "); name one as processOID:activityId.");
                }
                tRtn = tStep.getDefinitionId();
            }
        }
        if (tRtn == null) {
            throw new ServiceException("Process " + pProcess.getSerialNumber() + " has no open activity.");
        }
        return tRtn;
    }

    private WorkItem ownOpenWorkItem(String pWorkItemOid, String pUserId) {
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        try {
            // A closed item is reported as a ServiceException instead of the checked
            // WorkItemAlreadyClosedException.
            checkOpen(tWorkItem);
        } catch (WorkItemAlreadyClosedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        checkAssignee(tWorkItem, user(pUserId));
        return tWorkItem;
    }

    /** Groups from text: groups separated by ";" run one after another, members separated by "," side by side. */
    private List parseGroups(String pText) {
        List tRtn = new ArrayList();
        // Example: "a,b;c" gives [[a, b], c], since a group of one user becomes the user itself. A
        // group left empty after blanks are dropped, as in "a;;b", is skipped.
        String[] tGroups = pText == null ? new String[0] : pText.split(SERIAL_SEPARATOR);
        for (int i = 0; i < tGroups.length; i++) {
            List tMembers = users(java.util.Arrays.asList(tGroups[i].split(PARALLEL_SEPARATOR)));
            if (!tMembers.isEmpty()) {
                tRtn.add(tMembers.size() == 1 ? tMembers.get(0) : tMembers);
            }
        }
        return tRtn;
    }

    /** Entries with their user keys resolved to users; lists and activity definitions stay. */
    private List resolve(List pEntries) {
        List tRtn = new ArrayList();
        for (Iterator tIter = pEntries == null ? Collections.EMPTY_LIST.iterator() : pEntries.iterator(); tIter.hasNext();) {
            Object tEntry = tIter.next();
            // Nested lists are resolved recursively, and activity definitions are kept as they
            // are. Any other entry becomes the one user its key names, and a User passes through
            // unchanged.
            tRtn.add(tEntry instanceof List ? resolve((List) tEntry) : tEntry instanceof ActivityDefinition ? tEntry
                : users(Collections.singletonList(tEntry)).get(0));
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ referred processes

    public void invokeReferProcess(String pCustomActInstId, CustomProcessPackage pPackage, String pInvokeSql)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Here pCustomActInstId is the work item OID and pInvokeSql becomes the subject of the new
        // process.
        invokeRefer(pCustomActInstId, pPackage, null, pInvokeSql, null);
    }

    public void invokeReferProcessForNewTransaction(String pWorkItemOid, CustomProcessPackage pPackage, String pOUoid,
        List pReceptorData) throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // pReceptorData is passed on to name the first assignees; pOUoid is not used.
        invokeRefer(pWorkItemOid, pPackage, null, null, pReceptorData);
    }

    /**
     * Invokes the released package named by pParameter ("workItemOID:packageId") as a process
     * referred by the work item, with the subject pRemark; pCustomSqlList names the assignees of its
     * first activity.
     */
    public void invokeReferProcess(String pParameter, List pCustomSqlList, String pRemark)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Example: "W1:pkg" invokes package "pkg" from work item W1.
        int tColon = pParameter.indexOf(':');
        if (tColon < 0) {
            throw new ServiceException("Name the work item and the package as workItemOID:packageId.");
        }
        invokeRefer(pParameter.substring(0, tColon), null, pParameter.substring(tColon + 1), pRemark, pCustomSqlList);
    }

    /**
     * A performer of an open work item whose activity may invoke referred processes starts one (a
     * custom package, else a released package by id) in a transaction of its own; the new process
     * refers to the work item and its unit.
     */
    private void invokeRefer(String pWorkItemOid, CustomProcessPackage pCustom, String pPackageId, String pSubject,
        List pReceptorData) throws CannotParserRelationalManException, CannotParserParticipantException {
        WorkItem tWorkItem = loadWorkItem(pWorkItemOid);
        try {
            checkOpen(tWorkItem);
        } catch (WorkItemAlreadyClosedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
        // The right to invoke referred processes is read from the work item's activity.
        if (!tWorkItem.getContainer().isAbleToInvokeRefProcess()) {
            throw new ServiceException("Activity " + tWorkItem.getName() + " may not invoke referred processes.");
        }
        String tRequester = tWorkItem.getPerformerOID();
        // Without a performer, the first assignee of the item becomes the requester; an item with
        // neither passes a null requester.
        if (tRequester == null) {
            Iterator tIter = tWorkItem.iteratorAssignees();
            tRequester = tIter.hasNext() ? ((IAssignee) tIter.next()).getOID() : null;
        }
        ProcessInstance tProcess = tWorkItem.getContext().getContainer();
        ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
        // The new process is invoked from the same unit as the current one.
        String tUnit = tProcess.getInvokeOrganizationUnitOID();
        ProcessInstance tRefer = pCustom != null
            ? tDispatcher.invokeCustomProcessForNewTransaction(pCustom, tRequester, tUnit, null, true, pSubject,
                pReceptorData, null)
            : tDispatcher.invokeProcessForNewTransaction(pPackageId, tRequester, tUnit, null, true, pSubject,
                pReceptorData, null);
        // The instance returned by the dispatcher is not changed itself; its stored copy, loaded
        // with a write lock, gets the links to the work item and the unit.
        ProcessInstance tStored = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, tRefer.getOID(),
            LockType.WRITE);
        tStored.setReferContainerOID(tWorkItem.getOID());
        tStored.setReferOrganizationUnitOID(tUnit);
        // The work item is locked before it records the new process.
        RuntimeSupport.lock(tWorkItem);
        tWorkItem.addReferProcess(tStored);
    }

    // ------------------------------------------------------------------ data

    /** The invoke parameters of each tool of the activity in the process, in step order. */
    public List fetchInvokeParameterList(String pActivityId, String pProcessId) throws NotFoundException {
        ProcessInstance tProcess = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessId, LockType.NOLOCK);
        ProcessContext tContext = tProcess.getContext();
        ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
        List tRtn = new ArrayList();
        try {
            ActivityDefinition tActivity = CustomActivityBuilder.findActivity(tProcess.getProcessDefinition(), pActivityId);
            if (tActivity.getActivityType() instanceof Implementation) {
                // Only Tool entries count. For implementation types [Tool a, X, Tool b], tools a
                // and b get the indexes 0 and 1, the same positions that completeWorkStep passes.
                int tIndex = 0;
                for (Iterator tIter = ((Implementation) tActivity.getActivityType()).iteratorImplementationTypes(); tIter.hasNext();) {
                    Object tType = tIter.next();
                    if (tType instanceof Tool) {
                        Tool tTool = (Tool) tType;
                        tRtn.add(tDispatcher.prepareInvokeParameters(application(tContext, tTool.getApplicationDefinitionId()),
                            tTool, tContext, tProcess.getProcessDefinition(), tIndex++));
                    }
                }
            }
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
        return tRtn;
    }

    /** The formal parameters (id to FormalParameter, by index) of the latest released process of the id. */
    public Map getFormalParametersOfProcess(String pProcessDefId) throws ServiceException {
        try {
            PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
            ProcessPackage tPackage = tMgr.findProcessPackage(tMgr.findLatestReleasedProcessPackageOID(pProcessDefId));
            ProcessDefinition tDefinition = tPackage.findProcessDefinition(pProcessDefId);
            List tFormals = new ArrayList(tDefinition.getFormalParameters());
            // Sorted by index through subtraction, and the LinkedHashMap below keeps that order.
            // Formal parameters sharing an id keep the last one.
            Collections.sort(tFormals, new java.util.Comparator() {
                public int compare(Object p1, Object p2) {
                    return ((FormalParameter) p1).getIndex() - ((FormalParameter) p2).getIndex();
                }
            });
            Map tRtn = new LinkedHashMap();
            for (Iterator tIter = tFormals.iterator(); tIter.hasNext();) {
                FormalParameter tFormal = (FormalParameter) tIter.next();
                tRtn.put(tFormal.getId(), tFormal);
            }
            return tRtn;
        } catch (NotFoundException e) {
            throw new ServiceException("No released process " + pProcessDefId + ".", e);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("No released process " + pProcessDefId + ".", e);
        }
    }

    /** Sets formal parameters (id to value) of an open process; an id that is none is refused. */
    public void putParameterValuesOfProcess(String pProcessId, Map pParamSet) throws NotFoundException, ServiceException {
        ProcessInstance tProcess = openProcess(pProcessId);
        // Every id is checked before any value is written, so a single unknown id leaves the
        // process unchanged.
        for (Iterator tIter = pParamSet.keySet().iterator(); tIter.hasNext();) {
            String tId = (String) tIter.next();
            boolean tFormal = false;
            for (Iterator tFormals = tProcess.getProcessDefinition().iteratorFormalParameters(); tFormals.hasNext();) {
                tFormal |= tId.equals(((FormalParameter) tFormals.next()).getId());
            }
            if (!tFormal) {
                throw new NotFoundException("Process " + tProcess.getProcessDefinitionId() + " has no formal parameter " + tId + ".");
            }
        }
        putRelevantData(tProcess.getContext(), pParamSet);
    }

    /** Sets one relevant data (pActivityId is its id) of an open process to the value given as text. */
    public void assignRelevantData(String pProcessId, String pActivityId, String pPropertiesConfigStr)
        throws NotFoundException, ServiceException {
        // The value is stored as the text given, through setJavaValue, in the relevant data with
        // id pActivityId.
        putRelevantData(openProcess(pProcessId).getContext(), Collections.singletonMap(pActivityId, pPropertiesConfigStr));
    }

    /** As assignRelevantData, for the process with the serial number. */
    public void assignRelevantDataBySerialNo(String pProcessId, String pActivityInstId, String pActRelId)
        throws NotFoundException, ServiceException {
        // The serial number is turned into the OID, and assignRelevantData then loads the process
        // again and checks that it is open.
        assignRelevantData(processBySerialNumber(pProcessId).getOID(), pActivityInstId, pActRelId);
    }

    /**
     * The form field access of the activity (else of the first activity behind it that has one):
     * form id to its FormFieldAccess items.
     */
    public Map fetchFormFieldAcessItems(String pProcessId, String pActivityId) throws NotFoundException {
        ProcessInstance tProcess = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessId, LockType.NOLOCK);
        Map tRtn = new LinkedHashMap();
        try {
            ActivityDefinition tActivity = CustomActivityBuilder.findActivity(tProcess.getProcessDefinition(), pActivityId);
            List tCandidates = new ArrayList(Collections.singletonList(tActivity));
            for (Iterator tIter = tActivity.fetchOutgoingTransitionDefinitions().iterator(); tIter.hasNext();) {
                tCandidates.add(tActivity.getContainer().findActivityDefinition(
                    ((TransitionDefinition) tIter.next()).getToActivityDefinitionId()));
            }
            // The activity comes first, then the targets of its outgoing transitions in order. A
            // candidate whose definition has no items leaves the map empty, so the search goes on
            // to the next one.
            for (Iterator tIter = tCandidates.iterator(); tIter.hasNext() && tRtn.isEmpty();) {
                ActivityDefinition tCandidate = (ActivityDefinition) tIter.next();
                if (tCandidate.getFormFieldAccessDefinition() == null) {
                    continue;
                }
                for (Iterator tItems = tCandidate.getFormFieldAccessDefinition().getFormFieldAccessItems().iterator(); tItems.hasNext();) {
                    com.welrivel.nana.domain.workflow_definition.FormFieldAccess tItem =
                        (com.welrivel.nana.domain.workflow_definition.FormFieldAccess) tItems.next();
                    if (!tRtn.containsKey(tItem.getFormId())) {
                        tRtn.put(tItem.getFormId(), new ArrayList());
                    }
                    ((List) tRtn.get(tItem.getFormId())).add(tItem);
                }
            }
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
        return tRtn;
    }

    private void putRelevantData(ProcessContext pContext, Map pValues) {
        // A null map changes nothing.
        if (pValues == null) {
            return;
        }
        for (Iterator tIter = pValues.entrySet().iterator(); tIter.hasNext();) {
            Map.Entry tEntry = (Map.Entry) tIter.next();
            try {
                // Each relevant data is locked before it is set. An unknown id throws after the
                // entries before it have already been set in this transaction.
                IRelevantData tData = pContext.findRelevantData((String) tEntry.getKey());
                RuntimeSupport.lock(tData);
                RuntimeSupport.setJavaValue(tData, tEntry.getValue());
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new ServiceException("No relevant data " + tEntry.getKey() + ".", e);
            }
        }
    }

    private ProcessInstance openProcess(String pProcessOid) throws NotFoundException {
        ProcessInstance tProcess = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessOid, LockType.WRITE);
        // A closed process is refused with a ServiceException; a missing one gives
        // NotFoundException from find.
        if (tProcess.isClosed()) {
            throw new ServiceException("Process " + tProcess.getSerialNumber() + " is closed.");
        }
        return tProcess;
    }

    private ProcessInstance processBySerialNumber(String pSerialNumber) {
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStatement = tHelper.createPrepareStatement("SELECT OID FROM ProcessInstance WHERE serialNumber = ?");
            tStatement.setString(1, pSerialNumber);
            ResultSet tRows = tStatement.executeQuery();
            // Only the first matching row is used. The ServiceException for no row is not one of
            // the exceptions caught below, so it passes out unchanged.
            if (!tRows.next()) {
                throw new ServiceException("No process has the serial number " + pSerialNumber + ".");
            }
            return (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, tRows.getString(1), LockType.WRITE);
        } catch (SQLException e) {
            throw new ServiceException("Cannot look up process " + pSerialNumber + ".", e);
        } catch (PersistenceException e) {
            throw new ServiceException("Cannot look up process " + pSerialNumber + ".", e);
        } finally {
            // The statement's resources are released on every path, including the exceptions.
            tHelper.releaseResource();
        }
    }

    // ------------------------------------------------------------------ labels

    /**
     * Puts the assignee's label with the text on the work assignment (or on every assignment of
     * the work item with that OID); the label is made when he has none with that text.
     */
    public void addWorkAssignmentLable(String pWorkAssignmentOid, String pLabel) throws ServiceException {
        IWorkAssignmentLabeledDAO tDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWorkAssignmentLabeledDAO();
        try {
            // Each assignment gets its own assignee's label. For a work item with non-notice
            // assignments for U and V, U's label with the text and V's label with the text are
            // each made if missing and linked.
            for (Iterator tIter = labelled(pWorkAssignmentOid).iterator(); tIter.hasNext();) {
                WorkAssignment tAssignment = (WorkAssignment) tIter.next();
                String tLabelOID = labelOID(tAssignment.getAssigneeOID(), pLabel, true);
                // A label already on the assignment is not added a second time.
                if (!tDAO.findLabelsByWorkAssignment(tAssignment.getOID()).contains(tLabelOID)) {
                    tDAO.addWorkAssignmentLabel(tAssignment.getOID(), tLabelOID);
                }
            }
        } catch (SQLException e) {
            throw new ServiceException("Cannot label work assignment " + pWorkAssignmentOid + ".", e);
        } catch (PersistenceException e) {
            throw new ServiceException("Cannot label work assignment " + pWorkAssignmentOid + ".", e);
        }
    }

    /** Takes the assignee's label with the text off the work assignment(s). */
    public void removeWorkAssignmentLable(String pWorkAssignmentOid, String pLabel) throws ServiceException {
        IWorkAssignmentLabeledDAO tDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWorkAssignmentLabeledDAO();
        try {
            for (Iterator tIter = labelled(pWorkAssignmentOid).iterator(); tIter.hasNext();) {
                WorkAssignment tAssignment = (WorkAssignment) tIter.next();
                // Nothing is created here; an assignee without a label of that text is skipped.
                String tLabelOID = labelOID(tAssignment.getAssigneeOID(), pLabel, false);
                if (tLabelOID != null) {
                    tDAO.removeWorkAssignmentLabel(tAssignment.getOID(), tLabelOID);
                }
            }
        } catch (SQLException e) {
            throw new ServiceException("Cannot unlabel work assignment " + pWorkAssignmentOid + ".", e);
        } catch (PersistenceException e) {
            throw new ServiceException("Cannot unlabel work assignment " + pWorkAssignmentOid + ".", e);
        }
    }

    private List labelled(String pOid) {
        try {
            // The OID is first tried as a work assignment. When none is found, it is read as a
            // work item, whose non-notice assignments are taken.
            return Collections.singletonList(RuntimeSupport.find(WorkAssignment.class, pOid, LockType.NOLOCK));
        } catch (NotFoundException e) {
            List tRtn = new ArrayList();
            for (Iterator tIter = loadWorkItem(pOid).iteratorWorkAssignments(); tIter.hasNext();) {
                WorkAssignment tAssignment = (WorkAssignment) tIter.next();
                if (!tAssignment.getIsNotice()) {
                    tRtn.add(tAssignment);
                }
            }
            return tRtn;
        }
    }

    /** The OID of the owner's label with the name (made when asked and missing), else null. */
    private String labelOID(String pOwnerOID, String pName, boolean pCreate) throws SQLException, PersistenceException {
        // A null or blank text is refused before any query runs.
        if (pName == null || pName.trim().length() == 0) {
            throw new ServiceException("A label needs a text.");
        }
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStatement = tHelper.createPrepareStatement(
                "SELECT OID FROM Label WHERE labelName = ? AND ownerOID = ?");
            tStatement.setString(1, pName);
            tStatement.setString(2, pOwnerOID);
            ResultSet tRows = tStatement.executeQuery();
            if (tRows.next()) {
                return tRows.getString(1);
            }
        } finally {
            tHelper.releaseResource();
        }
        // The label is created only after the reading resources have been released.
        if (!pCreate) {
            return null;
        }
        Label tLabel = new Label();
        tLabel.setName(pName);
        tLabel.setOwnerOID(pOwnerOID);
        RuntimeSupport.create(tLabel);
        return tLabel.getOID();
    }

    // ------------------------------------------------------------------ helpers

    private PerformWorkItemHandlerLocal self() {
        // Calls through the local interface pass through the container, unlike calls on this.
        return ServiceLocator.getInstance().getPerformWorkItemHandlerLocal();
    }

    private static WorkItem loadWorkItem(String pOid) {
        // A null OID is refused before any load. Work items are always loaded with a write lock.
        if (pOid == null) {
            throw new ServiceException("No work item given.");
        }
        return (WorkItem) RuntimeSupport.load(WorkItem.class, pOid, LockType.WRITE);
    }

    private static WorkItem runningWorkItem(String pOid) throws WorkItemNotRunningException {
        WorkItem tWorkItem = loadWorkItem(pOid);
        if (!WorkItemStateType.RUNNING_STATE.equals(tWorkItem.getCurrentState())) {
            throw new WorkItemNotRunningException("Work item " + tWorkItem.getName() + " (OID=" + pOid
                + ") is not running.");
        }
        return tWorkItem;
    }

    /** A work item is open when not started, running or suspended. */
    private static void checkOpen(WorkItem pWorkItem) throws WorkItemAlreadyClosedException {
        WorkItemStateType tState = pWorkItem.getCurrentState();
        // Every other state, such as execution, completed or re-executed, counts as closed.
        if (!WorkItemStateType.NOT_STARTED_STATE.equals(tState) && !WorkItemStateType.RUNNING_STATE.equals(tState)
            && !WorkItemStateType.SUSPENDED_STATE.equals(tState)) {
            throw new WorkItemAlreadyClosedException("Work item " + pWorkItem.getName() + " (OID=" + pWorkItem.getOID()
                + ") is closed.");
        }
    }

    /** The user must perform the work item or be one of its (not notice) assignees. */
    private static void checkAssignee(WorkItem pWorkItem, User pUser) {
        // Notice assignments do not count as being an assignee.
        if (!pUser.getOID().equals(pWorkItem.getPerformerOID()) && findAssignment(pWorkItem, pUser.getOID(), false) == null) {
            throw new ServiceException("User " + pUser.getId() + " is no assignee of work item " + pWorkItem.getName()
                + " (OID=" + pWorkItem.getOID() + ").");
        }
    }

    private static WorkAssignment assignmentOf(WorkItem pWorkItem, User pUser) {
        WorkAssignment tRtn = findAssignment(pWorkItem, pUser.getOID(), false);
        if (tRtn == null) {
            throw new ServiceException("User " + pUser.getId() + " is no assignee of work item " + pWorkItem.getName() + ".");
        }
        return tRtn;
    }

    private static WorkAssignment findAssignment(WorkItem pWorkItem, String pAssigneeOID, boolean pNotice) {
        for (Iterator tIter = pWorkItem.iteratorWorkAssignments(); tIter.hasNext();) {
            WorkAssignment tAssignment = (WorkAssignment) tIter.next();
            // pNotice picks either notice assignments or regular ones, and the first match for the
            // assignee is returned.
            if (tAssignment.getIsNotice() == pNotice && pAssigneeOID.equals(tAssignment.getAssigneeOID())) {
                return tAssignment;
            }
        }
        return null;
    }

    /** An open work item of the process (its activities and blocks) the user performs or is assigned. */
    private WorkItem openWorkItemOf(ProcessInstance pProcess, User pUser) {
        // The first running item of the process that the user performs or is assigned wins. It is
        // loaded again with a write lock before it is returned.
        for (Iterator tIter = pProcess.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            if (pUser.getOID().equals(tWorkItem.getPerformerOID()) || findAssignment(tWorkItem, pUser.getOID(), false) != null) {
                return (WorkItem) RuntimeSupport.load(WorkItem.class, tWorkItem.getOID(), LockType.WRITE);
            }
        }
        return null;
    }

    /** A user by OID or id. */
    private static User user(String pKey) {
        try {
            // Not found becomes a ServiceException naming the key.
            return ServiceLocator.getInstance().getOrgManagerLocal().findUser(pKey);
        } catch (NotFoundException e) {
            throw new ServiceException("No user " + pKey + ".", e);
        }
    }

    /** Users from users, OIDs or ids. */
    private static List users(Collection pKeys) {
        List tRtn = new ArrayList();
        // Example: [" u1 ", "", someUser] gives [findUser("u1"), someUser]. Nulls and blank keys
        // are dropped, keys are trimmed, and other objects are turned into text.
        for (Iterator tIter = pKeys == null ? Collections.EMPTY_LIST.iterator() : pKeys.iterator(); tIter.hasNext();) {
            Object tKey = tIter.next();
            if (tKey instanceof User) {
                tRtn.add(tKey);
            } else if (tKey != null && String.valueOf(tKey).trim().length() > 0) {
                tRtn.add(user(String.valueOf(tKey).trim()));
            }
        }
        return tRtn;
    }

    /** The users who performed an activity instance (its performers, else its assignees). */
    private static List performers(ActivityInstance pActivity) {
        List tRtn = new ArrayList();
        for (Iterator tIter = pActivity.fetchWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            // Performers are kept once each, checked with contains. An activity whose items have
            // no performer falls back to a copy of its fetchPerformers.
            if (tWorkItem.getPerformer() != null && !tRtn.contains(tWorkItem.getPerformer())) {
                tRtn.add(tWorkItem.getPerformer());
            }
        }
        return tRtn.isEmpty() ? new ArrayList(pActivity.fetchPerformers()) : tRtn;
    }

    private static Collection stepsOf(IActivityInstanceContainer pContainer) {
        // A new list is returned, so loops over it are not disturbed when steps change state.
        List tRtn = new ArrayList();
        for (Iterator tIter = pContainer.iteratorSteps(); tIter.hasNext();) {
            tRtn.add(tIter.next());
        }
        return tRtn;
    }

    /** The latest completed instance of the activity in the container, else null. */
    private static ActivityInstance latestCompleted(IActivityInstanceContainer pContainer, String pActivityId) {
        ActivityInstance tRtn = null;
        for (Iterator tIter = pContainer.iteratorSteps(pActivityId); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            // On equal created times, the instance met later wins.
            if (ActivityInstanceStateType.COMPLETED_STATE.equals(tStep.getCurrentState())
                && (tRtn == null || !tStep.getCreatedTime().before(tRtn.getCreatedTime()))) {
                tRtn = tStep;
            }
        }
        return tRtn;
    }

    /** An open instance of the activity in the container, else null. */
    private static ActivityInstance openStep(IActivityInstanceContainer pContainer, String pActivityId) {
        for (Iterator tIter = pContainer.iteratorSteps(pActivityId); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            // The first open instance found is returned.
            if (tStep.getCurrentState().isOpen()) {
                return tStep;
            }
        }
        return null;
    }

    /** Dispatches the activity once more in the container; returns its new instance (null for a route). */
    private ActivityInstance redispatch(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
        List pReceptorData) throws CannotParserRelationalManException, CannotParserParticipantException {
        // The OIDs of the existing instances are noted, and their count is passed to the
        // dispatcher. An empty receptor list is passed as null.
        Collection tBefore = pContainer.getSteps(pDefinition.getId());
        List tBeforeOIDs = new ArrayList();
        for (Iterator tIter = tBefore.iterator(); tIter.hasNext();) {
            tBeforeOIDs.add(((ActivityInstance) tIter.next()).getOID());
        }
        ServiceLocator.getInstance().getProcessDispatcherLocal().dispatchToActFromReexecute(pContainer, pDefinition,
            pContainer.getContext().getContainer().getInvokeOrganizationUnitOID(), pContainer.getDefaultAssignmentType(),
            false, tBeforeOIDs.size(), null, pReceptorData == null || pReceptorData.isEmpty() ? null : pReceptorData, null);
        // Example: with instance a1 existing and the dispatch creating a2, a2 is the first OID not
        // noted, and it is returned.
        for (Iterator tIter = pContainer.iteratorSteps(pDefinition.getId()); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            if (!tBeforeOIDs.contains(tStep.getOID())) {
                return tStep;
            }
        }
        return null;
    }

    /** Closes the open work items of an activity (in pWorkItemState) and the activity itself. */
    private void closeActivity(ActivityInstance pActivity, WorkItemStateType pWorkItemState,
        ActivityInstanceStateType pState, ActivityInstTerminateReasonType pReason) {
        // Only running work items are closed, and all of them go to the one given state.
        for (Iterator tIter = pActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            changeState((WorkItem) tIter.next(), pWorkItemState);
        }
        RuntimeSupport.lock(pActivity);
        if (pReason != null) {
            pActivity.setTerminateReason(pReason);
        }
        // An activity that never started is moved to RUNNING_NOT_PERFORMED first, so that the
        // change to COMPLETED follows the domain's transitions.
        if (ActivityInstanceStateType.COMPLETED_STATE.equals(pState)
            && ActivityInstanceStateType.NOT_STARTED_STATE.equals(pActivity.getCurrentState())) {
            changeState(pActivity, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
        }
        changeState(pActivity, pState);
    }

    /**
     * Moves a work item to a state; the engine's own closing states (re-executed, rolled back,
     * closed by added activities), which have no transition rule, are set with the completion time.
     */
    private static void changeState(WorkItem pWorkItem, WorkItemStateType pState) {
        RuntimeSupport.lock(pWorkItem);
        try {
            if (pState.toString() == null) {
                pWorkItem.setCurrentState(pState);
                pWorkItem.setCompletedTime(DateTimeUtil.getGMTNow());
            } else {
                pWorkItem.changeState(pState);
            }
        } catch (DomainException e) {
            throw new ServiceException("Work item " + pWorkItem.getName() + " (OID=" + pWorkItem.getOID() + "): "
                + e.getMessage(), e);
        }
        // The histories the change left are saved right after it.
        RuntimeSupport.saveHistories(pWorkItem.getTempHistories());
    }

    private static void changeState(ActivityInstance pActivity, ActivityInstanceStateType pState) {
        RuntimeSupport.lock(pActivity);
        try {
            // The domain applies its transition rules; a refused change becomes a ServiceException
            // naming the activity.
            pActivity.changeState(pState);
        } catch (DomainException e) {
            throw new ServiceException("Activity " + pActivity.getDefinitionId() + " (OID=" + pActivity.getOID() + "): "
                + e.getMessage(), e);
        }
        RuntimeSupport.saveHistories(pActivity.getTempHistories());
    }

    /** The innermost message of a failure. */
    private static String reason(Throwable pError) {
        Throwable tRtn = pError;
        // The cause chain is followed to its end, stopping at a cause that is its own cause. For
        // example, a ServiceException wrapping an SQLException with the message "timeout" gives
        // "timeout".
        while (tRtn.getCause() != null && tRtn.getCause() != tRtn) {
            tRtn = tRtn.getCause();
        }
        return tRtn.getMessage() != null ? tRtn.getMessage() : tRtn.toString();
    }
}
