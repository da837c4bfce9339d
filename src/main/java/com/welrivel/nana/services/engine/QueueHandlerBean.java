package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.event.QueueHelper;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for fire-and-forget process invocation: the dispatcher stores the process instance
 * (not started) in a transaction of its own, and the start is put on the engine's queue
 * (ProcInstOIDofStartNextActInst) in the caller's transaction, so the process starts, in yet
 * another transaction, only once the invoking transaction has committed; when that one rolls back
 * the instance is never started.
 */
public class QueueHandlerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private static final NaNaLog theLog = NaNaLogFactory.getLog(QueueHandlerBean.class);

    private SessionContext ctx;

    public void ejbCreate() throws CreateException {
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

    /**
     * pEntityMapValues are the invoke parameters (by formal index). The relational man is
     * pRelationMgrOID, else the proxy performer who invokes for the applicant, if any.
     */
    public void invokeProcess(String pProcessPackageOID, String pApplicantOID, String pRelationMgrOID,
        List pEntityMapValues, String pProxyPerformerOID) throws ServiceException {
        try {
            ProcessInstance tInstance = ServiceLocator.getInstance().getProcessDispatcherLocal()
                .invokeProcessForNewTransaction(pProcessPackageOID, pApplicantOID, null, pEntityMapValues, false, null,
                    null, null);
            queueStart(tInstance, pRelationMgrOID, pProxyPerformerOID);
        } catch (CannotParserParticipantException e) {
            throw fail(pProcessPackageOID, e);
        } catch (CannotParserRelationalManException e) {
            throw fail(pProcessPackageOID, e);
        }
    }

    public void invokeCustomProcess(CustomProcessPackage pCustomProcessPackage, String pPerformerOID,
        String pRelationMgrOID, List pEntityMapValues, String pProxyPerformerOID) throws ServiceException {
        try {
            ProcessInstance tInstance = ServiceLocator.getInstance().getProcessDispatcherLocal()
                .invokeCustomProcessForNewTransaction(pCustomProcessPackage, pPerformerOID, null, pEntityMapValues, false,
                    null, null, null);
            queueStart(tInstance, pRelationMgrOID, pProxyPerformerOID);
        } catch (CannotParserParticipantException e) {
            throw fail(pCustomProcessPackage.getId(), e);
        } catch (CannotParserRelationalManException e) {
            throw fail(pCustomProcessPackage.getId(), e);
        }
    }

    /** pEntityMapValues maps relevant data ids to the values the process starts with. */
    public void invokeProcessForCHT(String pProcessPackageOID, String pApplicantOID, String pRelationMgrOID,
        Map pEntityMapValues) throws ServiceException {
        try {
            ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
            ProcessInstance tInstance = queueStart(tDispatcher.invokeProcessForNewTransaction(pProcessPackageOID,
                pApplicantOID, null, null, false, null, null, null), pRelationMgrOID, null);
            if (pEntityMapValues != null) {
                for (Iterator tIter = pEntityMapValues.entrySet().iterator(); tIter.hasNext();) {
                    Map.Entry tEntry = (Map.Entry) tIter.next();
                    IRelevantData tData = tInstance.getContext().findRelevantData((String) tEntry.getKey());
                    RuntimeSupport.lock(tData);
                    RuntimeSupport.setJavaValue(tData, tEntry.getValue());
                }
            }
        } catch (CannotParserParticipantException e) {
            throw fail(pProcessPackageOID, e);
        } catch (CannotParserRelationalManException e) {
            throw fail(pProcessPackageOID, e);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw fail(pProcessPackageOID, e);
        }
    }

    /**
     * The instance was stored by the dispatcher in a transaction of its own; it is read again in
     * this one, which sets the relational man and sends the start message.
     */
    private ProcessInstance queueStart(ProcessInstance pInstance, String pRelationMgrOID, String pProxyPerformerOID) {
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pInstance.getOID(),
            LockType.WRITE);
        String tRelational = pRelationMgrOID != null && pRelationMgrOID.length() > 0 ? pRelationMgrOID : pProxyPerformerOID;
        if (tRelational != null && tRelational.length() > 0) {
            User tMan = (User) RuntimeSupport.load(User.class, tRelational, LockType.NOLOCK);
            tInstance.setRelationalMan(tMan);
            tInstance.setRelationalManOID(tMan.getOID());
        }
        new QueueHelper().startNextActivityInstances(tInstance.getOID());
        theLog.info("Process instance " + tInstance.getSerialNumber() + " queued to start.");
        return tInstance;
    }

    private ServiceException fail(String pPackage, Exception pCause) {
        ctx.setRollbackOnly();
        return new ServiceException("Cannot invoke process package " + pPackage + ".", pCause);
    }
}
