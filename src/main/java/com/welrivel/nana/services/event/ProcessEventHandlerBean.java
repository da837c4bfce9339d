package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotification;
import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotificationType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.appform.AppFormMgr;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collections;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean ProcessEventHandler (local view): what follows a change of state of a process
 * instance. A closed instance runs the action its definition names for that end and tells all
 * performers when the definition asks for it (WorkflowEngine.doActionAfterProcessChangeState); the
 * requester gets a workflow notification and its mail for every event; an integrated AppForm is
 * told of invocations, completions and terminations.
 */
public class ProcessEventHandlerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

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
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    public void completed(ProcessEvent pEvent) throws ServiceException {
        ProcessInstance tInstance = pEvent.getProcessInstance();
        afterClosed(tInstance, NotificationContentType.PROCESS_COMPLETED, ProcessNotificationType.COMPLETED, null);
        AppFormMgr.getInstance().completeProcess(tInstance, null);
    }

    public void invoked(ProcessEvent pEvent) throws ServiceException {
        ProcessInstance tInstance = pEvent.getProcessInstance();
        noticeRequester(tInstance, NotificationContentType.PROCESS_INVOKED, ProcessNotificationType.INVOKED, null);
        AppFormMgr.getInstance().invokeProcess(null, tInstance);
    }

    public void notInvoked(ProcessEvent pEvent) throws ServiceException {
        noticeRequester(pEvent.getProcessInstance(), NotificationContentType.PROCESS_NOT_INVOKED,
            ProcessNotificationType.NOT_INVOKED, null);
    }

    /** The requester learns the reason (the abort comment) unless he aborted the process himself. */
    public void aborted(ProcessEvent pEvent) {
        ProcessInstance tInstance = pEvent.getProcessInstance();
        boolean tBySelf = tInstance.getRequesterOID() != null
            && tInstance.getRequesterOID().equals(tInstance.getAbortedManOID());
        ServiceLocator.getInstance().getWorkflowEngineLocal().doActionAfterProcessChangeState(tInstance);
        if (!tBySelf) {
            noticeRequester(tInstance, NotificationContentType.PROCESS_ABORTED, ProcessNotificationType.ABORTED,
                tInstance.getAbortComment());
        }
    }

    /** The requester learns who terminated the process and the opinion given. */
    public void terminated(ProcessEvent pEvent, IAssignee pCurrentProcessor, String pOpinion) {
        ProcessInstance tInstance = pEvent.getProcessInstance();
        String tBy = pCurrentProcessor == null ? "" : pCurrentProcessor.getName() + ": ";
        afterClosed(tInstance, NotificationContentType.PROCESS_TERMINATED, ProcessNotificationType.TERMINATED,
            tBy + (pOpinion == null ? "" : pOpinion));
        AppFormMgr.getInstance().terminateProcess(tInstance, null);
    }

    /** Overtime notifications of the instance (see WorkflowEngine.createOvertimeProcessNotification). */
    public void overtime(ProcessEvent pEvent) {
        ServiceLocator.getInstance().getWorkflowEngineLocal().createOvertimeProcessNotification(
            pEvent.getProcessInstance().getOID());
    }

    private void afterClosed(ProcessInstance pInstance, NotificationContentType pContent, ProcessNotificationType pType,
        String pAddition) {
        ServiceLocator.getInstance().getWorkflowEngineLocal().doActionAfterProcessChangeState(pInstance);
        noticeRequester(pInstance, pContent, pType, pAddition);
    }

    /**
     * A workflow notification of pType to the requester (a person: a sub-flow's requester is its
     * parent activity and gets none), and its mail; pAddition is kept as the notification's message.
     */
    private void noticeRequester(ProcessInstance pInstance, NotificationContentType pContent,
        ProcessNotificationType pType, String pAddition) {
        if (!(pInstance.getRequester() instanceof User)) {
            getLog().debug("The requester of " + pInstance.getSerialNumber() + " is no person; no notice.");
            return;
        }
        User tRequester = (User) pInstance.getRequester();
        try {
            MailDTO tMail = NotificationMailer.compose(tRequester, pContent, pInstance, null, null, pAddition);
            ProcessNotification tNotice = new ProcessNotification(pInstance.getOID(), pInstance.getSerialNumber(), pType);
            tNotice.setReceiverOID(tRequester.getOID());
            tNotice.setSubject(tMail.getSubject());
            tNotice.setMessage(pAddition);
            new PersistentObjectHelper().create(tNotice);
            NotificationMailer.send(Collections.singleton(tMail));
        } catch (PersistenceException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to store the notification of " + pInstance.getSerialNumber() + ".", e);
        }
    }
}
