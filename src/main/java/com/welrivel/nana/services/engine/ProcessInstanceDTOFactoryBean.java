/*
 * Serves process instances and work items to callers outside the bean, either as domain objects
 * whose lazily loaded parts are touched beforehand (dig, digSteps) or as DTOs filled field by
 * field from the item, its activity definition and its process. Web service queries go through ws,
 * which runs each WsCall on a fresh ProcessInstanceService and turns a WSException into a
 * ServiceException. Deleting, form updates, view counts and labels work on rows found by plain
 * JDBC through column and update, and on objects loaded through RuntimeSupport. Deleting, level
 * updates and labeling mark the container transaction for rollback through ctx when they fail, so
 * work half done is not committed.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForMailDTO;
import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.data_transfer.enumTypes.WorkStepType;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.Label;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkStep;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.ILabelDAO;
import com.welrivel.nana.services.dao.IWorkAssignmentLabeledDAO;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.webservice.ProcessInstanceService;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.lang.LocaleUtils;

/**
 * Session bean ProcessInstanceDTOFactory (remote and local view): process instances and work items
 * as objects that can leave the bean (their runtime tree loaded, the definitions dug for trace), work
 * items for performing and for mails, the XML strings of the web service queries
 * (webservice.ProcessInstanceService), deleting closed instances, form values, view times,
 * priority levels (IPrsInsLvlDAO) and the labels a performer puts on his work in a process
 * (ILabelDAO, IWorkAssignmentLabeledDAO).
 */
public class ProcessInstanceDTOFactoryBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** The OIDs of a performer's work assignments in a process instance. */
    private static final String ASSIGNMENTS_SQL = "SELECT wa.OID FROM WorkAssignment wa, WorkItem wi, ProcessInstance p"
        + " WHERE wa.workItemOID = wi.OID AND wi.contextOID = p.contextOID AND p.OID = ? AND wa.assigneeOID = ?";

    /** The rows of a process instance found by its context's OID, children first. */
    private static final String[] DELETE_BY_CONTEXT_SQL = {
        "DELETE FROM WorkAssignment_Label WHERE WorkAssignmentOID IN (SELECT wa.OID FROM WorkAssignment wa, WorkItem wi"
            + " WHERE wa.workItemOID = wi.OID AND wi.contextOID = ?)",
        "DELETE FROM WorkAssignment WHERE workItemOID IN (SELECT OID FROM WorkItem WHERE contextOID = ?)",
        "DELETE FROM WorkStep WHERE contextOID = ?",
        "DELETE FROM ActivityNotification WHERE activityInstanceOID IN (SELECT OID FROM ParticipantActivityInstance"
            + " WHERE contextOID = ?)",
        "DELETE FROM WorkItem WHERE contextOID = ?",
        "DELETE FROM ParticipantActivityInstance WHERE contextOID = ?",
        "DELETE FROM BlockActivityInstance WHERE contextOID = ?",
        "DELETE FROM SubFlowActivityInstance WHERE contextOID = ?",
        "DELETE FROM LocalRelevantData WHERE containerOID = ?",
        "DELETE FROM ProcessContext_GlobalData WHERE ProcessContextOID = ?",
        "DELETE FROM ProcessContext WHERE OID = ?"};

    /** The rows of a process instance found by its OID. */
    private static final String[] DELETE_BY_INSTANCE_SQL = {
        "DELETE FROM ReassignWorkItemAuditData WHERE currentProcessInstanceOID = ?",
        "DELETE FROM ChangeWorkItemStateAudit WHERE currentProcessInstanceOID = ?",
        "DELETE FROM ChangeActivityStateAudit WHERE currentProcessInstanceOID = ?",
        "DELETE FROM ProcessNotification WHERE processInstanceOID = ?",
        "DELETE FROM ChangeProcessStateAudit WHERE sourceOID = ?",
        "DELETE FROM ProcessInstance WHERE OID = ?"};

    /**
     * Handed in by the container through setSessionContext; used only to mark the current
     * transaction for rollback when a change fails.
     */
    private SessionContext ctx;
    /**
     * Created lazily by getLog and dropped in ejbRemove, so it is read through getLog rather than
     * directly.
     */
    private NaNaLog log;

    /**
     * Creates the logger on first use, so it also works again after ejbRemove has set it to null.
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

    /**
     * Only drops the logger; a later getLog call would create a new one.
     */
    public void ejbRemove() {
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    /**
     * The stored context is what deleteProcessInstance, updatePrsInstLevel and the label methods
     * use to call setRollbackOnly.
     */
    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    // ------------------------------------------------------------------ work items

    public WorkItem getWorkItemDTO(String pWorkItemOID) throws NotFoundException {
        // Loads only the item itself and its activity definition, not the rest of its process.
        return getWorkItemDTO(pWorkItemOID, false);
    }

    /** A work item with its steps, assignments and records; with pIsProcessLogInclude its whole process too. */
    public WorkItem getWorkItemDTO(String pWorkItemOID, boolean pIsProcessLogInclude) throws NotFoundException {
        WorkItem tWorkItem = (WorkItem) RuntimeSupport.find(WorkItem.class, pWorkItemOID, LockType.NOLOCK);
        // With the process log, the whole process instance the item's context belongs to is dug
        // through dig(ProcessInstance). Without it, only the activity definition and the item's
        // own collections are loaded.
        if (pIsProcessLogInclude) {
            dig(tWorkItem.getContext().getContainer());
        } else {
            // The result is not used; the call is there so the activity definition is loaded while
            // the bean still has the object, and stays readable once the item leaves the bean.
            tWorkItem.getContainer().getDefinition();
            dig(tWorkItem);
        }
        return tWorkItem;
    }

    public WorkItemForPerformDTO getWorkItemForPerformDTO(String pWorkItemOID) throws NotFoundException {
        return getWorkItemForPerformDTO(pWorkItemOID, null, Locale.getDefault());
    }

    public WorkItemForPerformDTO getWorkItemForPerformDTO(String pWorkItemOID, String pPerformerOID)
        throws NotFoundException {
        return getWorkItemForPerformDTO(pWorkItemOID, pPerformerOID, Locale.getDefault());
    }

    public WorkItemForPerformDTO getWorkItemForPerformDTO(String pWorkItemOID, Locale pLocale) throws NotFoundException {
        return getWorkItemForPerformDTO(pWorkItemOID, null, pLocale);
    }

    /**
     * A work item as its performer works on it: the activity's authorities, the steps with their
     * applications, the process's level. pPerformerOID, when given, must be an assignee of the work
     * item and becomes its performer; names are in pLocale.
     *
     * @throws NotFoundException when there is no such work item, or it is not assigned to pPerformerOID
     */
    public WorkItemForPerformDTO getWorkItemForPerformDTO(String pWorkItemOID, String pPerformerOID, Locale pLocale)
        throws NotFoundException {
        WorkItem tWorkItem = (WorkItem) RuntimeSupport.find(WorkItem.class, pWorkItemOID, LockType.NOLOCK);
        // A copy of the assignments, used both for the performer check below and as the DTO's
        // assignment list.
        List tAssignments = new ArrayList(tWorkItem.getWorkAssignments());
        // A null performer means no check at all. Otherwise the loop condition ends the scan at
        // the first assignment whose assignee equals the performer.
        boolean tAssigned = pPerformerOID == null;
        for (Iterator tIter = tAssignments.iterator(); !tAssigned && tIter.hasNext();) {
            tAssigned |= pPerformerOID.equals(((WorkAssignment) tIter.next()).getAssigneeOID());
        }
        if (!tAssigned) {
            // Example: an item assigned to users A and B, asked for with performer C, ends here;
            // asked for with B, the loop stops at B's assignment and the DTO is built.
            throw new NotFoundException("Work item " + pWorkItemOID + " is not assigned to " + pPerformerOID + ".");
        }
        ProcessInstance tProcess = tWorkItem.getContext().getContainer();
        ProcessDefinition tProcessDef = tProcess.getProcessDefinition();
        ActivityDefinition tActivity = tWorkItem.getContainer().getDefinition();
        WorkItemForPerformDTO tRtn = new WorkItemForPerformDTO();
        tRtn.setOID(tWorkItem.getOID());
        tRtn.setName(tWorkItem.getName());
        tRtn.setDescription(tWorkItem.getDescription());
        tRtn.setCreatedTime(tWorkItem.getCreatedTime());
        tRtn.setCompletedTime(tWorkItem.getCompletedTime());
        tRtn.setCurrentState(tWorkItem.getCurrentState());
        tRtn.setDispatchType(tWorkItem.getDispatchType());
        tRtn.setExecutiveComment(tWorkItem.getExecutiveComment());
        tRtn.setSignedComment(tWorkItem.getSignedComment());
        // The performer asked for takes the place of the performer stored on the item; with none
        // asked for, the stored one is kept.
        tRtn.setPerformerOID(pPerformerOID != null ? pPerformerOID : tWorkItem.getPerformerOID());
        tRtn.setBypassPerformerOID(tWorkItem.getBypassPerformerOID());
        tRtn.setOwnerOID(tWorkItem.getOwnerOID());
        tRtn.setReexecActivityInstOID(tWorkItem.getReexecActivityInstOID());
        tRtn.setActivityDefId(tActivity.getId());
        tRtn.setActivityDefOID(tActivity.getOID());
        tRtn.setProcessDefId(tProcessDef.getId());
        tRtn.setProcessDefOID(tProcessDef.getOID());
        tRtn.setProcessDefName(tProcessDef.getName(pLocale));
        tRtn.setPerformType(tActivity.getPerformType());
        tRtn.setAddingActivityAuthority(tActivity.getAddingActivityAuthority());
        tRtn.setNoticeAuthority(tActivity.getNoticeAuthority());
        tRtn.setAbleToInvokeRefProcess(tActivity.isAbleToInvokeRefProcess());
        tRtn.setAbleToAskActivityReexecuteType(tActivity.getAbleToAskActivityReexecuteType());
        tRtn.setManualReassignType(tActivity.getManualReassignType());
        tRtn.setRequiredToSpecifyOrgUnit(tActivity.isRequiredToSpecifyOrgUnit());
        tRtn.setSecured(tActivity.isSecured());
        tRtn.setProInsLevel(tActivity.isProInsLevel());
        tRtn.setPrintActivity(tActivity.isPrintActivity());
        // A process need not have a priority level; without one, neither the level's value nor its
        // name is set on the DTO.
        if (tProcess.getInsLevel() != null) {
            tRtn.setPrsInsLvlValue(tProcess.getInsLevel().getLvlValue());
            tRtn.setPrsInsLvlName(tProcess.getInsLevel().getName(pLocale, true));
        }
        List tSteps = new ArrayList();
        for (Iterator tIter = tWorkItem.iteratorSteps(); tIter.hasNext();) {
            WorkStep tStep = (WorkStep) tIter.next();
            WorkStepForPerformDTO tStepDTO = new WorkStepForPerformDTO();
            tStepDTO.setDefinition(tStep.getDefinition());
            tStepDTO.setIndex(tStep.getIndex());
            // Looked up by the step definition's application id, first in the process definition,
            // then in its package (see application).
            ApplicationDefinition tApplication = application(tProcess, tStep.getDefinition().getApplicationDefinitionId());
            tStepDTO.setApplication(tApplication);
            // The three built-in application ids map to FORM, ATTACHMENT and BASIC, checked in
            // that order; any other application id makes the step an APPLICATION step.
            tStepDTO.setWorkStepType(ApplicationDefinition.FORM_APPLICATION_ID.equals(tApplication.getId())
                ? WorkStepType.FORM : ApplicationDefinition.ATTACHMENT_APPLICATION_ID.equals(tApplication.getId())
                    ? WorkStepType.ATTACHMENT : ApplicationDefinition.BASIC_TYPE_APPLICATION_ID.equals(tApplication.getId())
                        ? WorkStepType.BASIC : WorkStepType.APPLICATION);
            tSteps.add(tStepDTO);
        }
        tRtn.setSteps(tSteps);
        tRtn.setWorkAssignments(tAssignments);
        tRtn.setReferProcesses(new ArrayList(tWorkItem.getReferProcesses()));
        return tRtn;
    }

    /**
     * A work item as its mails show it. pTemplateName names the locale of the mail template
     * ("en_US", "zh_TW"; the default locale when blank), in which the process name is given.
     */
    public WorkItemForMailDTO getWorkItemForMailDTO(String pWorkItemOID, String pTemplateName) throws NotFoundException {
        WorkItem tWorkItem = (WorkItem) RuntimeSupport.find(WorkItem.class, pWorkItemOID, LockType.NOLOCK);
        // A blank or null template name gives the default locale. Otherwise LocaleUtils parses the
        // trimmed text, so "zh_TW" gives language zh, country TW; text not in locale form makes
        // LocaleUtils throw IllegalArgumentException.
        Locale tLocale = pTemplateName == null || pTemplateName.trim().length() == 0 ? Locale.getDefault()
            : LocaleUtils.toLocale(pTemplateName.trim());
        ProcessInstance tProcess = tWorkItem.getContext().getContainer();
        ProcessDefinition tProcessDef = tProcess.getProcessDefinition();
        ActivityDefinition tActivity = tWorkItem.getContainer().getDefinition();
        WorkItemForMailDTO tRtn = new WorkItemForMailDTO();
        tRtn.setOID(tWorkItem.getOID());
        tRtn.setName(tWorkItem.getName());
        tRtn.setCurrentState(tWorkItem.getCurrentState());
        tRtn.setLimits(tWorkItem.getLimit());
        tRtn.setProcessInstanceOID(tProcess.getOID());
        tRtn.setProcessSerialNumber(tProcess.getSerialNumber());
        tRtn.setProcessName(tProcess.getName(tLocale));
        tRtn.setProcessId(tProcess.getProcessDefinitionId());
        tRtn.setSubject(tProcess.getSubject());
        // A process without requester or relational man leaves the matching name null instead of
        // failing.
        tRtn.setRequestorName(tProcess.getRequester() == null ? null : tProcess.getRequester().getName());
        tRtn.setRelationshipName(tProcess.getRelationalMan() == null ? null : tProcess.getRelationalMan().getName());
        tRtn.setActivityDefId(tActivity.getId());
        tRtn.setActivityDefOID(tActivity.getOID());
        tRtn.setProcessDefId(tProcessDef.getId());
        tRtn.setProcessDefOID(tProcessDef.getOID());
        tRtn.setProcessDefName(tProcessDef.getName(tLocale));
        // Only the first assignment's type, notice flag and notice type go into the mail DTO; with
        // no assignments these three stay unset.
        if (tWorkItem.iteratorWorkAssignments().hasNext()) {
            WorkAssignment tFirst = (WorkAssignment) tWorkItem.iteratorWorkAssignments().next();
            tRtn.setAssignmentType(tFirst.getAssignmentType());
            tRtn.setNotifiable(tFirst.getIsNotice());
            tRtn.setNoticeType(tFirst.getNoticeType());
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ process instances

    /** A process instance with its runtime tree and its definition (for trace). */
    public ProcessInstance getProcessInstanceDTO(String pProcessInstanceOID) throws NotFoundException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pProcessInstanceOID,
            LockType.NOLOCK);
        // Touches the relevant data, the definition and the activity tree so all of them can be
        // read once the instance leaves the bean.
        dig(tInstance);
        return tInstance;
    }

    public ProcessInstance getProcessInstanceDTOBySerialNo(String pSerialNo) throws NotFoundException {
        // The serial number is turned into an OID first; an unknown serial number raises
        // NotFoundException from oidOf before anything is loaded.
        return getProcessInstanceDTO(oidOf(pSerialNo));
    }

    public String fetchFullProcInstanceWithOID(final String pOID) throws ServiceException {
        // The parameters are final so the anonymous WsCall can capture them; ws creates the
        // service and wraps its WSException.
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchFullProcInstanceWithOID(pOID);
            }
        });
    }

    public String fetchFullProcInstanceWithSerialNo(final String pSerialNo) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchFullProcInstanceWithSerialNo(pSerialNo);
            }
        });
    }

    /** With pIsTrace the references of the instance are included. */
    public String fetchFullProcInstanceWithSerialNo(final String pSerialNo, final boolean pIsTrace) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchFullProcInstanceWithSerialNo(pSerialNo, pIsTrace);
            }
        });
    }

    /**
     * The instances of process pProcessId created from pStart to pEnd (timestamps as
     * yyyy-mm-dd hh:mm:ss, open when blank) in state pState (a ProcessInstanceStateType value, any
     * when blank).
     */
    public String fetchProcInstances(final String pProcessId, final String pStart, final String pEnd, final String pState)
        throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                // Blank times and states become null before the call. A time not in
                // Timestamp.valueOf form throws IllegalArgumentException, and a non-numeric state
                // NumberFormatException, both before the service is reached.
                return pService.fetchProcInstances(pProcessId, time(pStart), time(pEnd), state(pState));
            }
        });
    }

    /** As fetchProcInstances for the instances closed from pStart to pEnd (any closed state when blank). */
    public String fetchClosedProcInstances(final String pProcessId, final String pStart, final String pEnd,
        final String pState) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                // Converts its arguments the same way as fetchProcInstances, through time and
                // state.
                return pService.fetchClosedProcInstances(pProcessId, time(pStart), time(pEnd), state(pState));
            }
        });
    }

    public String fetchProcInstanceWithOID(final String pOID) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchProcInstanceWithOID(pOID);
            }
        });
    }

    public String fetchProcInstanceWithSerialNo(final String pSerialNo) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchProcInstanceWithSerialNo(pSerialNo);
            }
        });
    }

    /**
     * The four form queries differ only in the two flags handed to formsOf: whether the key is a
     * serial number and whether the uniform format is asked for.
     */
    public String fetchFormInstanceWithProcOID(String pOID) throws ServiceException {
        return formsOf(pOID, false, false);
    }

    public String fetchFormInstanceWithProcSerlNo(String pSerialNo) throws ServiceException {
        return formsOf(pSerialNo, true, false);
    }

    public String fetchUniFormatFormInstanceWithProcOID(String pOID) throws ServiceException {
        return formsOf(pOID, false, true);
    }

    public String fetchUniFormatFormInstanceWithProcSerlNo(String pSerialNo) throws ServiceException {
        return formsOf(pSerialNo, true, true);
    }

    public String getProcessSN(String pProcessInstanceOID) throws ServiceException {
        // Called on a new service directly, not through ws, so nothing here turns its exceptions
        // into ServiceException.
        return new ProcessInstanceService().getProcessSN(pProcessInstanceOID);
    }

    public boolean isValidProcessSN(String pProcessSerialNo) throws ServiceException {
        // Like getProcessSN, this call goes to the service directly, not through ws.
        return new ProcessInstanceService().isValidProcessSN(pProcessSerialNo);
    }

    /**
     * "1" when user pUserId performs in the instance of serial number pSerialNo, else "0" (the web
     * service takes the two the other way round).
     */
    public String isPerformerOfProcessInstance(final String pSerialNo, final String pUserId) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.isPerformerOfProcessInstance(pUserId, pSerialNo);
            }
        });
    }

    /** Serial numbers of the instances of process pProcessId whose activity pActId user pUserId performs now. */
    public String fetchProcSNMatchCurrtentPerformer(final String pProcessId, final String pActId, final String pUserId)
        throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchProcSNMatchCurrtentPerformer(pProcessId, pActId, pUserId);
            }
        });
    }

    public String fetchCanTraceProcSN(final String pProcessIds, final String pUserId) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchCanTraceProcSN(pProcessIds, pUserId);
            }
        });
    }

    public String fetchToDoWorkItem(final String pProcessIds, final String pUserId) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchToDoWorkItem(pProcessIds, pUserId);
            }
        });
    }

    /** The to-do work items with their activity names. */
    public String fetchToDoWorkItemWithName(final String pProcessIds, final String pUserId) throws ServiceException {
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pService.fetchToDoWorkItem(pProcessIds, pUserId, true);
            }
        });
    }

    // ------------------------------------------------------------------ deleting

    /**
     * Deletes a closed process instance with its activities, work items, assignments, labels,
     * notifications, audit records, relevant data and the documents stored for it.
     */
    public void deleteProcessInstance(String pOID) throws ServiceException {
        // Loaded rather than found; only a closed instance may be deleted, and an open one ends
        // here before any row or document is touched.
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pOID, LockType.NOLOCK);
        if (!tInstance.isClosed()) {
            throw new ServiceException("Process instance " + tInstance.getSerialNumber() + " is still open.");
        }
        try {
            // The stored documents are removed first, by the ids NoCmDocument keeps for the
            // instance, each through the default document manager.
            for (Iterator tIter = column("SELECT id FROM NoCmDocument WHERE processInstanceOID = ?", pOID).iterator(); tIter
                .hasNext();) {
                ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocManager().deleteNoCmDocument(
                    (String) tIter.next());
            }
            // The order of DELETE_BY_CONTEXT_SQL matters: the label, assignment and notification
            // deletes find their rows through subqueries on WorkAssignment, WorkItem and
            // ParticipantActivityInstance. Those tables must therefore still hold the instance's
            // rows when the subqueries run, and are emptied only later in the array.
            for (int i = 0; i < DELETE_BY_CONTEXT_SQL.length; i++) {
                // Every context statement takes the same single parameter, the instance's context
                // OID; LocalRelevantData and ProcessContext_GlobalData are keyed by that OID as
                // well.
                update(DELETE_BY_CONTEXT_SQL[i], tInstance.getContextOID());
            }
            // Runs after the context rows; the audit and notification rows keyed by the instance
            // OID go before the ProcessInstance row itself, which is the last statement.
            for (int i = 0; i < DELETE_BY_INSTANCE_SQL.length; i++) {
                update(DELETE_BY_INSTANCE_SQL[i], pOID);
            }
        } catch (Exception e) {
            // Any failure, from the document manager or a statement, marks the transaction for
            // rollback so the row deletions made so far are not committed, and is reported with
            // the serial number.
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to delete process instance " + tInstance.getSerialNumber() + ".", e);
        }
        getLog().info("Process instance " + tInstance.getSerialNumber() + " deleted.");
    }

    public void deleteProcessInstanceBySN(String pSerialNo) throws ServiceException {
        try {
            // An unknown serial number's NotFoundException is passed on as a ServiceException with
            // the same message.
            deleteProcessInstance(oidOf(pSerialNo));
        } catch (NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the closed instances among the OIDs.
     *
     * @return the OIDs not deleted, each with the reason
     */
    public Map deleteProcessInstances(Set pProcessInstOIDSet) {
        // A LinkedHashMap keeps the failures in the set's iteration order. Example: A open, B
        // closed and C missing give {A: "... is still open.", C: the not-found message}, while B
        // is deleted and left out.
        Map tRtn = new LinkedHashMap();
        for (Iterator tIter = pProcessInstOIDSet.iterator(); tIter.hasNext();) {
            String tOID = (String) tIter.next();
            try {
                // Found first only to tell open from closed, so an open instance is reported
                // instead of failing; deleteProcessInstance loads it again.
                ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, tOID,
                    LockType.NOLOCK);
                if (tInstance.isClosed()) {
                    deleteProcessInstance(tOID);
                } else {
                    tRtn.put(tOID, "Process instance " + tInstance.getSerialNumber() + " is still open.");
                }
            } catch (NotFoundException e) {
                tRtn.put(tOID, e.getMessage());
            }
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ form values, view times

    /** Puts the field values into a form of the instance of serial number pSerialNo. */
    public void updateFormFieldValue(String pPerformerOID, String pSerialNo, String pFormOID, Map pNewFieldValueMap)
        throws ServiceException {
        try {
            // The serial number is resolved to an OID, and a NotFoundException for an unknown one
            // becomes a ServiceException.
            updateFormFieldValueWithProcessInsOID(pPerformerOID, oidOf(pSerialNo), pFormOID, pNewFieldValueMap);
        } catch (NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Puts the field values (field id to value) into form pFormOID of the instance; the performer
     * must be its requester or have work in it.
     */
    public void updateFormFieldValueWithProcessInsOID(String pPerformerOID, String pProcessInstOID, String pFormOID,
        Map pNewFieldValueMap) throws ServiceException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstOID,
            LockType.NOLOCK);
        // The requester may write without having any work assignment; anyone else needs at least
        // one assignment in the instance, per ASSIGNMENTS_SQL.
        if (!pPerformerOID.equals(tInstance.getRequesterOID()) && assignments(pProcessInstOID, pPerformerOID).isEmpty()) {
            throw new ServiceException("User " + pPerformerOID + " takes no part in " + tInstance.getSerialNumber() + ".");
        }
        FormInstance tForm = null;
        // The scan has no break, so if two forms had the same OID the last one in iteration order
        // would be used; form instances that are not FormInstance are never matched.
        for (Iterator tIter = tInstance.fetchFormInstancs().values().iterator(); tIter.hasNext();) {
            IFormInstance tOne = (IFormInstance) tIter.next();
            if (tOne instanceof FormInstance && pFormOID.equals(((FormInstance) tOne).getOID())) {
                tForm = (FormInstance) tOne;
            }
        }
        if (tForm == null) {
            throw new ServiceException("Form " + pFormOID + " is no form of " + tInstance.getSerialNumber() + ".");
        }
        // The form is locked before its fields are written.
        RuntimeSupport.lock(tForm);
        for (Iterator tIter = pNewFieldValueMap.entrySet().iterator(); tIter.hasNext();) {
            Map.Entry tEntry = (Map.Entry) tIter.next();
            // Each key is a field id and each value goes in unchanged; an empty map writes no
            // field but still sets the last modifier below.
            tForm.configureFieldValue((String) tEntry.getKey(), tEntry.getValue());
        }
        tForm.setLastModifiedUserOID(pPerformerOID);
    }

    /** Counts one more view on each of the performer's work assignments in the instance. */
    public void increaseViewTimesOfWorkAssignment(String pProcessInstOID, String pPerformerOID) throws NotFoundException {
        // With no assignments in the instance nothing is counted and NotFoundException is raised
        // instead.
        List tAssignments = assignments(pProcessInstOID, pPerformerOID);
        if (tAssignments.isEmpty()) {
            throw new NotFoundException("User " + pPerformerOID + " has no work in process instance " + pProcessInstOID
                + ".");
        }
        // Each assignment is loaded with a WRITE lock, since its view count is changed in place.
        for (Iterator tIter = tAssignments.iterator(); tIter.hasNext();) {
            ((WorkAssignment) RuntimeSupport.load(WorkAssignment.class, (String) tIter.next(), LockType.WRITE))
                .increaseViewTimes();
        }
    }

    // ------------------------------------------------------------------ levels

    /** The priority levels, highest first (the default ones are stored when there are none). */
    public List getAllPrsInsLevel() throws ServiceException {
        try {
            // Any failure of the DAO, such as storing the default levels, is reported as
            // ServiceException.
            return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getPrsInsLvlDAO().getAllPrsInstLvl();
        } catch (Exception e) {
            throw new ServiceException("Fail to read the priority levels.", e);
        }
    }

    /** Stores new, altered and deleted levels (by their DTO state). */
    public void updatePrsInstLevel(Collection pLevels) throws ServiceException {
        try {
            DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getPrsInsLvlDAO().update(pLevels);
        } catch (Exception e) {
            // A failed update marks the transaction for rollback so none of the levels in the
            // collection are kept.
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to update the priority levels.", e);
        }
    }

    /**
     * The level of value pValue, null when there is none; looked up among all levels, since the
     * list stores the default levels when there are none yet.
     */
    public PrsInsLvl findLvlByValue(int pValue) throws ServiceException {
        // A linear scan that returns the first level with a matching value.
        for (Iterator tIter = getAllPrsInsLevel().iterator(); tIter.hasNext();) {
            PrsInsLvl tLevel = (PrsInsLvl) tIter.next();
            if (tLevel.getLvlValue() == pValue) {
                return tLevel;
            }
        }
        return null;
    }

    /**
     * Gives the instance the level of value pLevel.
     *
     * @return the OID of the level
     */
    public String updateProcessInstLvl(String pProcessInstOID, String pLevel) throws ServiceException {
        PrsInsLvl tLevel;
        try {
            // The value is trimmed before parsing, so " 3 " gives level value 3; text such as
            // "high" ends in the NumberFormatException branch.
            tLevel = findLvlByValue(Integer.parseInt(pLevel.trim()));
        } catch (NumberFormatException e) {
            throw new ServiceException("The level " + pLevel + " is no level value.", e);
        }
        if (tLevel == null) {
            throw new ServiceException("There is no level of value " + pLevel + ".");
        }
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstOID,
            LockType.WRITE);
        // Both the level object and its OID are set, so the two stay in agreement on the instance.
        tInstance.setInsLevel(tLevel);
        tInstance.setInsLevelOID(tLevel.getOID());
        return tLevel.getOID();
    }

    // ------------------------------------------------------------------ labels

    /** The labels on the performer's work assignments in the instance. */
    public Collection getProcessInstWorkAssignmentLabels(String pProcessInstOID, String pPerformerOID)
        throws ServiceException {
        try {
            ILabelDAO tLabels = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getLabelDAO();
            List tRtn = new ArrayList();
            // labelOIDs holds each label once, so a label put on two of the performer's
            // assignments shows up once in the result.
            for (Iterator tIter = labelOIDs(pProcessInstOID, pPerformerOID).iterator(); tIter.hasNext();) {
                tRtn.add(tLabels.findLabel((String) tIter.next()));
            }
            return tRtn;
        } catch (Exception e) {
            throw new ServiceException("Fail to read the labels of " + pPerformerOID + " in " + pProcessInstOID + ".", e);
        }
    }

    /**
     * Puts the performer's labels named in pLabelsAsString (comma separated; a name he has no label
     * of yet becomes a new label of his) on each of his work assignments in the instance.
     *
     * @return each name with the OID of its label
     */
    public Map addProcessInstLable(String pProcessInstOID, String pPerformerOID, String pLabelsAsString)
        throws ServiceException {
        // Fails with ServiceException before any label is created when the performer has no work
        // in the instance.
        List tAssignments = assignmentsOrFail(pProcessInstOID, pPerformerOID);
        Map tRtn = new LinkedHashMap();
        try {
            IWorkAssignmentLabeledDAO tLinks = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWorkAssignmentLabeledDAO();
            for (Iterator tNames = names(pLabelsAsString).iterator(); tNames.hasNext();) {
                String tName = (String) tNames.next();
                Label tLabel = label(pPerformerOID, tName, true);
                for (Iterator tIter = tAssignments.iterator(); tIter.hasNext();) {
                    String tAssignment = (String) tIter.next();
                    // The existing links of the assignment are checked so a label already on it is
                    // not linked twice.
                    if (!tLinks.findLabelsByWorkAssignment(tAssignment).contains(tLabel.getOID())) {
                        tLinks.addWorkAssignmentLabel(tAssignment, tLabel.getOID());
                    }
                }
                // The map keeps the names in their order in the input, each with its label's OID.
                tRtn.put(tName, tLabel.getOID());
            }
        } catch (Exception e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to label the work of " + pPerformerOID + " in " + pProcessInstOID + ".", e);
        }
        return tRtn;
    }

    /** Takes the performer's labels named in pLabelsAsString off his work assignments in the instance. */
    public void removeProcessInstLable(String pProcessInstOID, String pPerformerOID, String pLabelsAsString)
        throws ServiceException {
        List tAssignments = assignmentsOrFail(pProcessInstOID, pPerformerOID);
        try {
            IWorkAssignmentLabeledDAO tLinks = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWorkAssignmentLabeledDAO();
            for (Iterator tNames = names(pLabelsAsString).iterator(); tNames.hasNext();) {
                Label tLabel = label(pPerformerOID, (String) tNames.next(), false);
                // A name the performer has no label of gives null, and the null check in the loop
                // condition skips it without creating anything.
                for (Iterator tIter = tAssignments.iterator(); tLabel != null && tIter.hasNext();) {
                    tLinks.removeWorkAssignmentLabel((String) tIter.next(), tLabel.getOID());
                }
            }
        } catch (Exception e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to unlabel the work of " + pPerformerOID + " in " + pProcessInstOID + ".", e);
        }
    }

    /** The performer's work assignments in the instance carry exactly the labels named in pLabelsAsString. */
    public void updateProcessInstLable(String pProcessInstOID, String pPerformerOID, String pLabelsAsString)
        throws ServiceException {
        // Example: labels x and y on the work and pLabelsAsString "y,z" give a dropped string
        // "x,"; x is removed, y is left as it is, since addProcessInstLable skips existing links,
        // and z is created and added.
        List tNames = names(pLabelsAsString);
        StringBuffer tDropped = new StringBuffer();
        for (Iterator tIter = getProcessInstWorkAssignmentLabels(pProcessInstOID, pPerformerOID).iterator(); tIter
            .hasNext();) {
            String tName = ((Label) tIter.next()).getName();
            if (!tNames.contains(tName)) {
                tDropped.append(tName).append(',');
            }
        }
        // Removing comes before adding; with nothing dropped the empty string gives no names, so
        // nothing is removed.
        removeProcessInstLable(pProcessInstOID, pPerformerOID, tDropped.toString());
        addProcessInstLable(pProcessInstOID, pPerformerOID, pLabelsAsString);
    }

    // ------------------------------------------------------------------ helpers

    /** Loads what a caller outside the bean reads of a process instance: its runtime tree and definitions. */
    private void dig(ProcessInstance pInstance) {
        // Reading each relevant data value loads it, so the values are there when the instance
        // leaves the bean.
        ProcessContext tContext = pInstance.getContext();
        for (Iterator tIter = RuntimeSupport.relevantDatas(tContext).iterator(); tIter.hasNext();) {
            ((IRelevantData) tIter.next()).getValue();
        }
        ProcessDefinition tDefinition = pInstance.getProcessDefinition();
        if (tDefinition != null) {
            // The returned DTO is not kept; the call loads the definition's contents for trace.
            ProcessPackageDigger.getInstance().getProcessDefinitionDTO(tDefinition, true);
        }
        // The activity tree is walked from the instance's top-level steps.
        digSteps(pInstance.getSteps());
    }

    private void digSteps(Collection pSteps) {
        for (Iterator tIter = pSteps.iterator(); tIter.hasNext();) {
            ActivityInstance tActivity = (ActivityInstance) tIter.next();
            // Loads the activity's definition. Participant activities then load their work items,
            // and block activities recurse into their inner steps. For sub-flow activities only
            // the invoked instances' collection is loaded, not their contents.
            tActivity.getDefinition();
            if (tActivity instanceof ParticipantActivityInstance) {
                for (Iterator tItems = ((ParticipantActivityInstance) tActivity).iteratorSteps(); tItems.hasNext();) {
                    dig((WorkItem) tItems.next());
                }
            } else if (tActivity instanceof BlockActivityInstance) {
                digSteps(((BlockActivityInstance) tActivity).getSteps());
            } else if (tActivity instanceof SubFlowActivityInstance) {
                ((SubFlowActivityInstance) tActivity).iteratorProcessInstances().hasNext();
            }
        }
    }

    /**
     * Loads each step's definition and then the item's assignments, reassignment records and
     * referenced processes.
     */
    private void dig(WorkItem pWorkItem) {
        for (Iterator tIter = pWorkItem.iteratorSteps(); tIter.hasNext();) {
            ((WorkStep) tIter.next()).getDefinition();
        }
        // iterating loads a collection proxy (its size alone does not)
        pWorkItem.iteratorWorkAssignments().hasNext();
        pWorkItem.getReassignWorkItemRecords().iterator().hasNext();
        pWorkItem.getReferProcesses().iterator().hasNext();
    }

    /** The application a step runs: of the process definition, else of its package. */
    private static ApplicationDefinition application(ProcessInstance pProcess, String pId) {
        // The process definition is tried first; only when it has no such application is the
        // package of the instance's context searched.
        try {
            return pProcess.getProcessDefinition().findApplicationDefinition(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            try {
                return pProcess.getContext().getProcessPackage().findApplicationDefinition(pId);
            } catch (com.welrivel.nana.domain.NotFoundException e1) {
                // An id found in neither place ends as a ServiceException carrying the package's
                // NotFoundException.
                throw new ServiceException("No application definition " + pId + ".", e1);
            }
        }
    }

    /** The XML of the forms of an instance (by serial number or OID), uniform-formatted on request. */
    private String formsOf(final String pKey, final boolean pBySerialNo, final boolean pUniFormat) {
        // One WsCall serves all four form queries; the two flags choose the service method and its
        // format argument.
        return ws(new WsCall() {
            public String call(ProcessInstanceService pService) throws WSException {
                return pBySerialNo ? pService.fetchFormInstanceWithProcSerlNo(pKey, pUniFormat) : pService
                    .fetchFormInstanceWithProcOID(pKey, pUniFormat);
            }
        });
    }

    /** A call of the web service's queries, its WSException reported as ServiceException. */
    private interface WsCall {
        /**
         * Lets each public query give only its one service call, while ws does the construction
         * and the exception handling.
         */
        String call(ProcessInstanceService pService) throws WSException;
    }

    private static String ws(WsCall pCall) {
        try {
            // Each call gets a fresh ProcessInstanceService, so nothing is shared between calls.
            return pCall.call(new ProcessInstanceService());
        } catch (WSException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    private static Timestamp time(String pText) {
        // Null or blank text gives null; other text is trimmed and parsed by Timestamp.valueOf.
        return pText == null || pText.trim().length() == 0 ? null : Timestamp.valueOf(pText.trim());
    }

    private static ProcessInstanceStateType state(String pText) {
        // Null or blank text gives null; other text must parse as an integer, which is then handed
        // to ProcessInstanceStateType.valueOf.
        return pText == null || pText.trim().length() == 0 ? null : ProcessInstanceStateType.valueOf(Integer
            .parseInt(pText.trim()));
    }

    /** The OID of the instance of serial number pSerialNo. */
    static String oidOf(String pSerialNo) throws NotFoundException {
        // The query has no ORDER BY, so if more than one row carried the serial number the OID
        // returned would be whichever the database lists first.
        List tOIDs = column("SELECT OID FROM ProcessInstance WHERE serialNumber = ?", pSerialNo);
        if (tOIDs.isEmpty()) {
            throw new NotFoundException("There is no process instance of serial number " + pSerialNo + ".");
        }
        return (String) tOIDs.get(0);
    }

    private static List assignments(String pProcessInstOID, String pPerformerOID) {
        // The arguments go to ASSIGNMENTS_SQL in the order of its placeholders: the process
        // instance OID first, then the assignee OID.
        return column(ASSIGNMENTS_SQL, pProcessInstOID, pPerformerOID);
    }

    private static List assignmentsOrFail(String pProcessInstOID, String pPerformerOID) {
        // The label methods call this before any change so a user without work in the instance
        // gets a ServiceException and nothing is written.
        List tRtn = assignments(pProcessInstOID, pPerformerOID);
        if (tRtn.isEmpty()) {
            throw new ServiceException("User " + pPerformerOID + " has no work in process instance " + pProcessInstOID
                + ".");
        }
        return tRtn;
    }

    /** The OIDs of the labels on the performer's work assignments in the instance. */
    private static Set labelOIDs(String pProcessInstOID, String pPerformerOID) throws Exception {
        // Merges the label OIDs of all the performer's assignments into an insertion-ordered set,
        // dropping repeats.
        IWorkAssignmentLabeledDAO tLinks = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWorkAssignmentLabeledDAO();
        Set tRtn = new LinkedHashSet();
        for (Iterator tIter = assignments(pProcessInstOID, pPerformerOID).iterator(); tIter.hasNext();) {
            tRtn.addAll(tLinks.findLabelsByWorkAssignment((String) tIter.next()));
        }
        return tRtn;
    }

    /** The owner's label of the name; a new one when pCreate and he has none, else null. */
    private static Label label(String pOwnerOID, String pName, boolean pCreate) throws Exception {
        // All labels are read and scanned; the first one with both the owner and the name is
        // returned.
        ILabelDAO tLabels = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getLabelDAO();
        for (Iterator tIter = tLabels.findAllLabels().iterator(); tIter.hasNext();) {
            Label tLabel = (Label) tIter.next();
            if (pOwnerOID.equals(tLabel.getOwnerOID()) && pName.equals(tLabel.getName())) {
                return tLabel;
            }
        }
        if (!pCreate) {
            return null;
        }
        Label tNew = new Label();
        // A new label gets the name as its id too, and is stored before it is returned, so its OID
        // can be linked right away.
        tNew.setId(pName);
        tNew.setName(pName);
        tNew.setOwnerOID(pOwnerOID);
        tLabels.addLabel(tNew);
        return tNew;
    }

    private static List names(String pLabelsAsString) {
        List tRtn = new ArrayList();
        // Splits on commas, trims each part and drops blank and repeated names while keeping their
        // order: " a,,b , a" gives [a, b], and null gives an empty list.
        String[] tParts = pLabelsAsString == null ? new String[0] : pLabelsAsString.split(",");
        for (int i = 0; i < tParts.length; i++) {
            if (tParts[i].trim().length() > 0 && !tRtn.contains(tParts[i].trim())) {
                tRtn.add(tParts[i].trim());
            }
        }
        return tRtn;
    }

    /** The first column of the rows a query (parameters pArgs) selects. */
    static List column(String pSql, Object... pArgs) {
        // Each call opens its own helper; the query's parameters are bound in the order given.
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStmt = tHelper.createPrepareStatement(pSql);
            for (int i = 0; i < pArgs.length; i++) {
                // JDBC parameters count from 1, so pArgs[0] fills the first placeholder.
                tStmt.setObject(i + 1, pArgs[i]);
            }
            List tRtn = new ArrayList();
            ResultSet tRows = tStmt.executeQuery();
            while (tRows.next()) {
                // Only the first column is read, as a String, whatever its SQL type.
                tRtn.add(tRows.getString(1));
            }
            tRows.close();
            return tRtn;
        } catch (Exception e) {
            // Any failure, in preparing, binding or reading, is reported with the SQL text as
            // ServiceException.
            throw new ServiceException("Fail to execute " + pSql, e);
        } finally {
            // The helper's resources are released in every case, also after an exception.
            tHelper.releaseResource();
        }
    }

    /** Runs an update of one parameter. */
    private static void update(String pSql, String pValue) throws Exception {
        // Unlike column, exceptions are not wrapped here; they reach the caller, where
        // deleteProcessInstance marks the rollback.
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStmt = tHelper.createPrepareStatement(pSql);
            tStmt.setString(1, pValue);
            tStmt.executeUpdate();
        } finally {
            tHelper.releaseResource();
        }
    }
}
