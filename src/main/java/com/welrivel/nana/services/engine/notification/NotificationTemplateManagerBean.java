/*
 * Keeps notification templates: it reads one by OID, saves changes to one that still has a subject
 * or a message, stores new ones as field copies, and finds the default templates, those whose
 * containerOID is null. findDefaults reads only the OIDs of the defaults over JDBC, ordered by
 * OID, and then loads each one through getNotificationContentDTO. A template removed between those
 * two steps is dropped from the result rather than reported. Failures in update and
 * addNotification go through fail, which logs the failure, marks the container transaction for
 * rollback and returns the exception for the caller to throw. That needs ctx, which
 * setSessionContext sets.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean NotificationTemplateManager (remote and local view): the notification templates
 * (NotificationContent). A template kept by a process or activity definition has that definition
 * as container; the default templates belong to no definition, one per content type and locale.
 */
public class NotificationTemplateManagerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /**
     * Base query for the defaults. findDefaults appends either an ORDER BY clause or a
     * content-type condition plus ORDER BY, so the query has to end with its WHERE condition.
     */
    private static final String DEFAULTS_SQL = "SELECT OID FROM NotificationContent WHERE containerOID IS NULL";

    /**
     * Given by the container through setSessionContext; fail uses it to mark the current
     * transaction for rollback.
     */
    private SessionContext ctx;
    private NaNaLog log;
    private PersistentObjectHelper objectHelper;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        // Only the logger is dropped; getLog creates it again if this instance is used later.
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    /** The template with OID pOID. */
    public NotificationContent getNotificationContentDTO(String pOID) throws NotFoundException {
        try {
            // Read without a lock. A missing OID becomes NotFoundException; any other persistence
            // failure is wrapped in ServiceException, which does not pass through fail, so no
            // rollback is marked here.
            return (NotificationContent) getObjectHelper().findByPrimaryKey(NotificationContent.class, pOID,
                LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException("Notification template " + pOID + " cannot be found.", e);
        } catch (PersistenceException e) {
            throw new ServiceException(e);
        }
    }

    /** Saves a changed template; it must keep a subject or a message. */
    public void update(NotificationContent pContent) throws CannotUpdateException, NotFoundException {
        // Validity is checked before any read, so an invalid template is rolled back without
        // touching storage.
        if (!pContent.isValid()) {
            throw fail(new CannotUpdateException("A notification template needs a subject or a message."));
        }
        NotificationContent tStored;
        try {
            // The stored copy is loaded for mergeObject. NotFoundException from
            // getNotificationContentDTO does not log or roll back by itself, so it is routed
            // through fail here.
            tStored = getNotificationContentDTO(pContent.getOID());
        } catch (NotFoundException e) {
            throw fail(e);
        }
        try {
            // A DirtyObjectException is reported as a change made in the meantime; it is caught
            // before the wider PersistenceException.
            getObjectHelper().mergeObject(pContent, tStored);
        } catch (DirtyObjectException e) {
            throw fail(new CannotUpdateException("Notification template " + pContent.getOID()
                + " was changed meanwhile.", e));
        } catch (PersistenceException e) {
            throw fail(new CannotUpdateException("Fail to update notification template " + pContent.getOID(), e));
        }
    }

    /** The default templates. */
    public Collection getDefaultNotificationTemplateDTOs() {
        return findDefaults(null);
    }

    /**
     * Stores a copy of pContent as a new template; a default one must be the first of its type and
     * locale.
     *
     * @return the new template's OID
     */
    public String addNotification(NotificationContent pContent) throws CannotCreateException {
        if (!pContent.isValid()) {
            throw fail(new CannotCreateException("A notification template needs a subject or a message."));
        }
        // Uniqueness is checked only for defaults; templates owned by a definition may repeat a
        // type and locale. Comparing String.valueOf of the locales treats two null locales as
        // equal without a null check. For example, a new zh_TW default is refused when one of the
        // same type exists, but en against en_US is allowed.
        if (pContent.getContainerOID() == null) {
            for (Iterator tIter = findDefaults(pContent.getContentType()).iterator(); tIter.hasNext();) {
                if (String.valueOf(pContent.getLocale()).equals(String.valueOf(
                    ((NotificationContent) tIter.next()).getLocale()))) {
                    throw fail(new CannotCreateException("There is a default template of type "
                        + pContent.getContentType() + " for " + pContent.getLocale() + " already."));
                }
            }
        }
        // A fresh object receives only the listed fields, so pContent's own OID is not reused; the
        // OID returned is read from tNew after create.
        NotificationContent tNew = new NotificationContent();
        tNew.setContainerOID(pContent.getContainerOID());
        tNew.setContentType(pContent.getContentType());
        tNew.setLocale(pContent.getLocale());
        tNew.setSubjectValue(pContent.getSubjectValue());
        tNew.setMessageValue(pContent.getMessageValue());
        tNew.setReceiver(pContent.getReceiver());
        tNew.setSenderText(pContent.getSenderText());
        tNew.setMailFormatType(pContent.getMailFormatType());
        try {
            getObjectHelper().create(tNew);
        } catch (PersistenceException e) {
            throw fail(new CannotCreateException("Fail to store the notification template.", e));
        }
        return tNew.getOID();
    }

    /**
     * The default template of a type for pLocale, else for its language.
     *
     * @throws NotFoundException when there is neither
     */
    public NotificationContent getDefaultNotificationContentDTO(NotificationContentType pType, Locale pLocale)
        throws NotFoundException {
        // An exact locale match returns at once; otherwise the first default with the same
        // language is kept. Defaults come in OID order, so the lowest-OID one wins. Example: for
        // zh_CN with defaults zh_TW and en_US, zh_TW is returned. A null pLocale, or a default
        // with a null locale, never matches and leads to NotFoundException.
        NotificationContent tOfLanguage = null;
        for (Iterator tIter = findDefaults(pType).iterator(); tIter.hasNext();) {
            NotificationContent tContent = (NotificationContent) tIter.next();
            Locale tLocale = tContent.getLocale();
            if (tLocale != null && tLocale.equals(pLocale)) {
                return tContent;
            }
            if (tLocale != null && pLocale != null && tOfLanguage == null
                && tLocale.getLanguage().equals(pLocale.getLanguage())) {
                tOfLanguage = tContent;
            }
        }
        if (tOfLanguage == null) {
            throw new NotFoundException("There is no default notification template of type " + pType + " for "
                + pLocale + ".");
        }
        return tOfLanguage;
    }

    /** The default templates, of one type when pType is given. */
    private List findDefaults(NotificationContentType pType) {
        List tOIDs = new ArrayList();
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            // ORDER BY OID fixes the order of the returned list, which decides the language
            // fallback in getDefaultNotificationContentDTO.
            PreparedStatement tStmt = tHelper.createPrepareStatement(pType == null ? DEFAULTS_SQL + " ORDER BY OID"
                : DEFAULTS_SQL + " AND contentType = ? ORDER BY OID");
            if (pType != null) {
                // The content type is bound by its int value.
                tStmt.setInt(1, pType.getValue());
            }
            ResultSet tRS = tStmt.executeQuery();
            while (tRS.next()) {
                tOIDs.add(tRS.getString(1));
            }
            tRS.close();
        } catch (Exception e) {
            // Any failure while querying, SQL errors included, becomes ServiceException;
            // releaseResource in finally runs either way.
            throw new ServiceException("Fail to read the default notification templates.", e);
        } finally {
            tHelper.releaseResource();
        }
        List tRtn = new ArrayList();
        // Each OID is loaded separately. Only NotFoundException is swallowed; other persistence
        // errors propagate as ServiceException.
        for (Iterator tIter = tOIDs.iterator(); tIter.hasNext();) {
            try {
                tRtn.add(getNotificationContentDTO((String) tIter.next()));
            } catch (NotFoundException e) {
                // removed meanwhile
            }
        }
        return tRtn;
    }

    /** Rolls the transaction back and hands the exception on to be thrown. */
    private <T extends Exception> T fail(T pException) {
        // Logs only the message, marks rollback and returns the same exception, so callers write
        // "throw fail(...)" and keep its type.
        getLog().error(pException.getMessage());
        ctx.setRollbackOnly();
        return pException;
    }
}
