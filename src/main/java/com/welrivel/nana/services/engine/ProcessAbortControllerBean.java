/*
 * Aborts workflow process instances on behalf of a user. Every public entry point funnels into
 * abort(). It loads the instance with a write lock and checks it is still open and that the
 * caller's role may abort it. closeSteps() then walks the activity tree depth-first, closing work
 * items, nested blocks and the open child processes of sub-flows before each activity itself. Only
 * after that is the instance marked aborted, its histories saved and the process event handler
 * told, with optional notification mails. Any failure inside that sequence marks the container
 * transaction for rollback, so a partial abort is not committed.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ActivityInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.NotificationMailer;
import com.welrivel.nana.services.event.ProcessEvent;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.appform.AppFormMgr;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean ProcessAbortController (remote and local view): aborts process instances. An
 * abort closes every open activity and work item of the instance (and the open sub-processes it
 * started), records who aborted it and why, and hands the instance to the ProcessEventHandler
 * (action after abort, notices); an integrated AppForm is told unless the abort came from it.
 * Only the administrator aborts an instance that is not abortable, and a requester only his own.
 */
public class ProcessAbortControllerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /**
     * Container-supplied context. It gives abortProcesses its own local EJB object, and abort()
     * uses it to mark the current transaction for rollback.
     */
    private SessionContext ctx;
    private NaNaLog log;

    /**
     * Creates the logger on first use. ejbRemove() clears it, so a reused instance creates it
     * again.
     */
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
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    /**
     * Aborts each process in a transaction of its own.
     *
     * @return the OIDs that could not be aborted, each with the reason
     */
    public Map abortProcesses(List pProcessOids, String pAbortedMan, String pOUOID, String pReason,
        AbortedManType pAbortedManType) {
        Map tRtn = new LinkedHashMap();
        // The calls go through the bean's local object rather than this, so the container
        // intercepts each one and applies the transaction settings of
        // abortProcessForNewTransaction. A direct this-call would run every abort inside the
        // caller's transaction.
        ProcessAbortControllerLocal tSelf = (ProcessAbortControllerLocal) ctx.getEJBLocalObject();
        for (Iterator tIter = pProcessOids.iterator(); tIter.hasNext();) {
            String tOID = (String) tIter.next();
            try {
                // No receptor collection is passed, so a batch abort sends no notification mails.
                tSelf.abortProcessForNewTransaction(tOID, pAbortedMan, pOUOID, pReason, pAbortedManType, null);
            } catch (Exception e) {
                getLog().warn("Process instance " + tOID + " was not aborted.", e);
                tRtn.put(tOID, String.valueOf(e.getMessage()));
            }
        }
        return tRtn;
    }

    /** An abort AppForm asked for: AppForm is not told again. */
    public void abortProcessFormAppForm(String pProcessOid, String pAbortedMan, String pOUOID, String pReason,
        AbortedManType pAbortedManType) throws ProcessAlreadyClosedException, ServiceException {
        // Returns the instance without passing it to AppFormMgr, unlike abortProcess.
        abort(pProcessOid, pAbortedMan, pOUOID, pReason, pAbortedManType, null);
    }

    public void abortProcess(String pProcessOid, String pAbortedMan, String pOUOID, String pReason,
        AbortedManType pAbortedManType) throws ProcessAlreadyClosedException, ServiceException {
        ProcessInstance tInstance = abort(pProcessOid, pAbortedMan, pOUOID, pReason, pAbortedManType, null);
        AppFormMgr.getInstance().abortProcess(tInstance);
    }

    /** The requester aborts his process, anyone else as administrator. */
    public void abortProcessForSerialNo(String pProcessSerialNo, String pAbortedMan)
        throws ProcessAlreadyClosedException, ServiceException {
        try {
            // The serial number is mapped to an OID, and the instance is read without a lock only
            // to learn its requester. abort() reloads it with a write lock.
            String tOID = ProcessInstanceDTOFactoryBean.oidOf(pProcessSerialNo);
            ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, tOID, LockType.NOLOCK);
            User tMan = user(pAbortedMan);
            // The role follows from identity. The aborting user is REQUESTER when their OID equals
            // the requester OID, otherwise ADMINISTRATOR. No unit and no reason are recorded.
            abortProcess(tOID, tMan.getOID(), null, null, tMan.getOID().equals(tInstance.getRequesterOID())
                ? AbortedManType.REQUESTER : AbortedManType.ADMINISTRATOR);
        } catch (NotFoundException e) {
            // The lookup failure is rethrown as ServiceException with the same message.
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /** As abortProcess; pReceptorData (user OIDs or ids) are mailed the abort too. */
    public void abortProcessForNewTransaction(String pProcessOid, String pAbortedMan, String pOUOID, String pReason,
        AbortedManType pAbortedManType, Collection pReceptorData) throws ProcessAlreadyClosedException, ServiceException {
        // pReceptorData flows into abort(), which mails each receptor after the state change.
        ProcessInstance tInstance = abort(pProcessOid, pAbortedMan, pOUOID, pReason, pAbortedManType, pReceptorData);
        AppFormMgr.getInstance().abortProcess(tInstance);
    }

    private ProcessInstance abort(String pProcessOid, String pAbortedMan, String pOUOID, String pReason,
        AbortedManType pAbortedManType, Collection pReceptorData) throws ProcessAlreadyClosedException {
        // The write lock is taken before the closed check, so the state that is tested is the one
        // this transaction will change.
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessOid,
            LockType.WRITE);
        if (tInstance.isClosed()) {
            throw new ProcessAlreadyClosedException("Process instance " + tInstance.getSerialNumber() + " is "
                + tInstance.getCurrentState() + " already.");
        }
        // The aborting user is resolved before the permission checks, so an unknown user fails
        // with ServiceException before anything is changed.
        User tMan = user(pAbortedMan);
        // A null role counts as NONE, which may abort only an abortable instance and skips the
        // requester check.
        AbortedManType tType = pAbortedManType == null ? AbortedManType.NONE : pAbortedManType;
        // ADMINISTRATOR alone overrides a non-abortable instance. These checks throw before any
        // step is closed.
        if (!tInstance.isAbortable() && !AbortedManType.ADMINISTRATOR.equals(tType)) {
            throw new ServiceException("Process instance " + tInstance.getSerialNumber() + " may not be aborted.");
        }
        // A caller claiming REQUESTER must really be the requester, compared by OID.
        if (AbortedManType.REQUESTER.equals(tType) && !tMan.getOID().equals(tInstance.getRequesterOID())) {
            throw new ServiceException("User " + tMan.getId() + " is not the requester of " + tInstance.getSerialNumber()
                + ".");
        }
        try {
            // Children are closed before the instance itself, so nothing open is left under an
            // aborted process.
            closeSteps(tInstance.getSteps());
            tInstance.setAbortedMan(tMan);
            tInstance.setAbortedManOID(tMan.getOID());
            tInstance.setAbortedManType(tType);
            tInstance.setAbortComment(pReason);
            // The abort fields are set before the state change, so whatever the state change
            // records already sees who aborted and why.
            tInstance.changeState(ProcessInstanceStateType.ABORTED_STATE);
            // The histories produced by changeState are persisted explicitly.
            RuntimeSupport.saveHistories(tInstance.getTempHistories());
            getLog().info("Process instance " + tInstance.getSerialNumber() + " aborted by " + tMan.getId()
                + (pOUOID == null ? "" : " of unit " + pOUOID) + ".");
            // The event is raised only after the instance is aborted and its histories saved.
            ServiceLocator.getInstance().getProcessEventHandlerLocal().aborted(new ProcessEvent(this, tInstance));
            if (pReceptorData != null) {
                List tMails = new ArrayList();
                for (Iterator tIter = pReceptorData.iterator(); tIter.hasNext();) {
                    // Each receptor is resolved through user(), by OID or by id. An unknown
                    // receptor throws ServiceException, which the RuntimeException branch below
                    // turns into a rollback of the whole abort.
                    tMails.add(NotificationMailer.compose(user(String.valueOf(tIter.next())),
                        NotificationContentType.PROCESS_ABORTED, tInstance, null, null, pReason));
                }
                NotificationMailer.send(tMails);
            }
            return tInstance;
        } catch (DomainException e) {
            // Domain failures from a state change roll back everything done so far, including
            // closed work items and child processes.
            ctx.setRollbackOnly();
            throw new ServiceException("Cannot abort process instance " + tInstance.getSerialNumber() + ".", e);
        } catch (RuntimeException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    /** Aborts the open activities, their open work items and the open sub-processes they started. */
    private void closeSteps(Collection pSteps) throws DomainException {
        // Iterates over a copy, so state changes made inside the loop cannot disturb the iteration
        // over the instance's own collection.
        for (Iterator tIter = new ArrayList(pSteps).iterator(); tIter.hasNext();) {
            ActivityInstance tActivity = (ActivityInstance) tIter.next();
            if (tActivity.getCurrentState().isClosed()) {
                continue;
            }
            // The activity is locked before its work items, sub-steps or children are changed.
            RuntimeSupport.lock(tActivity);
            if (tActivity instanceof ParticipantActivityInstance) {
                // Only work items that fetchRunningWorkItems returns are aborted. Items in other
                // states keep theirs.
                for (Iterator tItems = ((ParticipantActivityInstance) tActivity).fetchRunningWorkItems().iterator(); tItems
                    .hasNext();) {
                    WorkItem tWorkItem = (WorkItem) tItems.next();
                    RuntimeSupport.lock(tWorkItem);
                    tWorkItem.changeState(WorkItemStateType.ABORTED_STATE);
                    RuntimeSupport.saveHistories(tWorkItem.getTempHistories());
                }
            } else if (tActivity instanceof BlockActivityInstance) {
                // A block's own steps are closed by recursion before the block is marked aborted.
                closeSteps(((BlockActivityInstance) tActivity).getSteps());
            } else if (tActivity instanceof SubFlowActivityInstance) {
                for (Iterator tChildren = ((SubFlowActivityInstance) tActivity).iteratorProcessInstances(); tChildren
                    .hasNext();) {
                    ProcessInstance tChild = (ProcessInstance) tChildren.next();
                    // An already closed child is left alone. An open child is locked and has its
                    // whole step tree closed before it is marked aborted. Unlike the top instance,
                    // it gets no aborted-by fields and no aborted event here.
                    if (!tChild.isClosed()) {
                        RuntimeSupport.lock(tChild);
                        closeSteps(tChild.getSteps());
                        tChild.changeState(ProcessInstanceStateType.ABORTED_STATE);
                        RuntimeSupport.saveHistories(tChild.getTempHistories());
                    }
                }
            }
            // The activity itself is aborted last, after everything it contains.
            tActivity.changeState(ActivityInstanceStateType.ABORTED_STATE);
            RuntimeSupport.saveHistories(tActivity.getTempHistories());
        }
    }

    /** A user by OID, else by id. */
    private static User user(String pKey) {
        try {
            // Only a key of exactly User.OID_LENGTH characters is tried as an OID first. A key of
            // any other length, or null, goes straight to the organization manager's lookup by id.
            if (pKey != null && pKey.length() == User.OID_LENGTH) {
                try {
                    return RuntimeSupport.findUser(pKey);
                } catch (NotFoundException e) {
                    // an id of 32 characters
                }
            }
            // Reached directly, or after an OID lookup failed. A miss here becomes
            // ServiceException.
            return ServiceLocator.getInstance().getOrgManagerLocal().findUser(pKey);
        } catch (NotFoundException e) {
            throw new ServiceException("There is no user " + pKey + ".", e);
        }
    }
}
