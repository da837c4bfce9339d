/*
 * Looks up process instances for tracing and lets a tracer bypass the open activities of one. The
 * three trace lookups get a ProcessInstance from the local ProcessInstanceDTOFactory that
 * ServiceLocator returns, and turn its checked NotFoundException into a ServiceException. The form
 * lookup runs one SQL union to find the instance OID and then goes through traceProcess. Bypassing
 * first loads the instance to collect the OIDs of eligible activities, then hands each to the
 * dispatcher; any failure marks the container transaction rollback-only.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean ProcessTraceController (remote view): traces a process instance, found by OID, by a
 * form it carries or by serial number, as the ProcessInstanceDTOFactory gives it (runtime tree and
 * definition), and lets the tracer pass over the running activities of an instance.
 */
public class ProcessTraceControllerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** The process instances whose local or global relevant data holds a form instance. */
    private static final String BY_FORM_SQL = "SELECT p.OID, p.isMain FROM ProcessInstance p, LocalRelevantData d"
        + " WHERE d.containerOID = p.contextOID AND d.valueOID = ? UNION SELECT p.OID, p.isMain FROM ProcessInstance p,"
        + " ProcessContext_GlobalData g, GlobalRelevantData d WHERE g.ProcessContextOID = p.contextOID"
        + " AND g.GlobalRelevantDataOID = d.OID AND d.valueOID = ? UNION SELECT p.OID, p.isMain FROM ProcessInstance p,"
        + " ByValueParameter d WHERE d.containerOID = p.contextOID AND d.valueOID = ? ORDER BY 2 DESC";

    /**
     * Set by the container; used only to mark the transaction rollback-only when a bypass fails.
     */
    private SessionContext ctx;
    /**
     * Created on first use by getLog; ejbRemove drops it, so a later getLog builds it again.
     */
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

    public ProcessInstance traceProcess(String pOID) {
        try {
            return ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTO(pOID);
        } catch (NotFoundException e) {
            // NotFoundException is checked, so it is rewrapped to fit the method's signature; the
            // message is kept.
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public ProcessInstance traceProcessBySerialNumber(String pSerialNumber) {
        try {
            return ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(
                pSerialNumber);
        } catch (NotFoundException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /** The instance carrying form instance pFormOID (the main one when a sub-flow shares it). */
    public ProcessInstance traceProcessInstanceByForm(String pFormOID) throws ServiceException {
        // The same form OID is bound three times, once for the placeholder in each branch of the
        // union (local data, global data, by-value parameters).
        List tOIDs = ProcessInstanceDTOFactoryBean.column(BY_FORM_SQL, pFormOID, pFormOID, pFormOID);
        if (tOIDs.isEmpty()) {
            throw new ServiceException("No process instance carries form " + pFormOID + ".");
        }
        // ORDER BY 2 DESC sorts the rows on isMain descending, and only the first OID is traced;
        // the method depends on that order to pick the main instance when a sub-flow carries the
        // same form.
        return traceProcess((String) tOIDs.get(0));
    }

    /** Passes over every running activity of the instance that may be bypassed. */
    public void tracerBypassActivity(String pProcessInstanceOID) throws ServiceException {
        // NOLOCK is enough because the instance is only read; load throws ServiceException when
        // the OID is unknown.
        ProcessInstance tInstance = (ProcessInstance) RuntimeSupport.load(ProcessInstance.class, pProcessInstanceOID,
            LockType.NOLOCK);
        // Only the OIDs are gathered while walking the steps; the bypasses happen afterwards, so
        // the dispatcher does not change the instance while its steps are still being iterated.
        List tRunning = new ArrayList();
        for (Iterator tIter = tInstance.iteratorSteps(); tIter.hasNext();) {
            ActivityInstance tActivity = (ActivityInstance) tIter.next();
            // An activity qualifies when it is a participant activity, its state is not closed and
            // it is marked bypassable; other kinds of step are skipped.
            if (tActivity instanceof ParticipantActivityInstance && !tActivity.getCurrentState().isClosed()
                && ((ParticipantActivityInstance) tActivity).isBypassable()) {
                tRunning.add(tActivity.getOID());
            }
        }
        if (tRunning.isEmpty()) {
            throw new ServiceException("Process instance " + tInstance.getSerialNumber()
                + " has no running activity that may be bypassed.");
        }
        try {
            for (Iterator tIter = tRunning.iterator(); tIter.hasNext();) {
                ServiceLocator.getInstance().getProcessDispatcherLocal().bypassActivity((String) tIter.next(),
                    "Passed over by the tracer.");
            }
        } catch (ServiceException e) {
            // Marking rollback-only undoes the bypasses already done in this loop along with the
            // failing one; a ServiceException is rethrown unchanged.
            ctx.setRollbackOnly();
            throw e;
        } catch (Exception e) {
            ctx.setRollbackOnly();
            // Any other failure is wrapped, named by serial number rather than OID.
            throw new ServiceException("Cannot bypass the activities of " + tInstance.getSerialNumber() + ".", e);
        }
    }
}
