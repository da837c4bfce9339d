package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.document.IDocument;
import com.welrivel.nana.domain.form.ParticipantDefineType;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ExceptionNotificationDef;
import com.welrivel.nana.domain.workflow_definition.ExceptionRetryDef;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotification;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotificationType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.AutoAgentPerformFailedException;
import com.welrivel.nana.services.exception.CannotParserResponsibleException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean ActivityEventHandler (remote and local view): what follows the events of an
 * activity instance. Each event leaves activity notifications for the people concerned and queues
 * their mails (NotificationMailer): a failed auto agent is sent again while its tool's retry
 * definition allows it, else the requester is told; an overdue activity is told its assignees
 * (WorkflowEngine) and the requester; distributed work items, work items handed to a substitute and
 * reassignments are mailed to their people; units without members are reported.
 */
public class ActivityEventHandlerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private SessionContext ctx;
    private NaNaLog log;
    private PersistentObjectHelper helper;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
        helper = new PersistentObjectHelper();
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
     * The auto agent failed on the activity's tool. The event's source, when an Integer, tells how
     * often the agent was sent already: while a retry definition of the tool allows more tries the
     * agent is sent again; otherwise, or when a tool asks for a notification, the requester is told.
     *
     * @throws CannotParserResponsibleException when the requester is no person to tell
     */
    public void autoAgentExceptionHandle(ActivityEvent pEvent)
        throws NotFoundException, ServiceException, CannotParserResponsibleException {
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) find(ParticipantActivityInstance.class,
            pEvent.getActivityInstance().getOID());
        int tTries = pEvent.getSource() instanceof Integer ? ((Integer) pEvent.getSource()).intValue() : 0;
        int tRetries = 0;
        boolean tNotify = false;
        for (Iterator tTools = toolsOf(tActivity).iterator(); tTools.hasNext();) {
            for (Iterator tDefs = ((Tool) tTools.next()).getExecExceptionHandleDefs().iterator(); tDefs.hasNext();) {
                Object tDef = tDefs.next();
                if (tDef instanceof ExceptionRetryDef) {
                    tRetries = Math.max(tRetries, ((ExceptionRetryDef) tDef).getNumOfRedo());
                }
                tNotify |= tDef instanceof ExceptionNotificationDef;
            }
        }
        if (tTries < tRetries) {
            try {
                ServiceLocator.getInstance().getWorkflowEngineLocal().forwordDispatchActivityForAutoAgent(
                    tActivity.getOID(), tTries);
                getLog().info("The auto agent is sent at activity " + tActivity.getOID() + " again (try " + (tTries + 1)
                    + " of " + tRetries + ").");
            } catch (AutoAgentPerformFailedException e) {
                getLog().warn("The auto agent cannot be sent again at activity " + tActivity.getOID() + ".", e);
                tNotify = true;
            }
        } else {
            tNotify = true;
        }
        if (tNotify) {
            ProcessInstance tProcess = tActivity.getContext().getContainer();
            if (!(tProcess.getRequester() instanceof User)) {
                throw new CannotParserResponsibleException(tProcess.getProcessDefinitionId(), tProcess.getName(),
                    new ServiceException("The requester of " + tProcess.getSerialNumber() + " is no person to tell."));
            }
            NotificationMailer.send(Collections.singleton(notice((User) tProcess.getRequester(),
                NotificationContentType.ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE,
                ActivityNotificationType.AUTOAGENT_EXCEPTION_HANDLE, tActivity, null, null)));
        }
    }

    public void overtime(ActivityEvent pEvent) {
        overtime(pEvent, null);
    }

    /**
     * The assignees of the overdue activity get their overtime notifications (WorkflowEngine), the
     * requester his; pFormParam, when given, is listed in the requester's mail (name: value).
     */
    public void overtime(ActivityEvent pEvent, Map pFormParam) {
        ActivityInstance tActivity = (ActivityInstance) load(ActivityInstance.class, pEvent.getActivityInstance().getOID());
        ServiceLocator.getInstance().getWorkflowEngineLocal().createOvertimeActivityNotification(tActivity.getOID());
        ProcessInstance tProcess = tActivity.getContext().getContainer();
        if (tProcess.getRequester() instanceof User) {
            StringBuffer tParams = null;
            if (pFormParam != null && !pFormParam.isEmpty()) {
                tParams = new StringBuffer();
                for (Iterator tIter = pFormParam.entrySet().iterator(); tIter.hasNext();) {
                    Map.Entry tEntry = (Map.Entry) tIter.next();
                    tParams.append(tEntry.getKey()).append(": ").append(tEntry.getValue()).append("<br/>");
                }
            }
            NotificationMailer.send(Collections.singleton(notice((User) tProcess.getRequester(),
                NotificationContentType.ACTIVITY_OVERTIME_REQUESTER, ActivityNotificationType.OVERTIME, tActivity, null,
                tParams == null ? null : tParams.toString())));
        }
    }

    public Collection distributeWorkItem(ActivityEvent pEvent, User pPerformer, String pSubject,
        NotificationContentType pContentType, Set pAttach) {
        return distributeWorkItem(pEvent, pPerformer, pSubject, pContentType, pAttach, null);
    }

    /**
     * Tells pPerformer of his open work items of the activity: a notification and a mail each, with
     * pSubject (when given) as subject and the names of the attachments listed. pSubmitType, when
     * given, is the code of the notification content to use instead of pContentType (default:
     * a distributed work item).
     *
     * @return the mails queued
     */
    public Collection distributeWorkItem(ActivityEvent pEvent, User pPerformer, String pSubject,
        NotificationContentType pContentType, Set pAttach, String pSubmitType) {
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) load(ParticipantActivityInstance.class,
            pEvent.getActivityInstance().getOID());
        NotificationContentType tType = contentType(pSubmitType, pContentType);
        String tAttachments = null;
        if (pAttach != null && !pAttach.isEmpty()) {
            StringBuffer tNames = new StringBuffer();
            for (Iterator tIter = pAttach.iterator(); tIter.hasNext();) {
                Object tAttachment = tIter.next();
                tNames.append(tNames.length() == 0 ? "" : ", ").append(tAttachment instanceof IDocument
                    ? ((IDocument) tAttachment).getLogicalName() : String.valueOf(tAttachment));
            }
            tAttachments = "Attachments: " + tNames;
        }
        List tMails = new ArrayList();
        for (Iterator tIter = tActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            if (assigneeOIDs(tWorkItem).contains(pPerformer.getOID())) {
                MailDTO tMail = notice(pPerformer, tType, ActivityNotificationType.DISTRIBUTE_WORKITEM, tActivity,
                    tWorkItem, tAttachments);
                if (pSubject != null) {
                    tMail.setSubject(pSubject);
                }
                tMails.add(tMail);
            }
        }
        return NotificationMailer.send(tMails);
    }

    /**
     * pPerformer is on leave: his first default substitute at work gets an assignment on each of
     * his open work items of the activity, a notification and a mail.
     *
     * @return the new work assignments
     */
    public Collection distributeWorkItemToLeaveUser(ActivityEvent pEvent, User pPerformer) {
        ParticipantActivityInstance tActivity = (ParticipantActivityInstance) load(ParticipantActivityInstance.class,
            pEvent.getActivityInstance().getOID());
        User tSubstitute;
        try {
            tSubstitute = ((User) load(User.class, pPerformer.getOID())).fetchDefaultSubstitute();
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("User " + pPerformer.getId() + " is on leave and has no substitute at work.", e);
        }
        List tRtn = new ArrayList();
        List tMails = new ArrayList();
        for (Iterator tIter = tActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            WorkAssignment tOwn = null;
            for (Iterator tAssignments = tWorkItem.iteratorWorkAssignments(); tAssignments.hasNext();) {
                WorkAssignment tAssignment = (WorkAssignment) tAssignments.next();
                if (pPerformer.getOID().equals(tAssignment.getAssigneeOID())) {
                    tOwn = tAssignment;
                }
            }
            if (tOwn == null || assigneeOIDs(tWorkItem).contains(tSubstitute.getOID())) {
                continue;
            }
            WorkAssignment tNew = new WorkAssignment(tWorkItem, tSubstitute, tOwn.getAssignmentType());
            tNew.setAssigneeOID(tSubstitute.getOID());
            tNew.setWorkItemOID(tWorkItem.getOID());
            tWorkItem.addAssignment(tNew);
            create(tNew);
            tRtn.add(tNew);
            tMails.add(notice(tSubstitute, NotificationContentType.WORKITEM_ASSIGN_TO_LEAVE,
                ActivityNotificationType.DISTRIBUTE_WORKITEM, tActivity, tWorkItem, pPerformer.getName() + " ("
                    + pPerformer.getId() + ")"));
        }
        NotificationMailer.send(tMails);
        return tRtn;
    }

    /**
     * The message (HTML) of the mail of pWorkItem as pSender reads it; pSubmitType as in
     * distributeWorkItem.
     */
    public String getMailBodyValueByWorkItem(User pSender, WorkItem pWorkItem, ActivityEvent pEvent, String pSubmitType) {
        WorkItem tWorkItem = (WorkItem) load(WorkItem.class, pWorkItem.getOID());
        return NotificationMailer.compose(pSender, contentType(pSubmitType, null), tWorkItem.getContext().getContainer(),
            tWorkItem.getContainer(), tWorkItem, null).getMessage();
    }

    /**
     * pSessionUser takes over pWorkAssignment: its assignee, the responsible of the work item, gets
     * a notification and a mail naming him.
     *
     * @return the work item concerned
     */
    public Collection beSubstituted(ActivityEvent pEvent, User pSessionUser, WorkAssignment pWorkAssignment)
        throws ServiceException {
        WorkAssignment tAssignment = (WorkAssignment) load(WorkAssignment.class, pWorkAssignment.getOID());
        WorkItem tWorkItem = tAssignment.getWorkItem();
        if (tAssignment.getAssignee() instanceof User) {
            NotificationMailer.send(Collections.singleton(notice((User) tAssignment.getAssignee(),
                NotificationContentType.WORKITEM_IS_SUBSTITUTED, ActivityNotificationType.BE_SUBSTITUTED,
                tWorkItem.getContainer(), tWorkItem, pSessionUser.getName() + " (" + pSessionUser.getId() + ")")));
        }
        return Collections.singletonList(tWorkItem);
    }

    /**
     * The mails (not queued) telling the requester and the system administrator that no member of
     * pOrgUnit could be found for a participant of kind pUserSelectorType.
     */
    public Collection createMailDTOsForInvalidOrgUnitProcess(ActivityEvent pEvent, OrganizationUnit pOrgUnit,
        ParticipantType pUserSelectorType) throws ServiceException {
        return invalidUnitMails(pEvent, pOrgUnit, String.valueOf(pUserSelectorType));
    }

    public Collection createMailDTOsForInvalidOrgUnitProcessByFormComponent(ActivityEvent pEvent,
        OrganizationUnit pOrgUnit, ParticipantDefineType pType) throws ServiceException {
        return invalidUnitMails(pEvent, pOrgUnit, String.valueOf(pType));
    }

    private Collection invalidUnitMails(ActivityEvent pEvent, OrganizationUnit pOrgUnit, String pKind) {
        ActivityInstance tActivity = (ActivityInstance) load(ActivityInstance.class, pEvent.getActivityInstance().getOID());
        ProcessInstance tProcess = tActivity.getContext().getContainer();
        String tWhy = pOrgUnit == null ? "No organization unit was found for a participant of kind " + pKind + "."
            : "Organization unit " + pOrgUnit.getName() + " (" + pOrgUnit.getId() + ") has no member for a participant of kind "
                + pKind + ".";
        List tReceivers = new ArrayList();
        if (tProcess.getRequester() instanceof User) {
            tReceivers.add(tProcess.getRequester());
        }
        User tAdmin = (User) load(User.class, User.SYSTEM_ADMINISTRATOR_OID);
        if (!tReceivers.contains(tAdmin)) {
            tReceivers.add(tAdmin);
        }
        List tRtn = new ArrayList();
        for (Iterator tIter = tReceivers.iterator(); tIter.hasNext();) {
            tRtn.add(NotificationMailer.compose((User) tIter.next(), NotificationContentType.PARSING_INVALID_ORGUNIT_FOUND,
                tProcess, tActivity, null, tWhy));
        }
        return tRtn;
    }

    /** An activity notification of pType to pReceiver, stored, and its mail. */
    private MailDTO notice(User pReceiver, NotificationContentType pContent, ActivityNotificationType pType,
        ActivityInstance pActivity, WorkItem pWorkItem, String pAddition) {
        MailDTO tMail = NotificationMailer.compose(pReceiver, pContent, pActivity.getContext().getContainer(), pActivity,
            pWorkItem, pAddition);
        ActivityNotification tNotice = new ActivityNotification(pActivity.getOID(), pType);
        tNotice.setReceiverOID(pReceiver.getOID());
        tNotice.setSubject(tMail.getSubject());
        tNotice.setMessage(pAddition);
        create(tNotice);
        return tMail;
    }

    /** The content of the code pSubmitType when given, else pDefault, else a distributed work item. */
    private static NotificationContentType contentType(String pSubmitType, NotificationContentType pDefault) {
        if (pSubmitType == null) {
            return pDefault == null ? NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM : pDefault;
        }
        NotificationContentType tRtn = null;
        try {
            tRtn = NotificationContentType.valueOf(Integer.parseInt(pSubmitType.trim()));
        } catch (NumberFormatException e) {
            // reported below
        }
        if (tRtn == null) {
            throw new ServiceException("Unknown notification content code " + pSubmitType + ".");
        }
        return tRtn;
    }

    private static List toolsOf(ActivityInstance pActivity) {
        List tRtn = new ArrayList();
        IActivityType tType = pActivity.getDefinition().getActivityType();
        if (tType instanceof Implementation) {
            for (Iterator tIter = ((Implementation) tType).iteratorImplementationTypes(); tIter.hasNext();) {
                Object tOne = tIter.next();
                if (tOne instanceof Tool) {
                    tRtn.add(tOne);
                }
            }
        }
        return tRtn;
    }

    private static List assigneeOIDs(WorkItem pWorkItem) {
        List tRtn = new ArrayList();
        for (Iterator tIter = pWorkItem.iteratorWorkAssignments(); tIter.hasNext();) {
            tRtn.add(((WorkAssignment) tIter.next()).getAssigneeOID());
        }
        return tRtn;
    }

    private Object find(Class pClass, String pOID) throws NotFoundException {
        try {
            return helper.findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to load " + pClass.getName() + " (OID=" + pOID + ").", e);
        }
    }

    private Object load(Class pClass, String pOID) {
        try {
            return find(pClass, pOID);
        } catch (NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private void create(Object pObject) {
        try {
            helper.create(pObject);
        } catch (PersistenceException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to store " + pObject.getClass().getName() + ".", e);
        }
    }
}
