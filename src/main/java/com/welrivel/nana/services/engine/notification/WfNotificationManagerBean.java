/*
 * Loads a workflow notification by OID without a lock and removes it, turning persistence failures
 * into service exceptions. Deletion runs the lookup first, so a missing OID raises
 * NotFoundException before any removal is tried. A failed removal marks the container transaction
 * for rollback.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.workflow_engine.notification.WorkflowNotification;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean WfNotificationManager (remote view): reads and deletes one workflow notification (a
 * process or an activity notification, found by its OID).
 */
public class WfNotificationManagerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private SessionContext ctx;
    private NaNaLog log;

    /**
     * Created lazily, so the logger is rebuilt on first use after ejbRemove clears it.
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
        // Kept for deleteWfNotification, which needs it to mark the transaction for rollback.
        this.ctx = pContext;
    }

    public WorkflowNotification getWfNotificationDTO(String pOID) throws NotFoundException {
        try {
            // The cast assumes the object stored under pOID is a WorkflowNotification.
            return (WorkflowNotification) new PersistentObjectHelper().findByPrimaryKey(WorkflowNotification.class, pOID,
                LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException("There is no workflow notification " + pOID + ".", e);
        } catch (PersistenceException e) {
            // ServiceException is not declared, so it must be unchecked and reaches callers
            // without a throws clause.
            throw new ServiceException("Fail to load workflow notification " + pOID + ".", e);
        }
    }

    /** Deletes the notification, e.g. the one a user read or whose work item he handed on. */
    public void deleteWfNotification(String pOID) throws NotFoundException {
        WorkflowNotification tNotice = getWfNotificationDTO(pOID);
        try {
            // The loaded object's runtime class is passed, so the removal targets its concrete
            // subclass rather than WorkflowNotification.
            new PersistentObjectHelper().remove(tNotice.getClass(), pOID);
        } catch (PersistenceException e) {
            // Marking the transaction for rollback keeps a failed removal from being committed in
            // part.
            ctx.setRollbackOnly();
            throw new ServiceException("Fail to delete workflow notification " + pOID + ".", e);
        }
    }
}
