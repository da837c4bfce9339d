/*
 * Drives workflow process instances from invocation to completion. invoke() creates an instance
 * from a released or custom package and, when asked, startProcess() dispatches to its first
 * activities. dispatchToActivity() applies AND-join waiting and route pass-through, then creates
 * and starts each activity instance by kind: participant work items and assignments, block
 * activity sets or decision chains, and sub-flow child processes. completeActivity() closes an
 * activity, chooses its outgoing transitions by split type and conditions, and dispatches onward.
 * When a container runs out of open steps it completes, which can complete an enclosing block or a
 * waiting synchronous sub-flow, so calls recurse up the tree. Public entry points mark the
 * container transaction for rollback on failure.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.AutoAgent;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.ConditionEvaluator;
import com.welrivel.nana.domain.workflow_definition.AbstractActivityDefContainer;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivitySetDefinition;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.ConditionDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRule;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Route;
import com.welrivel.nana.domain.workflow_definition.SubFlow;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionRestriction;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ConditionType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.MultiUserMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ActivityInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.event.ActivityEvent;
import com.welrivel.nana.services.event.ProcessEvent;
import com.welrivel.nana.services.event.QueueHelper;
import com.welrivel.nana.services.exception.CannotParserException;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean of the process dispatcher (remote and local view): it invokes processes from
 * released (or custom) packages, starts them, starts and completes activity instances, follows the
 * transitions out of a completed activity by their split type and conditions, routes decision
 * blocks to the managers the decision rules name, starts sub-flows, bypasses activities, and
 * prepares tool invocation parameters and stores their return values.
 */
public class ProcessDispatcherBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** Longest walk up an organization tree when looking for managers. */
    private static final int MAX_UNIT_DEPTH = 64;

    /**
     * Context used to mark the container transaction for rollback when starting, invoking or
     * completing fails.
     */
    private SessionContext ctx;
    private NaNaLog log;

    /**
     * Creates the logger on first use. ejbRemove() clears it again.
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
        getLog().info("Session bean " + getClass().getName() + " removed.");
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
     * Returns the constant "OK" and touches no state.
     */
    public String OK() throws NotFoundException {
        return "OK";
    }

    // ------------------------------------------------------------------ invoking

    public ProcessInstance invokeProcess(String pPackageId, String pUserId, String pOUOID, List pRelevantData,
        boolean pAutoStart, String pSubject, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // The package key may be an OID or an id. No receptors are passed, and the instance gets 0
        // as its integrated system.
        return invoke(findInvokablePackage(pPackageId), pUserId, pOUOID, pRelevantData, pAutoStart, pSubject, null, 0,
            pParameters);
    }

    public ProcessInstance invokeProcess(String pPackageId, String pUserId, String pOUOID, List pRelevantData,
        String pSubject, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Convenience overload that always starts the new instance at once.
        return invokeProcess(pPackageId, pUserId, pOUOID, pRelevantData, true, pSubject, pParameters);
    }

    public void invokeProcess(String pPackageId, String pUserId, String pOUOID, String pSubject, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Same as the overload above, but with no relevant data, and the created instance is not
        // returned.
        invokeProcess(pPackageId, pUserId, pOUOID, null, true, pSubject, pParameters);
    }

    public ProcessInstance invokeProcessForNewTransaction(String pPackageId, String pUserId, String pOUOID,
        List pRelevantData, boolean pAutoStart, String pSubject, List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // pReceptorData is forwarded to startProcess, where it names the assignees of the first
        // participant activities instead of their performers.
        return invoke(findInvokablePackage(pPackageId), pUserId, pOUOID, pRelevantData, pAutoStart, pSubject,
            pReceptorData, 0, pParameters);
    }

    /**
     * pSysIntegratedWith is the integrated system the process is started for
     * (ProcessInstance.sysIntegratedWith, 0 for none).
     */
    public ProcessInstance invokeProcessForNewTransaction(String pPackageId, String pUserId, String pOUOID,
        List pRelevantData, boolean pAutoStart, String pSubject, List pReceptorData, int pSysIntegratedWith, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return invoke(findInvokablePackage(pPackageId), pUserId, pOUOID, pRelevantData, pAutoStart, pSubject,
            pReceptorData, pSysIntegratedWith, pParameters);
    }

    public ProcessInstance invokeCustomProcess(CustomProcessPackage pCustomPackage, String pUserId, String pOUOID,
        List pRelevantData, boolean pAutoStart, String pSubject, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Goes through the ForNewTransaction variant, so an unsaved custom package is stored here
        // too.
        return invokeCustomProcessForNewTransaction(pCustomPackage, pUserId, pOUOID, pRelevantData, pAutoStart,
            pSubject, null, pParameters);
    }

    public ProcessInstance invokeCustomProcess(CustomProcessPackage pCustomPackage, String pUserId, String pOUOID,
        List pRelevantData, String pSubject, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        return invokeCustomProcess(pCustomPackage, pUserId, pOUOID, pRelevantData, true, pSubject, pParameters);
    }

    /**
     * A custom package not stored yet is stored first, so the instance's context can refer to it.
     */
    public ProcessInstance invokeCustomProcessForNewTransaction(CustomProcessPackage pCustomPackage, String pUserId,
        String pOUOID, List pRelevantData, boolean pAutoStart, String pSubject, List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // A package without an OID is created and used as given. A stored one is reloaded without
        // a lock, so the stored state, not the passed object, is what gets invoked.
        if (pCustomPackage == null) {
            throw new ServiceException("The custom process package cannot be null.");
        }
        ProcessPackage tPackage = pCustomPackage;
        if (pCustomPackage.getOID() == null) {
            RuntimeSupport.create(pCustomPackage);
        } else {
            tPackage = (ProcessPackage) RuntimeSupport.load(CustomProcessPackage.class, pCustomPackage.getOID(),
                LockType.NOLOCK);
        }
        // The validity check runs only after an unsaved package has been stored, so an invalid
        // package is still written before the call fails.
        checkInvokable(tPackage);
        return invoke(tPackage, pUserId, pOUOID, pRelevantData, pAutoStart, pSubject, pReceptorData, 0, pParameters);
    }

    /** The relevant data come as a map of relevant data id to value and are put in before the start. */
    public ProcessInstance invokeProcessForCHT(String pPackageId, String pUserId, String pOUOID, Map pRelevantData,
        Map pParameters) throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Invoked without auto start so the relevant data can be filled in before startProcess
        // runs. With no subject, the package's subject template is used.
        ProcessInstance tInstance = invoke(findInvokablePackage(pPackageId), pUserId, pOUOID, null, false, null, null,
            0, pParameters);
        putRelevantData(tInstance, pRelevantData);
        startProcess(tInstance, null, null, pParameters);
        return tInstance;
    }

    /**
     * The comment becomes the subject. With pFormData (field id to value) a new form instance of
     * form definition pFormId, filled with it and numbered, becomes the value of the relevant data
     * (or formal parameter) of that form before the start.
     */
    public ProcessInstance invokeProcessForTrinity(String pPackageId, String pUserId, String pOUOID, String pComment,
        Map pRelevantData, Map pFormData, String pFormId, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        ProcessPackage tPackage = findInvokablePackage(pPackageId);
        ProcessInstance tInstance = invoke(tPackage, pUserId, pOUOID, null, false, pComment, null, 0, pParameters);
        putRelevantData(tInstance, pRelevantData);
        if (pFormId != null && pFormData != null && !pFormData.isEmpty()) {
            IRelevantData tData = null;
            // There is no break, so when several form relevant data refer to the same form
            // definition, the last one the iteration yields receives the form.
            for (Iterator tIter = RuntimeSupport.relevantDatas(tInstance.getContext()).iterator(); tIter.hasNext();) {
                IRelevantData tOne = (IRelevantData) tIter.next();
                if (tOne.getDataType() instanceof FormType
                    && pFormId.equals(((FormType) tOne.getDataType()).getFormDefinitionId())) {
                    tData = tOne;
                }
            }
            if (tData == null) {
                throw new ServiceException("Process " + tInstance.getProcessDefinitionId() + " holds no form " + pFormId + ".");
            }
            IFormInstance tForm;
            try {
                // The empty form is prepared from the latest version of the form definition with
                // that id, using the package's form instance type.
                tForm = QServiceProvider.getInstance().getFormInsMaintainService().prepareEmptyInstanceByDefOID(
                    tPackage.getFormInstanceType(), ServiceLocator.getInstance().getFormDefinitionManagerLocal()
                        .fetchTheLastVersionFormDefOIDById(pFormId), false);
                tForm.setCreatorOID(tInstance.getRequesterOID());
                // Field values are initialised from the definition first, so each
                // configureFieldValue call below sets a field that already exists.
                tForm.setFieldValues(tForm.getDefinition().constructFiledValue());
                for (Iterator tIter = pFormData.entrySet().iterator(); tIter.hasNext();) {
                    Map.Entry tEntry = (Map.Entry) tIter.next();
                    tForm.configureFieldValue((String) tEntry.getKey(), tEntry.getValue());
                }
            } catch (Exception e) {
                throw new ServiceException("Cannot fill a form " + pFormId + ": " + e.getMessage(), e);
            }
            // The form is numbered against the instance's invoke unit and stored. The relevant
            // data is locked before its value is replaced.
            WorkflowEngineBean.numberForm(tForm, tInstance.getInvokeOrganizationUnitOID());
            RuntimeSupport.create(tForm);
            RuntimeSupport.lock(tData);
            tData.setValue(tForm);
        }
        // The process starts only after both the relevant data and the form are in place, so
        // conditions on the first transitions see them.
        startProcess(tInstance, null, null, pParameters);
        return tInstance;
    }

    /** The latest released package with the id, as a DTO. */
    public ProcessPackage getProcessPackage(String pPackageId) throws NotFoundException {
        // Unlike invoking, this does not check the package's validity period.
        PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
        return tMgr.findProcessPackage(tMgr.findLatestReleasedProcessPackageOID(pPackageId));
    }

    /**
     * The package to invoke: the one with the OID when the key is one, else the latest released
     * package with the id. It must be released and within its valid period.
     */
    private ProcessPackage findInvokablePackage(String pPackageKey) {
        // Empty and null keys are rejected at once instead of being looked up as an id.
        if (pPackageKey == null || "".equals(pPackageKey)) {
            throw new ServiceException("The process package id cannot be null or empty.");
        }
        ProcessPackage tPackage = null;
        // A key of OID length is tried as an OID first. On a miss it falls through to an id
        // lookup, so an id that happens to have that length still resolves.
        if (pPackageKey.length() == ProcessPackage.OID_LENGTH) {
            try {
                tPackage = (ProcessPackage) RuntimeSupport.find(ProcessPackage.class, pPackageKey, LockType.NOLOCK);
            } catch (NotFoundException e) {
                getLog().debug("No package has the OID " + pPackageKey + ", looking it up as an id.");
            }
        }
        if (tPackage == null) {
            try {
                String tOID = PrsPKGMgr.newInstance().findLatestReleasedProcessPackageOID(pPackageKey);
                tPackage = (ProcessPackage) RuntimeSupport.find(ProcessPackage.class, tOID, LockType.NOLOCK);
            } catch (NotFoundException e) {
                throw new ServiceException("No released process package " + pPackageKey + ".", e);
            } catch (ServiceException e) {
                throw new ServiceException("No released process package " + pPackageKey + ".", e);
            }
        }
        // Both lookup paths end in the same released and valid-period check.
        checkInvokable(tPackage);
        return tPackage;
    }

    private void checkInvokable(ProcessPackage pPackage) {
        if (!pPackage.isValidAndRelease()) {
            throw new ServiceException("Process package " + pPackage.getId() + " (OID=" + pPackage.getOID()
                + ") cannot be invoked: its state is " + pPackage.getRedefinableHeader().getPublicationStatus()
                + " or it is out of its valid period.");
        }
    }

    private ProcessInstance invoke(ProcessPackage pPackage, String pUserId, String pOUOID, List pRelevantData,
        boolean pAutoStart, String pSubject, List pReceptorData, int pSysIntegratedWith, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        try {
            // The requester is looked up by the given key. A miss leads to the first catch below,
            // which rolls back.
            User tRequester = RuntimeSupport.findUser(pUserId);
            ProcessDefinition tDefinition = pPackage.fetchMainProcessDef();
            // The requester user becomes the instance's requester and pOUOID its invoke unit. The
            // relevant data list seeds the context, and there is no parent instance.
            ProcessInstance tInstance = WorkflowEngineBean.createProcessInstance(pPackage, tDefinition, tRequester,
                pOUOID, pRelevantData, null);
            // An explicit subject wins. Otherwise the package's subject template is used.
            tInstance.setSubject(pSubject != null ? pSubject : pPackage.getSubjectTemplet());
            tInstance.setSysIntegratedWith(pSysIntegratedWith);
            if (getLog().isInfoEnabled()) {
                getLog().info("Process " + tDefinition.getId() + " invoked by " + tRequester.getId() + ", serial number "
                    + tInstance.getSerialNumber() + ".");
            }
            // Without auto start the instance stays NOT_STARTED until a startProcess variant is
            // called.
            if (pAutoStart) {
                startProcess(tInstance, null, pReceptorData, pParameters);
            }
            return tInstance;
        } catch (NotFoundException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("The requester " + pUserId + " cannot be found.", e);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Package " + pPackage.getId() + " has no main process definition.", e);
        }
    }

    // ------------------------------------------------------------------ starting

    /** Remote start of a stored instance that was invoked without auto start. */
    public void startProcess(String pProcessOid, List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Loaded with a write lock, and started with no explicit assignment type, so each step
        // falls back to the container default.
        startProcess(loadProcess(pProcessOid), null, pReceptorData, pParameters);
    }

    /**
     * Sets the instance running and dispatches to the first activities of its definition (those no
     * transition leads to).
     */
    public void startProcess(ProcessInstance pInstance, AssignmentType pAssignmentType, List pReceptorData,
        Map pParameters) throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        try {
            // A closed instance cannot be started. A running instance gets past this check too.
            if (pInstance.isClosed()) {
                throw new ServiceException("Process instance " + pInstance.getSerialNumber() + " is closed.");
            }
            RuntimeSupport.lock(pInstance);
            // Only a NOT_STARTED instance moves to RUNNING and fires the invoked event. A running
            // one skips this and is dispatched to its first activities again.
            if (ProcessInstanceStateType.NOT_STARTED_STATE.equals(pInstance.getCurrentState())) {
                pInstance.changeState(ProcessInstanceStateType.RUNNING_STATE);
                RuntimeSupport.saveHistories(pInstance.getTempHistories());
                ServiceLocator.getInstance().getProcessEventHandlerLocal().invoked(new ProcessEvent(this, pInstance));
            }
            // A given assignment type becomes the instance default that later steps fall back to.
            // A null one leaves the existing default in place.
            if (pAssignmentType != null) {
                pInstance.setDefaultAssignmentType(pAssignmentType);
            }
            Set tFirsts = pInstance.getProcessDefinition().fetchFirstActivityDefinitions();
            if (tFirsts.isEmpty()) {
                throw new ServiceException("Process " + pInstance.getProcessDefinitionId() + " has no first activity.");
            }
            // Dispatching in id order makes the creation order of the first steps repeatable. The
            // invoke unit is passed as the OU, and bypass is off.
            for (Iterator tIter = sortById(tFirsts).iterator(); tIter.hasNext();) {
                dispatchToActivity(pInstance, (ActivityDefinition) tIter.next(), pInstance.getInvokeOrganizationUnitOID(),
                    pAssignmentType, false, pReceptorData, pParameters);
            }
        } catch (DomainException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Cannot start process instance " + pInstance.getOID() + ".", e);
        } catch (RuntimeException e) {
            ctx.setRollbackOnly();
            throw e;
        } catch (CannotParserParticipantException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    public void startProcessForNewTransaction(String pProcessOid, List pRelevantData, List pReceptorData,
        Map pParameters) throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        ProcessInstance tInstance = loadProcess(pProcessOid);
        // Only Parameter entries are applied, by id, and other objects in the list are skipped. An
        // id the context lacks raises ServiceException from findRelevantData.
        if (pRelevantData != null) {
            for (Iterator tIter = pRelevantData.iterator(); tIter.hasNext();) {
                Object tData = tIter.next();
                if (tData instanceof Parameter) {
                    findRelevantData(tInstance.getContext(), ((Parameter) tData).getId())
                        .setValue(((Parameter) tData).getValue());
                }
            }
        }
        startProcess(tInstance, null, pReceptorData, pParameters);
    }

    /**
     * Starts what was left to start after a commit (the queue's ProcInstOIDofStartNextActInst
     * message): an instance not started yet is started in a transaction of its own, and its
     * requester is told when it cannot be; else every activity instance of it still not started.
     */
    public void startNextActivityInstances(String pProcessOid, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // A bare instance carrying only the OID is handed over, and the ForNewTransaction method
        // reloads it by that OID with a write lock.
        ProcessInstance tInstance = new ProcessInstance();
        tInstance.setOID(pProcessOid);
        try {
            // Called through the local bean rather than this, so the container intercepts the call
            // and runs it under the transaction settings of the ForNewTransaction method.
            ServiceLocator.getInstance().getProcessDispatcherLocal().startNextActivityInstancesForNewTransaction(
                tInstance, null, pParameters);
        } catch (Exception e) {
            // After the failed attempt the instance is reloaded. If it is no longer NOT_STARTED,
            // the failure concerns later activities and is rethrown. If it is still NOT_STARTED,
            // the start itself failed, so the failure is logged and the notInvoked event tells the
            // requester instead of throwing. For example, a first participant that cannot be
            // resolved leaves the instance unstarted and triggers the notice.
            tInstance = loadProcess(pProcessOid);
            if (!ProcessInstanceStateType.NOT_STARTED_STATE.equals(tInstance.getCurrentState())) {
                throw e;
            }
            getLog().warn("Process instance " + tInstance.getSerialNumber() + " cannot be started.", e);
            ServiceLocator.getInstance().getProcessEventHandlerLocal().notInvoked(new ProcessEvent(this, tInstance));
        }
    }

    public void startNextActivityInstancesForNewTransaction(ProcessInstance pInstance, List pReceptorData,
        Map pParameters) throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        startNextActivityInstances(loadProcess(pInstance.getOID()), pReceptorData, pParameters);
    }

    private void startNextActivityInstances(ProcessInstance pInstance, List pReceptorData, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        // A not-started instance is simply started, which dispatches its first activities.
        if (ProcessInstanceStateType.NOT_STARTED_STATE.equals(pInstance.getCurrentState())) {
            startProcess(pInstance, null, pReceptorData, pParameters);
            return;
        }
        // Iterates over a copy because starting a step can create further steps in the same
        // collection. Only the instance's direct steps are visited, not those inside blocks.
        for (Iterator tIter = new ArrayList(pInstance.getSteps()).iterator(); tIter.hasNext();) {
            ActivityInstance tStep = (ActivityInstance) tIter.next();
            if (ActivityInstanceStateType.NOT_STARTED_STATE.equals(tStep.getCurrentState())) {
                // Each step starts with the instance default assignment type.
                startActivity(tStep, pInstance.getDefaultAssignmentType(), pReceptorData, pParameters);
            }
        }
    }

    /** Starts one activity instance that is not started yet. */
    public void startActivity(String pActivityOid, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Uses the write-locked activity and its container's default assignment type. No receptors
        // are given, so assignees come from the performers.
        ActivityInstance tActivity = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pActivityOid,
            LockType.WRITE);
        if (!ActivityInstanceStateType.NOT_STARTED_STATE.equals(tActivity.getCurrentState())) {
            throw new ServiceException("Activity instance " + pActivityOid + " is already started.");
        }
        startActivity(tActivity, tActivity.getContainer().getDefaultAssignmentType(), null, pParameters);
    }

    // ------------------------------------------------------------------ dispatching

    /** Dispatches to the target activities of the given transitions, in the container. */
    public void dispatchData(IActivityInstanceContainer pContainer, Set pTransitions, AssignmentType pAssignmentType,
        boolean pIsBypass, String pOUOID, List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // The target ids are resolved in the container's own definitions: the process definition
        // for a process, or the activity set for a block.
        AbstractActivityDefContainer tDefs = definitionContainer(pContainer);
        // Transitions are handled in id order, so parallel targets are created in a repeatable
        // order.
        for (Iterator tIter = sortById(pTransitions).iterator(); tIter.hasNext();) {
            TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
            ActivityDefinition tTarget = null;
            try {
                tTarget = tDefs.findActivityDefinition(tTransition.getToActivityDefinitionId());
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new ServiceException("Transition " + tTransition.getId() + " leads to an unknown activity.", e);
            }
            dispatchToActivity(pContainer, tTarget, pOUOID, pAssignmentType, pIsBypass, pReceptorData, pParameters);
        }
    }

    /**
     * Dispatches again to an activity (re-execution). pIndex is how many instances of the activity
     * the container held when the re-execution was asked for: when it holds more already, another
     * branch has dispatched it and nothing is done. pTransitions are the transitions followed to
     * get there, used only for the log.
     */
    public void dispatchToActFromReexecute(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
        String pOUOID, AssignmentType pAssignmentType, boolean pIsBypass, int pIndex, Set pTransitions,
        List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Guards against double re-execution. With pIndex 1, a container that already holds two
        // instances of the activity is skipped, while exactly one leads to a new step. This path
        // goes straight to newAndStartStep, so join waiting and route pass-through are not
        // applied.
        if (pContainer.sizeOfSteps(pDefinition.getId()) > pIndex) {
            getLog().info("Activity " + pDefinition.getId() + " was dispatched again already; skipped.");
            return;
        }
        if (getLog().isDebugEnabled()) {
            getLog().debug("Re-executing " + pDefinition.getId() + " through " + (pTransitions == null ? 0 : pTransitions.size())
                + " transition(s).");
        }
        newAndStartStep(pContainer, pDefinition, pAssignmentType, pReceptorData, pParameters);
    }

    /**
     * Creates and starts an instance of the activity in the container, unless it is an AND join
     * still waiting for a branch. A route activity has no instance: its outgoing transitions are
     * followed at once.
     */
    private void dispatchToActivity(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
        String pOUOID, AssignmentType pAssignmentType, boolean pIsBypass, List pReceptorData, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        // The join check comes first, so a waiting AND join produces neither an instance nor a
        // route pass-through.
        if (!isJoinReady(pContainer, pDefinition)) {
            getLog().debug("Activity " + pDefinition.getId() + " waits for the other branches of its AND join.");
            return;
        }
        // A route activity is only a branching point. Its outgoing transitions are chosen and
        // followed in the same container at once.
        if (pDefinition.getActivityType() instanceof Route) {
            dispatchOutgoing(pContainer, pDefinition, pAssignmentType, pIsBypass, pOUOID, pReceptorData, pParameters);
            return;
        }
        newAndStartStep(pContainer, pDefinition, pAssignmentType, pReceptorData, pParameters);
    }

    private ActivityInstance newAndStartStep(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
        AssignmentType pAssignmentType, List pReceptorData, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        ActivityInstance tStep = null;
        try {
            // The container builds the step from its definition. A DomainException is wrapped into
            // ServiceException.
            tStep = pContainer.newStep(pDefinition);
        } catch (DomainException e) {
            throw new ServiceException("Cannot create an instance of activity " + pDefinition.getId() + ".", e);
        }
        // The container and context OIDs are set before the step is stored, so the stored row is
        // linked to both.
        tStep.setContainerOID(pContainer.getOID());
        tStep.setContextOID(pContainer.getContext().getOID());
        RuntimeSupport.create(tStep);
        // An explicit assignment type wins. Otherwise the container default is used.
        startActivity(tStep, pAssignmentType != null ? pAssignmentType : pContainer.getDefaultAssignmentType(),
            pReceptorData, pParameters);
        return tStep;
    }

    /**
     * An AND join with several incoming transitions is ready when the latest instance of every
     * source activity is completed and none of the join was created since.
     */
    private boolean isJoinReady(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition) {
        boolean tAndJoin = false;
        // The activity counts as an AND join if any of its transition restrictions says AND. One
        // with fewer than two incoming transitions is always ready.
        for (Iterator tIter = pDefinition.iteratorTransitionRestrictions(); tIter.hasNext();) {
            tAndJoin |= JoinType.AND.equals(((TransitionRestriction) tIter.next()).getJoinType());
        }
        Collection tIncoming = pDefinition.fetchIncomingTransitionDefinitions();
        if (!tAndJoin || tIncoming.size() < 2) {
            return true;
        }
        // Join J with sources A and B: while B's latest instance is missing or not completed, J
        // waits. Once both are completed, J is ready unless its own latest instance was created at
        // or after a source's latest instance, which means that round was already joined. In a
        // loop, J created at t5 with sources re-created at t7 and t8 lets J be dispatched again.
        ActivityInstance tLatestJoin = latest(pContainer, pDefinition.getId());
        for (Iterator tIter = tIncoming.iterator(); tIter.hasNext();) {
            ActivityInstance tSource = latest(pContainer, ((TransitionDefinition) tIter.next()).getFromActivityDefinitionId());
            if (tSource == null || !ActivityInstanceStateType.COMPLETED_STATE.equals(tSource.getCurrentState())) {
                return false;
            }
            if (tLatestJoin != null && !tLatestJoin.getCreatedTime().before(tSource.getCreatedTime())) {
                return false;
            }
        }
        return true;
    }

    private ActivityInstance latest(IActivityInstanceContainer pContainer, String pActivityId) {
        // The first element of the container's steps for that id is taken as the latest, so the
        // result depends on the order getSteps returns. With no steps, null is returned.
        Collection tSteps = pContainer.getSteps(pActivityId);
        return tSteps.isEmpty() ? null : (ActivityInstance) tSteps.iterator().next();
    }

    private void startActivity(ActivityInstance pActivity, AssignmentType pAssignmentType, List pReceptorData,
        Map pParameters) throws CannotParserRelationalManException, CannotParserParticipantException {
        try {
            // Any activity that is neither a block nor a sub-flow is treated as a participant
            // activity, so another type would fail on the cast.
            if (pActivity instanceof BlockActivityInstance) {
                startBlock((BlockActivityInstance) pActivity, pAssignmentType, pReceptorData, pParameters);
            } else if (pActivity instanceof SubFlowActivityInstance) {
                startSubFlow((SubFlowActivityInstance) pActivity, pAssignmentType, pReceptorData, pParameters);
            } else {
                startParticipantActivity((ParticipantActivityInstance) pActivity, pAssignmentType, pReceptorData);
            }
        } catch (DomainException e) {
            throw new ServiceException("Cannot start activity " + pActivity.getDefinitionId() + ".", e);
        }
    }

    /**
     * Creates the work items of a participant activity: one for all assignees, or one for each
     * under MultiUserMode FOR_EACH. Work assigned to the auto agent is announced on the queue, so
     * the agent performs it after the commit.
     */
    private void startParticipantActivity(ParticipantActivityInstance pActivity, AssignmentType pAssignmentType,
        List pReceptorData) throws DomainException, CannotParserParticipantException {
        // The activity is moved to RUNNING_NOT_PERFORMED before its assignees are resolved. A
        // resolution failure propagates to the caller, whose catch marks the rollback.
        changeState(pActivity, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
        List tAssignees = resolveAssignees(pActivity, pReceptorData);
        List tAutoAgentWork = new ArrayList();
        // With three assignees, FOR_EACH gives three work items of one assignment each. Any other
        // mode gives one work item with three assignments.
        if (MultiUserMode.FOR_EACH.equals(pActivity.getDefinition().getMultiUserMode())) {
            for (Iterator tIter = tAssignees.iterator(); tIter.hasNext();) {
                newWorkItem(pActivity, Collections.singletonList(tIter.next()), pAssignmentType, tAutoAgentWork);
            }
        } else {
            newWorkItem(pActivity, tAssignees, pAssignmentType, tAutoAgentWork);
        }
        // Auto agent work is announced only after every work item and assignment has been created.
        for (Iterator tIter = tAutoAgentWork.iterator(); tIter.hasNext();) {
            new QueueHelper().noticeAutoAgentMessage((String) tIter.next());
        }
        // The distribution event goes only to User assignees. Auto agents and other assignee kinds
        // get none here.
        for (Iterator tIter = tAssignees.iterator(); tIter.hasNext();) {
            Object tAssignee = tIter.next();
            if (tAssignee instanceof User) {
                ServiceLocator.getInstance().getActivityEventHandlerLocal().distributeWorkItem(
                    new ActivityEvent(this, pActivity), (User) tAssignee, null, null, null);
            }
        }
    }

    private void newWorkItem(ParticipantActivityInstance pActivity, List pAssignees, AssignmentType pAssignmentType,
        List pAutoAgentWork) throws DomainException {
        // The work item is stored before its assignments so its OID can be copied into each
        // assignment.
        WorkItem tWorkItem = pActivity.newStep();
        tWorkItem.setContainerOID(pActivity.getOID());
        RuntimeSupport.create(tWorkItem);
        for (Iterator tIter = pAssignees.iterator(); tIter.hasNext();) {
            IAssignee tAssignee = (IAssignee) tIter.next();
            // With no assignment type given, NORMAL is used.
            WorkAssignment tAssignment = new WorkAssignment(tWorkItem, tAssignee,
                pAssignmentType != null ? pAssignmentType : AssignmentType.NORMAL);
            tAssignment.setAssigneeOID(tAssignee.getOID());
            tAssignment.setWorkItemOID(tWorkItem.getOID());
            tWorkItem.addAssignment(tAssignment);
            RuntimeSupport.create(tAssignment);
            // The assignment OID is read after create(), so the queued auto agent message carries
            // the stored OID.
            if (tAssignee instanceof AutoAgent) {
                pAutoAgentWork.add(tAssignment.getOID());
            }
        }
    }

    /**
     * The assignees of a participant activity: the receptors when the caller named them (assignees
     * or their OIDs), else the participants of the activity's performer ids. A SYSTEM participant is
     * the auto agent; the others are resolved by the ParticipantDefParser.
     */
    private List resolveAssignees(ParticipantActivityInstance pActivity, List pReceptorData)
        throws CannotParserParticipantException {
        ActivityDefinition tDefinition = pActivity.getDefinition();
        ProcessInstance tProcess = pActivity.getContext().getContainer();
        Set tRtn = new LinkedHashSet();
        try {
            // Explicit receptors replace the performers entirely. Assignee objects are kept,
            // anything else is looked up by its string form, and the LinkedHashSet drops
            // duplicates while keeping first-seen order.
            if (pReceptorData != null && !pReceptorData.isEmpty()) {
                OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
                for (Iterator tIter = pReceptorData.iterator(); tIter.hasNext();) {
                    Object tReceptor = tIter.next();
                    tRtn.add(tReceptor instanceof IAssignee ? tReceptor : tOrg.findIAssignee(String.valueOf(tReceptor)));
                }
            } else {
                List tOthers = new ArrayList();
                String tIds = tDefinition.getPerformerIds() == null ? "" : tDefinition.getPerformerIds();
                // Performer ids are split with String.split on ActivityDefinition.SEPARATOR_CHAR,
                // so a null or empty list yields no participants. Blank parts are skipped.
                String[] tIdArray = tIds.split(ActivityDefinition.SEPARATOR_CHAR);
                for (int i = 0; i < tIdArray.length; i++) {
                    if (tIdArray[i].trim().length() == 0) {
                        continue;
                    }
                    ParticipantDefinition tParticipant = findParticipant(tProcess, tIdArray[i].trim());
                    // A SYSTEM participant resolves to the auto agent it names when that value has
                    // AutoAgent.OID_LENGTH characters. Otherwise the default auto agent is used.
                    if (ParticipantType.SYSTEM.equals(tParticipant.getType())) {
                        String tAgentOID = tParticipant.getAutoAgentId();
                        tRtn.add(RuntimeSupport.find(AutoAgent.class,
                            tAgentOID == null || tAgentOID.length() != AutoAgent.OID_LENGTH ? AutoAgent.DEFAULT_AUTOAGENT_OID
                                : tAgentOID, LockType.NOLOCK));
                    } else {
                        tOthers.add(tParticipant);
                    }
                }
                if (!tOthers.isEmpty()) {
                    // a sub-process names the requester of the main process above it
                    List tMainRequester = null;
                    // For a sub-process the main process's requester id is passed to the parser. A
                    // main process passes null.
                    if (!tProcess.getIsMain()) {
                        tMainRequester = Collections.singletonList(
                            tProcess.getContext().fetchMainProcessInstance().getRequester().getId());
                    }
                    Map tFound = ServiceLocator.getInstance().getParticipantDefParserLocal()
                        .findAssignees(tOthers, pActivity, tMainRequester);
                    // The parser's map values may be single assignees or collections of them. Both
                    // are flattened into the set, and nulls are skipped.
                    for (Iterator tIter = tFound.values().iterator(); tIter.hasNext();) {
                        Object tValue = tIter.next();
                        if (tValue instanceof Collection) {
                            tRtn.addAll((Collection) tValue);
                        } else if (tValue != null) {
                            tRtn.add(tValue);
                        }
                    }
                }
            }
        } catch (NotFoundException e) {
            // A lookup or parse failure is reported as a participant that cannot be parsed, naming
            // the process and the activity.
            throw new CannotParserParticipantException(tProcess.getProcessDefinitionId(), tProcess.getName(),
                tDefinition.getId(), tDefinition.getName(), e);
        } catch (CannotParserException e) {
            throw new CannotParserParticipantException(tProcess.getProcessDefinitionId(), tProcess.getName(),
                tDefinition.getId(), tDefinition.getName(), e);
        }
        // An activity with nobody to assign fails rather than creating a work item without
        // assignments.
        if (tRtn.isEmpty()) {
            throw new CannotParserParticipantException(tProcess.getProcessDefinitionId(), tProcess.getName(),
                tDefinition.getId(), tDefinition.getName(), "No participant found for the activity.");
        }
        return new ArrayList(tRtn);
    }

    /** A participant definition of the process, else of its package. */
    private ParticipantDefinition findParticipant(ProcessInstance pProcess, String pId) throws NotFoundException {
        // The process definition is searched first, then its package. A miss in both becomes a
        // services NotFoundException.
        try {
            return pProcess.getProcessDefinition().findParticipantDefinition(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            try {
                return pProcess.getContext().getProcessPackage().findParticipantDefinition(pId);
            } catch (com.welrivel.nana.domain.NotFoundException e1) {
                throw new NotFoundException("No participant definition " + pId + " in process "
                    + pProcess.getProcessDefinitionId() + " or its package.", e1);
            }
        }
    }

    /**
     * A block starts the first activities of its activity set; a decision block (one with a
     * decision rule list) instead routes to the approvers its rules name, one after the other.
     */
    private void startBlock(BlockActivityInstance pBlock, AssignmentType pAssignmentType, List pReceptorData,
        Map pParameters) throws DomainException, CannotParserRelationalManException, CannotParserParticipantException {
        changeState(pBlock, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
        // The block keeps an explicit assignment type as its default for its own steps. Otherwise
        // it uses NORMAL, not the container default.
        pBlock.setDefaultAssignmentType(pAssignmentType != null ? pAssignmentType : AssignmentType.NORMAL);
        ActivitySetDefinition tSet = activitySet(pBlock);
        Set tFirsts = tSet.fetchFirstActivityDefinitions();
        // In a decision block, the first activity of the set (by id) serves as the template for
        // every approval step. Its id is stored on the block so continueDecision can find it
        // again.
        if (pBlock.getDefinition().isDecisionActivityDefinition()) {
            if (tFirsts.isEmpty()) {
                throw new ServiceException("Decision activity " + pBlock.getDefinitionId() + " has no approval activity.");
            }
            pBlock.setIndexActId(((ActivityDefinition) sortById(tFirsts).get(0)).getId());
            continueDecision(pBlock, pParameters);
            return;
        }
        // A block whose activity set has no first activity completes at once.
        if (tFirsts.isEmpty()) {
            completeActivity(pBlock, pAssignmentType, false, pReceptorData, pParameters);
            return;
        }
        // The block's first activities get a null OU, unlike the process's first activities, which
        // get the invoke unit.
        for (Iterator tIter = sortById(tFirsts).iterator(); tIter.hasNext();) {
            dispatchToActivity(pBlock, (ActivityDefinition) tIter.next(), null, pAssignmentType, false, pReceptorData,
                pParameters);
        }
    }

    /**
     * Dispatches the next approver of a decision block: the approvers are the managers from the
     * process's unit up to the highest approval level of the rules whose condition holds; each
     * completed step moves to the next one. With no approver left (or none asked for) the block
     * completes.
     */
    private void continueDecision(BlockActivityInstance pBlock, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        // The approvers are recomputed from the current relevant data on every call, and the
        // number of completed steps selects the next one. With approvers [M1, M2, M3] and one
        // completed step, a new step is created for M2 alone. With three completed steps, the
        // block completes.
        ProcessInstance tProcess = pBlock.getContext().getContainer();
        List tApprovers = decisionApprovers(pBlock, tProcess);
        int tDone = 0;
        for (Iterator tIter = pBlock.iteratorSteps(); tIter.hasNext();) {
            if (ActivityInstanceStateType.COMPLETED_STATE.equals(((ActivityInstance) tIter.next()).getCurrentState())) {
                tDone++;
            }
        }
        if (tDone >= tApprovers.size()) {
            completeActivity(pBlock, pBlock.getDefaultAssignmentType(), false, null, pParameters);
            return;
        }
        try {
            ActivityDefinition tTemplate = activitySet(pBlock).findActivityDefinition(pBlock.getIndexActId());
            // The single-approver list is passed as receptors, so it replaces the template's
            // performers in resolveAssignees.
            newAndStartStep(pBlock, tTemplate, pBlock.getDefaultAssignmentType(),
                Collections.singletonList(tApprovers.get(tDone)), pParameters);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("Decision activity " + pBlock.getDefinitionId() + " lost its approval activity.", e);
        }
    }

    private List decisionApprovers(BlockActivityInstance pBlock, ProcessInstance pProcess) {
        Collection tRules = null;
        try {
            tRules = pBlock.getDefinition().getDecisionRuleList()
                .findOnConditionRules(new ConditionEvaluator(RuntimeSupport.relevantDatas(pProcess.getContext())));
        } catch (DomainException e) {
            throw new ServiceException("Cannot evaluate the decision rules of " + pBlock.getDefinitionId() + ".", e);
        }
        IApprovalLevel tTarget = null;
        for (Iterator tIter = tRules.iterator(); tIter.hasNext();) {
            DecisionLevel tLevel = ((DecisionRule) tIter.next()).getDecisionLevel();
            // Among the rules whose condition holds, the approval level with the smallest value is
            // kept. Rules at levels 3 and 1 give target level 1.
            if (tTarget == null || tLevel.getApprovalLevel().getLevel() < tTarget.getLevel()) {
                tTarget = tLevel.getApprovalLevel();
            }
        }
        // With no rule holding there are no approvers, so continueDecision completes the block at
        // once.
        if (tTarget == null) {
            return new ArrayList();
        }
        // Only a User requester is left out of the chain. A sub-process, whose requester is an
        // activity, excludes nobody.
        String tRequesterOID = pProcess.getRequester() instanceof User ? pProcess.getRequester().getOID() : null;
        // The chain starts at the process's refer unit, not its invoke unit.
        return approverChain(tRequesterOID, pProcess.getReferOrganizationUnitOID(), levelType(tTarget),
            tTarget.getLevel(), false);
    }

    // ------------------------------------------------------------------ sub-flows

    /**
     * Creates the child process of a sub-flow activity from the sub-flow's process definition in the
     * same package, passes the actual parameters in as its formal parameters and starts it. An
     * asynchronous sub-flow completes at once; a synchronous one when its child completes.
     */
    private void startSubFlow(SubFlowActivityInstance pActivity, AssignmentType pAssignmentType, List pReceptorData,
        Map pParameters) throws DomainException, CannotParserRelationalManException, CannotParserParticipantException {
        changeState(pActivity, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
        SubFlow tSubFlow = subFlow(pActivity);
        ProcessInstance tParent = pActivity.getContext().getContainer();
        IProcessPackage tPackage = tParent.getContext().getProcessPackage();
        ProcessDefinition tChildDefinition = null;
        try {
            // A sub-flow's child definition must be in the same package as the parent.
            tChildDefinition = tPackage.findProcessDefinition(tSubFlow.getSubFlowDefinitionId());
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("Sub-flow " + tSubFlow.getSubFlowDefinitionId() + " is not in package "
                + tPackage.getId() + ".", e);
        }
        // The sub-flow activity becomes the child's requester. The parent's invoke unit and the
        // mapped parameters seed the child, and the parent is linked.
        ProcessInstance tChild = WorkflowEngineBean.createProcessInstance(tPackage, tChildDefinition, pActivity,
            tParent.getInvokeOrganizationUnitOID(), subFlowParameters(tSubFlow, tParent.getContext(), tChildDefinition),
            tParent);
        // The child is attached before it starts. If it completes during startProcess,
        // completeContainerIfDone then finds it among the sub-flow's children.
        pActivity.addProcessInstance(tChild);
        tChild.setSubject(tParent.getSubject());
        tChild.setSysIntegratedWith(tParent.getSysIntegratedWith());
        startProcess(tChild, pAssignmentType, pReceptorData, pParameters);
        // An asynchronous sub-flow completes right after its child starts. The closed check avoids
        // completing it twice.
        if (ExecutionType.ASYNCHR.equals(tSubFlow.getExecutionType())
            && !pActivity.getCurrentState().isClosed()) {
            completeActivity(pActivity, pAssignmentType, false, null, pParameters);
        }
    }

    private SubFlow subFlow(ActivityInstance pActivity) {
        // Takes the first implementation type of the activity as its sub-flow.
        return (SubFlow) ((Implementation) pActivity.getDefinition().getActivityType()).iteratorImplementationTypes().next();
    }

    /** The n-th actual parameter of the sub-flow gives the formal parameter with index n of the child. */
    private List subFlowParameters(SubFlow pSubFlow, ProcessContext pParentContext, ProcessDefinition pChild) {
        List tActuals = new ArrayList(pSubFlow.getActualParameters());
        List tRtn = new ArrayList();
        for (Iterator tIter = pChild.iteratorFormalParameters(); tIter.hasNext();) {
            FormalParameter tFormal = (FormalParameter) tIter.next();
            // Formal indexes are 1-based, and the list is padded with nulls so each parameter
            // lands at index minus one. Formals with indexes 1 and 3 and two actuals give [P1 with
            // actual 1's value, null, P3 with a null value], because index 3 has no actual.
            while (tRtn.size() < tFormal.getIndex()) {
                tRtn.add(null);
            }
            IWorkflowRuntimeValue tValue = null;
            if (tFormal.getIndex() <= tActuals.size()) {
                ActualParameter tActual = (ActualParameter) tActuals.get(tFormal.getIndex() - 1);
                if (tActual.getRelevantDataDefinitionId() != null) {
                    tValue = findRelevantData(pParentContext, tActual.getRelevantDataDefinitionId()).getValue();
                    // A string value is copied into a new object, so the child does not share the
                    // parent's value object. Other value types are passed as they are.
                    if (tValue instanceof StringWorkflowRuntimeValue) {
                        tValue = new StringWorkflowRuntimeValue(((StringWorkflowRuntimeValue) tValue).getStringValue());
                    }
                } else if (tActual.getValue() != null) {
                    // An actual parameter without a relevant data reference passes its literal as
                    // a string value.
                    tValue = new StringWorkflowRuntimeValue(tActual.getValue());
                }
            }
            tRtn.set(tFormal.getIndex() - 1, new ByValueParameter(tFormal.getId(), tValue));
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ completing

    /**
     * Completes an activity instance (its open work items are closed: completed when bypassed,
     * terminated otherwise) and follows its outgoing transitions; an activity with none completes
     * its container once nothing else in it is open. A step of a decision block instead moves the
     * block to its next approver.
     */
    public void completeActivity(ActivityInstance pActivity, AssignmentType pAssignmentType, boolean pIsBypass,
        List pReceptorData, Map pParameters)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        try {
            // Completing a closed activity is an error, which also stops a second completion of
            // the same activity.
            if (pActivity.getCurrentState().isClosed()) {
                throw new ServiceException("Activity instance " + pActivity.getOID() + " is already closed.");
            }
            RuntimeSupport.lock(pActivity);
            // A not-started activity is moved to RUNNING_NOT_PERFORMED first, so it reaches
            // COMPLETED through a running state.
            if (ActivityInstanceStateType.NOT_STARTED_STATE.equals(pActivity.getCurrentState())) {
                changeState(pActivity, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE);
            }
            if (pActivity instanceof ParticipantActivityInstance) {
                // Open work items are closed before the activity itself.
                closeOpenWorkItems((ParticipantActivityInstance) pActivity, pIsBypass);
                ((ParticipantActivityInstance) pActivity).setBypassed(pIsBypass);
            }
            changeState(pActivity, ActivityInstanceStateType.COMPLETED_STATE);
            IActivityInstanceContainer tContainer = pActivity.getContainer();
            // A step inside a decision block follows no transitions. The block moves to its next
            // approver or completes.
            if (tContainer instanceof BlockActivityInstance
                && ((BlockActivityInstance) tContainer).getDefinition().isDecisionActivityDefinition()) {
                continueDecision((BlockActivityInstance) tContainer, pParameters);
                return;
            }
            // The process's invoke unit is passed on as the OU for the next activities.
            String tOUOID = pActivity.getContext().getContainer().getInvokeOrganizationUnitOID();
            dispatchOutgoing(tContainer, pActivity.getDefinition(), pAssignmentType, pIsBypass, tOUOID, pReceptorData,
                pParameters);
        } catch (DomainException e) {
            ctx.setRollbackOnly();
            throw new ServiceException("Cannot complete activity instance " + pActivity.getOID() + ".", e);
        } catch (RuntimeException e) {
            ctx.setRollbackOnly();
            throw e;
        } catch (CannotParserParticipantException e) {
            ctx.setRollbackOnly();
            throw e;
        }
    }

    private void closeOpenWorkItems(ParticipantActivityInstance pActivity, boolean pIsBypass) throws DomainException {
        for (Iterator tIter = pActivity.fetchRunningWorkItems().iterator(); tIter.hasNext();) {
            WorkItem tWorkItem = (WorkItem) tIter.next();
            RuntimeSupport.lock(tWorkItem);
            // When bypassing, a not-started work item is started first and then completed. Without
            // a bypass, open items are terminated directly.
            if (pIsBypass && WorkItemStateType.NOT_STARTED_STATE.equals(tWorkItem.getCurrentState())) {
                tWorkItem.changeState(WorkItemStateType.RUNNING_STATE);
            }
            tWorkItem.changeState(pIsBypass ? WorkItemStateType.COMPLETED_STATE : WorkItemStateType.TERMINATED_STATE);
            RuntimeSupport.saveHistories(tWorkItem.getTempHistories());
        }
    }

    private void dispatchOutgoing(IActivityInstanceContainer pContainer, ActivityDefinition pFrom,
        AssignmentType pAssignmentType, boolean pIsBypass, String pOUOID, List pReceptorData, Map pParameters)
        throws CannotParserRelationalManException, CannotParserParticipantException {
        Set tTransitions = chooseTransitions(pContainer.getContext(), pFrom);
        // An activity with no transition to follow may end its container. Otherwise dispatching
        // continues in the same container.
        if (tTransitions.isEmpty()) {
            completeContainerIfDone(pContainer, pAssignmentType, pParameters);
        } else {
            dispatchData(pContainer, tTransitions, pAssignmentType, pIsBypass, pOUOID, pReceptorData, pParameters);
        }
    }

    /**
     * The transitions to follow out of an activity: under an XOR split the first (by id) whose
     * condition holds, under AND every one whose condition holds; an OTHERWISE transition only when
     * no other holds. Exception transitions are not followed here. When the activity has outgoing
     * transitions and none may be followed, that is an error.
     */
    private Set chooseTransitions(ProcessContext pContext, ActivityDefinition pFrom) {
        Collection tOutgoing = pFrom.fetchOutgoingTransitionDefinitions();
        boolean tAndSplit = false;
        boolean tRestricted = false;
        // The activity is an AND split if any restriction says AND. Without restrictions, the
        // outgoing transitions are collected from the container's transition definitions by source
        // id instead.
        for (Iterator tIter = pFrom.iteratorTransitionRestrictions(); tIter.hasNext();) {
            tRestricted = true;
            tAndSplit |= SplitType.AND.equals(((TransitionRestriction) tIter.next()).getSplitType());
        }
        if (!tRestricted) {
            // an activity without restrictions has a single path: the transitions from it
            tOutgoing = new ArrayList();
            for (Iterator tIter = pFrom.getContainer().iteratorTransitionDefinitions(); tIter.hasNext();) {
                TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
                if (pFrom.getId().equals(tTransition.getFromActivityDefinitionId())) {
                    tOutgoing.add(tTransition);
                }
            }
        }
        Set tRtn = new LinkedHashSet();
        if (tOutgoing.isEmpty()) {
            return tRtn;
        }
        ConditionEvaluator tEvaluator = null;
        TransitionDefinition tOtherwise = null;
        try {
            // Transitions are tested in id order. An OTHERWISE transition is only remembered, and
            // if there are several, the last one by id is kept. Types other than generic are
            // skipped. An empty condition counts as true. The evaluator is built once, on the
            // first condition that needs it.
            for (Iterator tIter = sortById(tOutgoing).iterator(); tIter.hasNext();) {
                TransitionDefinition tTransition = (TransitionDefinition) tIter.next();
                ConditionDefinition tCondition = tTransition.getCondition();
                ConditionType tType = tCondition == null || tCondition.getType() == null ? ConditionType.GENERIC_CONDITION
                    : tCondition.getType();
                if (ConditionType.OTHERWISE_CONDITION.equals(tType)) {
                    tOtherwise = tTransition;
                    continue;
                }
                if (!ConditionType.GENERIC_CONDITION.equals(tType)) {
                    continue;
                }
                if (tCondition != null && tCondition.getContent() != null && tCondition.getContent().trim().length() > 0) {
                    if (tEvaluator == null) {
                        tEvaluator = new ConditionEvaluator(RuntimeSupport.relevantDatas(pContext));
                    }
                    if (!tEvaluator.evaluate(tCondition)) {
                        continue;
                    }
                }
                tRtn.add(tTransition);
                // Under XOR the first transition that holds ends the loop. With T1 false, T2 true
                // and T3 unconditional, XOR gives {T2} and AND gives {T2, T3}.
                if (!tAndSplit) {
                    break;
                }
            }
        } catch (DomainException e) {
            throw new ServiceException("Cannot evaluate the conditions out of activity " + pFrom.getId() + ".", e);
        } catch (RuntimeException e) {
            throw new ServiceException("Cannot evaluate the conditions out of activity " + pFrom.getId() + ": " + e, e);
        }
        // OTHERWISE is used only when no generic transition was chosen. If nothing is chosen at
        // all, the process cannot go on and an error is raised.
        if (tRtn.isEmpty() && tOtherwise != null) {
            tRtn.add(tOtherwise);
        }
        if (tRtn.isEmpty()) {
            throw new ServiceException("No condition of the transitions out of activity " + pFrom.getId() + " holds.");
        }
        return tRtn;
    }

    /**
     * When no step of the container is open any more: a process instance completes (and so does a
     * synchronous sub-flow activity waiting for it), a block completes and goes on in its own
     * container.
     */
    private void completeContainerIfDone(IActivityInstanceContainer pContainer, AssignmentType pAssignmentType,
        Map pParameters) throws CannotParserRelationalManException, CannotParserParticipantException {
        // Any step that is still open, including a sibling AND branch, stops completion. The
        // caller's own step is already completed by then.
        for (Iterator tIter = pContainer.iteratorSteps(); tIter.hasNext();) {
            if (!((ActivityInstance) tIter.next()).getCurrentState().isClosed()) {
                return;
            }
        }
        // A finished block is completed as an activity, which follows the block's outgoing
        // transitions in its parent container.
        if (pContainer instanceof BlockActivityInstance) {
            completeActivity((BlockActivityInstance) pContainer, pAssignmentType, false, null, pParameters);
            return;
        }
        ProcessInstance tProcess = (ProcessInstance) pContainer;
        try {
            RuntimeSupport.lock(tProcess);
            tProcess.changeState(ProcessInstanceStateType.COMPLETED_STATE);
            RuntimeSupport.saveHistories(tProcess.getTempHistories());
        } catch (DomainException e) {
            throw new ServiceException("Cannot complete process instance " + tProcess.getSerialNumber() + ".", e);
        }
        getLog().info("Process instance " + tProcess.getSerialNumber() + " completed.");
        ServiceLocator.getInstance().getProcessEventHandlerLocal().completed(new ProcessEvent(this, tProcess));
        // A child whose requester is an open, synchronous sub-flow completes that sub-flow once
        // every child of it is closed. With two children, the first to complete returns here and
        // the second triggers completeActivity.
        if (tProcess.getRequester() instanceof SubFlowActivityInstance) {
            SubFlowActivityInstance tWaiting = (SubFlowActivityInstance) tProcess.getRequester();
            if (!tWaiting.getCurrentState().isClosed() && !ExecutionType.ASYNCHR.equals(subFlow(tWaiting).getExecutionType())) {
                for (Iterator tIter = tWaiting.iteratorProcessInstances(); tIter.hasNext();) {
                    if (!((ProcessInstance) tIter.next()).isClosed()) {
                        return;
                    }
                }
                completeActivity(tWaiting, pAssignmentType, false, null, pParameters);
            }
        }
    }

    // ------------------------------------------------------------------ bypass

    public void bypassActivity(String pActivityOid)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        bypassActivityForNewTransaction(pActivityOid, null, null);
    }

    public void bypassActivity(String pActivityOid, String pReason)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        bypassActivityForNewTransaction(pActivityOid, null, pReason);
    }

    public void bypassActivityForNewTransaction(String pActivityOid, List pReceptorData)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        bypassActivityForNewTransaction(pActivityOid, pReceptorData, null);
    }

    /**
     * Passes over a running participant activity that may be bypassed: its open work items are
     * completed with the reason as comment and the process goes on; pReceptorData names the
     * assignees of the next activity when given.
     */
    public void bypassActivityForNewTransaction(String pActivityOid, List pReceptorData, String pReason)
        throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException {
        // Only a participant activity that reports itself bypassable can be bypassed. Anything
        // else is rejected before any change.
        ActivityInstance tActivity = (ActivityInstance) RuntimeSupport.load(ActivityInstance.class, pActivityOid,
            LockType.WRITE);
        if (!(tActivity instanceof ParticipantActivityInstance)
            || !((ParticipantActivityInstance) tActivity).isBypassable()) {
            throw new ServiceException("Activity instance " + pActivityOid + " cannot be bypassed.");
        }
        if (pReason != null) {
            // The reason is written on the open work items before completeActivity closes them as
            // completed.
            for (Iterator tIter = ((ParticipantActivityInstance) tActivity).fetchRunningWorkItems().iterator(); tIter.hasNext();) {
                ((WorkItem) tIter.next()).setExecutiveComment(pReason);
            }
        }
        // The container default assignment type is used, and no parameters are passed on.
        completeActivity(tActivity, tActivity.getContainer().getDefaultAssignmentType(), true, pReceptorData, null);
    }

    // ------------------------------------------------------------------ relevant data and tools

    /** The invoke parameters of a process instance, ordered as its formal parameters. */
    public ArrayList getInvokedProcessData(String pProcessOid) throws ServiceException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessOid,
            LockType.NOLOCK);
        // A TreeMap orders the relevant data by formal index. Two formals with the same index keep
        // only the later one.
        TreeMap tByIndex = new TreeMap();
        for (Iterator tIter = tInstance.getProcessDefinition().iteratorFormalParameters(); tIter.hasNext();) {
            FormalParameter tFormal = (FormalParameter) tIter.next();
            tByIndex.put(Integer.valueOf(tFormal.getIndex()), findRelevantData(tInstance.getContext(), tFormal.getId()));
        }
        return new ArrayList(tByIndex.values());
    }

    /** Sets relevant data of a running process instance (relevant data id to value). */
    public void resupplyRelevantData(String pProcessOid, Map pRelevantData) throws ServiceException, CannotUpdateException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessOid,
            LockType.WRITE);
        // Closed instances are rejected with CannotUpdateException.
        if (tInstance.isClosed()) {
            throw new CannotUpdateException("Process instance " + tInstance.getSerialNumber() + " is closed.");
        }
        putRelevantData(tInstance, pRelevantData);
    }

    /**
     * A null map changes nothing. An unknown id raises ServiceException after the entries before
     * it have been set in this transaction.
     */
    private void putRelevantData(ProcessInstance pInstance, Map pRelevantData) {
        if (pRelevantData == null) {
            return;
        }
        for (Iterator tIter = pRelevantData.entrySet().iterator(); tIter.hasNext();) {
            Map.Entry tEntry = (Map.Entry) tIter.next();
            IRelevantData tData = findRelevantData(pInstance.getContext(), (String) tEntry.getKey());
            // Each relevant data is locked before its value is replaced.
            RuntimeSupport.lock(tData);
            RuntimeSupport.setJavaValue(tData, tEntry.getValue());
        }
    }

    /** The refer organization unit of a process instance becomes its invoke unit. */
    public void setReferOUOIDAsInvokeOUOID(String pReferProcessOid) throws NotFoundException, ServiceException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pReferProcessOid,
            LockType.WRITE);
        // Copies the invoke unit into the refer unit. The write lock is taken through find, so a
        // missing instance raises NotFoundException.
        tInstance.setReferOrganizationUnitOID(tInstance.getInvokeOrganizationUnitOID());
    }

    /**
     * Records, on a referred process instance, the unit it is referred to and the activity (work
     * item) that referred it.
     */
    public void setReferOUOIDIntoProcessInstance(String pReferProcessOid, String pActivityOid, String pReferOUOID)
        throws NotFoundException, ServiceException {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.find(ProcessInstance.class, pReferProcessOid,
            LockType.WRITE);
        tInstance.setReferOrganizationUnitOID(pReferOUOID);
        // The referring activity is stored only when a non-empty OID is given, so an existing one
        // is otherwise kept.
        if (pActivityOid != null && pActivityOid.length() > 0) {
            tInstance.setReferContainerOID(pActivityOid);
        }
    }

    /**
     * The values an application is invoked with, one for each formal parameter in index order: the
     * relevant data the tool's actual parameter names, or its literal value (for a literal holding
     * several values, the one at pIndex).
     */
    public List prepareInvokeParameters(ApplicationDefinition pApplication, Tool pTool, ProcessContext pContext,
        ProcessDefinition pProcessDefinition, int pIndex) throws ServiceException {
        List tRtn = new ArrayList();
        for (Iterator tIter = sortedFormals(pApplication).iterator(); tIter.hasNext();) {
            FormalParameter tFormal = (FormalParameter) tIter.next();
            ActualParameter tActual = null;
            try {
                // The actual parameter is matched by the formal's index, not by its position. A
                // missing one fails with the tool and process ids.
                tActual = pTool.findActualParameter(tFormal.getIndex());
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new ServiceException("Tool " + pTool.getId() + " of process " + pProcessDefinition.getId()
                    + " has no actual parameter " + tFormal.getIndex() + ".", e);
            }
            Object tValue = null;
            if (tActual.getRelevantDataDefinitionId() != null) {
                tValue = RuntimeSupport.toJavaValue(findRelevantData(pContext, tActual.getRelevantDataDefinitionId()));
            } else if (tActual.getValue() != null) {
                String[] tValues = tActual.getValueAsArray();
                // A literal is split into values with getValueAsArray. With values a and b, pIndex
                // 1 gives b, while an out-of-range pIndex uses the whole literal.
                String tText = tValues != null && pIndex >= 0 && pIndex < tValues.length ? tValues[pIndex] : tActual.getValue();
                tValue = RuntimeSupport.toJavaValue(tText, tFormal.getDataType());
            }
            // A null is added when there is neither a reference nor a literal, so positions still
            // match the formals.
            tRtn.add(tValue);
        }
        return tRtn;
    }

    /**
     * Stores what an application returned: the value at the position of each OUT or INOUT formal
     * parameter goes into the relevant data the tool's actual parameter names.
     */
    public void setInvocationReturnValue(ApplicationDefinition pApplication, Tool pTool, ProcessContext pContext,
        List pReturnValues) throws ServiceException, CannotUpdateException {
        List tFormals = sortedFormals(pApplication);
        // The return value at position i belongs to the i-th formal in index order. Iteration
        // stops at the shorter of the two lists, and IN parameters are skipped.
        for (int i = 0; i < tFormals.size() && i < pReturnValues.size(); i++) {
            FormalParameter tFormal = (FormalParameter) tFormals.get(i);
            if (!ParameterMode.OUT.equals(tFormal.getMode()) && !ParameterMode.IN_OUT.equals(tFormal.getMode())) {
                continue;
            }
            try {
                String tDataId = pTool.findActualParameter(tFormal.getIndex()).getRelevantDataDefinitionId();
                if (tDataId == null) {
                    // An output that names no relevant data cannot be stored and fails with
                    // CannotUpdateException.
                    throw new CannotUpdateException("Output parameter " + tFormal.getId() + " of tool " + pTool.getId()
                        + " names no relevant data.");
                }
                IRelevantData tData = findRelevantData(pContext, tDataId);
                RuntimeSupport.lock(tData);
                RuntimeSupport.setJavaValue(tData, pReturnValues.get(i));
            } catch (com.welrivel.nana.domain.NotFoundException e) {
                throw new CannotUpdateException("Tool " + pTool.getId() + " has no actual parameter "
                    + tFormal.getIndex() + ".", e);
            }
        }
    }

    private List sortedFormals(ApplicationDefinition pApplication) {
        List tRtn = new ArrayList(pApplication.getFormalParameters());
        Collections.sort(tRtn, new Comparator() {
            public int compare(Object p1, Object p2) {
                // Formal parameters are ordered by ascending index, by subtracting one index from
                // the other.
                return ((FormalParameter) p1).getIndex() - ((FormalParameter) p2).getIndex();
            }
        });
        return tRtn;
    }

    // ------------------------------------------------------------------ managers

    public UserForListDTO findDeptManagerByAppLvl(String pUserId, String pOUOid, String pApprovalLevelId,
        ApprovalLevelType pApprovalLevelType) throws ServiceException, NotFoundException {
        return findManagerByAppLvl(pUserId, pOUOid, pApprovalLevelId, pApprovalLevelType, false);
    }

    /**
     * The manager who approves at the given approval level for a user of a unit: going up from the
     * unit, the manager of the first unit at or above the level (the user himself only with
     * pIncludeSelf).
     */
    public UserForListDTO findManagerByAppLvl(String pUserId, String pOUOid, String pApprovalLevelId,
        ApprovalLevelType pApprovalLevelType, boolean pIncludeSelf) throws ServiceException, NotFoundException {
        // The level type picks the class the level is loaded from, so the id must belong to that
        // kind of level.
        Class tLevelClass = ApprovalLevelType.ORG_UNIT_LEVEL.equals(pApprovalLevelType) ? OrganizationUnitLevel.class
            : FunctionLevel.class;
        IApprovalLevel tLevel = (IApprovalLevel) RuntimeSupport.find(tLevelClass, pApprovalLevelId, LockType.NOLOCK);
        List tChain = approverChain(resolveUser(pUserId).getOID(), pOUOid, levelType(tLevel), tLevel.getLevel(),
            pIncludeSelf);
        if (tChain.isEmpty()) {
            throw new NotFoundException("No manager at approval level " + tLevel.getName() + " above unit " + pOUOid + ".");
        }
        // The last manager in the chain is the one at the target level. For unit U with manager M1
        // at level 5 under P with manager M2 at level 3, target 3 gives the chain [M1, M2] and
        // returns M2.
        return toUserDTO((User) tChain.get(tChain.size() - 1), pOUOid);
    }

    /** The nearest manager of a user: the manager of his unit, or above it when he manages it himself. */
    public UserForListDTO findManagerForUser(String pUserId, String pOUOid) throws ServiceException, NotFoundException {
        // Every level value is at most Integer.MAX_VALUE, so the chain stops at the first unit
        // yielding a manager. A user who manages their own unit is skipped, and the parent's
        // manager is taken.
        List tChain = approverChain(resolveUser(pUserId).getOID(), pOUOid, ApprovalLevelType.FUNCTIONLEVEL,
            Integer.MAX_VALUE, false);
        if (tChain.isEmpty()) {
            throw new NotFoundException("No manager above user " + pUserId + " in unit " + pOUOid + ".");
        }
        return toUserDTO((User) tChain.get(0), pOUOid);
    }

    /**
     * The approvers a decision would route to: when pDecision holds, the managers (OID to name, in
     * order) from the unit up to the approval level; else none.
     */
    public Map nextActivityNameInDecision(boolean pDecision, IApprovalLevel pApprovalLevel, User pUser,
        String pOrganizationUnitOid) throws ServiceException {
        Map tRtn = new LinkedHashMap();
        // Nothing is returned when the decision does not hold or no level is given.
        if (!pDecision || pApprovalLevel == null) {
            return tRtn;
        }
        List tChain = approverChain(pUser == null ? null : pUser.getOID(), pOrganizationUnitOid, levelType(pApprovalLevel),
            pApprovalLevel.getLevel(), false);
        for (Iterator tIter = tChain.iterator(); tIter.hasNext();) {
            User tManager = (User) tIter.next();
            tRtn.put(tManager.getOID(), tManager.getName());
        }
        return tRtn;
    }

    /**
     * The managers from a unit upwards (the user himself left out unless pIncludeSelf), up to the
     * first unit whose approval level value reaches pTargetLevel (a smaller value ranks higher)
     * once at least one manager was found.
     */
    private List approverChain(String pUserOID, String pUnitOID, ApprovalLevelType pType, int pTargetLevel,
        boolean pIncludeSelf) {
        List tRtn = new ArrayList();
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        String tUnitOID = pUnitOID;
        // The walk ends at a unit with no parent, an empty OID, or after MAX_UNIT_DEPTH levels. It
        // stops early only once a manager has been found at a unit whose level value is at most
        // the target.
        for (int i = 0; tUnitOID != null && tUnitOID.length() > 0 && i < MAX_UNIT_DEPTH; i++) {
            OrganizationUnit tUnit = (OrganizationUnit) RuntimeSupport.load(OrganizationUnit.class, tUnitOID,
                LockType.NOLOCK);
            String tManagerOID = tUnit.getManagerOID();
            // A unit whose manager is the user is passed over unless pIncludeSelf. A manager who
            // heads several units in the walk appears once.
            if (tManagerOID != null && (pIncludeSelf || !tManagerOID.equals(pUserOID))) {
                User tManager = (User) RuntimeSupport.load(User.class, tManagerOID, LockType.NOLOCK);
                if (!tRtn.contains(tManager)) {
                    tRtn.add(tManager);
                }
            }
            if (!tRtn.isEmpty() && tOrg.getApprovalLevelValue(null, tUnitOID, pType) <= pTargetLevel) {
                break;
            }
            tUnitOID = tUnit.getSuperUnitOID();
        }
        return tRtn;
    }

    private ApprovalLevelType levelType(IApprovalLevel pLevel) {
        return pLevel instanceof OrganizationUnitLevel ? ApprovalLevelType.ORG_UNIT_LEVEL : ApprovalLevelType.FUNCTIONLEVEL;
    }

    /** A user by OID, else by id. */
    private User resolveUser(String pUserKey) throws NotFoundException {
        // A key of User.OID_LENGTH characters is tried as an OID first, and on a miss it is looked
        // up as an id.
        if (pUserKey != null && pUserKey.length() == User.OID_LENGTH) {
            try {
                return RuntimeSupport.findUser(pUserKey);
            } catch (NotFoundException e) {
                getLog().debug("No user has the OID " + pUserKey + ", looking it up as an id.");
            }
        }
        return ServiceLocator.getInstance().getOrgManagerLocal().findUser(pUserKey);
    }

    private UserForListDTO toUserDTO(User pUser, String pUnitOID) {
        UserForListDTO tRtn = new UserForListDTO();
        tRtn.setOID(pUser.getOID());
        tRtn.setId(pUser.getId());
        tRtn.setName(pUser.getName());
        tRtn.setEmail(pUser.getMailAddress());
        // When the unit cannot be found, the entry is returned without unit id or name.
        try {
            OrganizationUnit tUnit = (OrganizationUnit) RuntimeSupport.find(OrganizationUnit.class, pUnitOID,
                LockType.NOLOCK);
            tRtn.setOrganizationUnitId(tUnit.getId());
            tRtn.setOrganizationUnitName(tUnit.getName());
        } catch (NotFoundException e) {
            getLog().debug("Unit " + pUnitOID + " not found for the manager's list entry.");
        }
        return tRtn;
    }

    // ------------------------------------------------------------------ helpers

    private ProcessInstance loadProcess(String pProcessOid) {
        // Every process loaded for a change takes a write lock.
        return (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessOid, LockType.WRITE);
    }

    /**
     * Turns a missing relevant data id into the unchecked ServiceException.
     */
    private IRelevantData findRelevantData(ProcessContext pContext, String pId) {
        try {
            return pContext.findRelevantData(pId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Every activity state change here locks the activity first and persists the histories it
     * produces.
     */
    private void changeState(ActivityInstance pActivity, ActivityInstanceStateType pState) throws DomainException {
        RuntimeSupport.lock(pActivity);
        pActivity.changeState(pState);
        RuntimeSupport.saveHistories(pActivity.getTempHistories());
    }

    /** The definitions the steps of a container are instances of: the process or the block's activity set. */
    private AbstractActivityDefContainer definitionContainer(IActivityInstanceContainer pContainer) {
        if (pContainer instanceof BlockActivityInstance) {
            return activitySet((BlockActivityInstance) pContainer);
        }
        return ((ProcessInstance) pContainer).getProcessDefinition();
    }

    private ActivitySetDefinition activitySet(BlockActivityInstance pBlock) {
        // The activity set is looked up in the process definition of the block's context, and a
        // missing set raises ServiceException.
        String tSetId = ((BlockActivity) pBlock.getDefinition().getActivityType()).getActivitySetDefinitionId();
        try {
            return pBlock.getContext().getContainer().getProcessDefinition().findActivitySetDefinition(tSetId);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new ServiceException("Block activity " + pBlock.getDefinitionId() + " has no activity set " + tSetId + ".", e);
        }
    }

    /** Definitions (activities or transitions) ordered by id, so dispatching does not depend on set order. */
    private static List sortById(Collection pDefinitions) {
        List tRtn = new ArrayList(pDefinitions);
        Collections.sort(tRtn, new Comparator() {
            public int compare(Object p1, Object p2) {
                // Ids are compared as strings, and a null id counts as "null". Objects that are
                // neither transitions nor activities fail the cast in idOf.
                return String.valueOf(idOf(p1)).compareTo(String.valueOf(idOf(p2)));
            }
        });
        return tRtn;
    }

    private static String idOf(Object pDefinition) {
        return pDefinition instanceof TransitionDefinition ? ((TransitionDefinition) pDefinition).getId()
            : ((ActivityDefinition) pDefinition).getId();
    }
}
