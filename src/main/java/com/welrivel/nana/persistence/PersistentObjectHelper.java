package com.welrivel.nana.persistence;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.TransactionManager;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.ojb.broker.Identity;
import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.PersistenceBrokerSQLException;
import org.apache.ojb.broker.accesslayer.OJBIterator;
import org.apache.ojb.broker.core.proxy.ProxyHelper;
import org.apache.ojb.broker.metadata.ClassDescriptor;
import org.apache.ojb.broker.metadata.FieldDescriptor;
import org.apache.ojb.broker.metadata.ObjectReferenceDescriptor;
import org.apache.ojb.broker.metadata.fieldaccess.PersistentField;
import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.Query;
import org.apache.ojb.broker.query.QueryFactory;
import org.apache.ojb.broker.query.ReportQuery;
import org.apache.ojb.broker.transaction.tm.TransactionManagerFactoryFactory;
import org.apache.ojb.broker.util.sequence.SequenceManagerException;
import org.apache.ojb.odmg.ImplementationImpl;
import org.apache.ojb.odmg.J2EETransactionImpl;
import org.apache.ojb.odmg.OJB;
import org.apache.ojb.odmg.TransactionExt;
import org.apache.ojb.odmg.TransactionImpl;
import org.apache.ojb.odmg.oql.OQLQueryImpl;
import org.odmg.Database;
import org.odmg.Transaction;

/**
 * <p>
 * Finds, creates, locks, merges and removes persistent objects through OJB's ODMG API.
 * </p>
 * <p>
 * Every change joins the container's current JTA transaction (OJB's managed ODMG implementation);
 * this class never begins or commits a transaction: the container commits, and
 * <code>setRollbackOnly()</code> undoes the changes. Created, merged and removed objects are flushed
 * at once, so OQL and plain JDBC reads later in the same transaction see them; changes made to an
 * object after a WRITE lock are written when the transaction commits. Reads outside a transaction
 * run on a broker of their own and return detached objects.
 * </p>
 * <p>
 * An OID is the primary key of every persistent class (field <code>OID</code>);
 * <code>objectVersion</code> is the optimistic-locking field.
 * </p>
 * <p>
 * Configuration (OJB.properties): ImplementationJTAImpl with JTATxManager and
 * {@link OpenEJBTransactionManagerFactory}, and PersistenceBrokerFactoryDefaultImpl. With
 * PersistenceBrokerFactorySyncImpl the broker of the ODMG transaction is closed before that
 * transaction completes, so it keeps its locks and stays bound to the thread.
 * </p>
 */
public class PersistentObjectHelper {
    /** Logger */
    private static final NaNaLog log = NaNaLogFactory.getLog(PersistentObjectHelper.class);

    /** Name of the primary key attribute of every persistent class. */
    private static final String OID_ATTRIBUTE = "OID";

    /** Name of the optimistic-locking attribute. */
    private static final String OBJECT_VERSION_ATTRIBUTE = "objectVersion";

    /** Properties that mergeObject never copies: identity, version and DTO bookkeeping. */
    private static final List<String> NON_MERGED_PROPERTIES =
        Arrays.asList(new String[] {"class", OID_ATTRIBUTE, OBJECT_VERSION_ATTRIBUTE, "dto", "dtoState"});

    /** The ODMG implementation shared by all helpers; its default database is opened once. */
    private static ImplementationImpl odmg = null;

    /**
     * <p>Create a default instance of this class.</p>
     */
    public PersistentObjectHelper() {
    }

    /**
     * <p>Find a persistent object by its OID.</p>
     *
     * @param pClass the class (or interface, or abstract type with extents) of the object
     * @param pOID the OID of the object
     * @param pLockType the lock to take on the found object
     * @return the object
     * @throws PersistenceException if the search or the lock fails
     * @throws ObjectNotFoundException if no object has the OID
     */
    public Object findByPrimaryKey(Class pClass, String pOID, LockType pLockType)
        throws PersistenceException, ObjectNotFoundException {
        if (pClass == null) {
            throw new IllegalArgumentException("Argument 'pClass' cannot be null.");
        }
        if (pOID == null) {
            throw new ObjectNotFoundException(pClass.getName() + " cannot be found. OID = null");
        }
        TransactionExt tTx = currentTransaction(isWriteLock(pLockType));
        PersistenceBroker tBroker = null;
        Object tObject = null;
        try {
            tBroker = getBroker(tTx);
            tObject = findByOID(tBroker, pClass, pOID);
        } catch (RuntimeException e) {
            throw toPersistenceException("Fail to find " + pClass.getName() + " by OID:" + pOID, e);
        } finally {
            releaseBroker(tTx, tBroker);
        }
        if (tObject == null) {
            throw new ObjectNotFoundException(pClass.getName() + " cannot be found. OID = " + pOID);
        }
        doLock(tTx, tObject, pLockType);
        return tObject;
    }

    /**
     * <p>Find the one object an OQL query selects.</p>
     *
     * @param pOQL the OQL query, e.g. <code>select o from a.b.C where id = "x"</code> or <code>where id = $1</code>
     * @param pLockType the lock to take on the found object
     * @param pParameters the values bound to the query's parameters $1, $2, ... in order
     * @return the object; when several match, the first one
     * @throws PersistenceException if the query or the lock fails
     * @throws ObjectNotFoundException if nothing matches
     */
    public Object findSingleton(String pOQL, LockType pLockType, Object... pParameters)
        throws PersistenceException, ObjectNotFoundException {
        TransactionExt tTx = currentTransaction(isWriteLock(pLockType));
        List tResult = executeOQL(tTx, pOQL, pParameters);
        if (tResult.isEmpty()) {
            throw new ObjectNotFoundException("No object matches the OQL: " + pOQL);
        }
        if (tResult.size() > 1 && log.isWarnEnabled()) {
            log.warn(tResult.size() + " objects match the OQL, the first one is returned: " + pOQL);
        }
        Object tObject = tResult.get(0);
        doLock(tTx, tObject, pLockType);
        return tObject;
    }

    /**
     * <p>Find every object (or projected value) an OQL query selects.</p>
     *
     * @param pOQL the OQL query
     * @param pParameters the values bound to the query's parameters $1, $2, ... in order
     * @return the matches in query order, an empty collection when nothing matches
     * @throws PersistenceException if the query fails
     */
    public Collection findCollection(String pOQL, Object... pParameters) throws PersistenceException {
        return executeOQL(currentTransaction(false), pOQL, pParameters);
    }

    /**
     * <p>
     * Make a new object persistent in the current transaction. A null OID is first assigned by the
     * sequence manager of the connection (OIDSequenceManagerForOracle), so the caller can read it
     * back after this call.
     * </p>
     *
     * @param pObject the new object
     * @throws CannotGenerateOIDException if no OID can be generated
     * @throws DBServerException if the database refuses the insert
     * @throws PersistenceException if there is no transaction or the insert fails otherwise
     */
    public void create(Object pObject) throws PersistenceException {
        if (pObject == null) {
            throw new IllegalArgumentException("Argument 'pObject' cannot be null.");
        }
        TransactionExt tTx = currentTransaction(true);
        try {
            assignPrimaryKey(tTx.getBroker(), pObject);
        } catch (SequenceManagerException e) {
            throw new CannotGenerateOIDException("Can not generate OID for " + pObject.getClass().getName(), e);
        } catch (RuntimeException e) {
            throw toPersistenceException("Fail to assign OID to " + pObject.getClass().getName(), e);
        }
        try {
            // A WRITE lock on a transient object makes it persistent (ODMG).
            lockObject(tTx, pObject, Transaction.WRITE);
            tTx.flush();
        } catch (RuntimeException e) {
            throw toPersistenceException("Fail to create " + pObject.getClass().getName() + " (OID="
                + getOID(pObject) + ")", e);
        }
    }

    /**
     * <p>Delete the object with the given OID in the current transaction. No object, nothing to do.</p>
     *
     * @param pClass the class (or interface with extents) of the object
     * @param pOID the OID of the object
     * @throws DBServerException if the database refuses the delete
     * @throws PersistenceException if there is no transaction or the delete fails otherwise
     */
    public void remove(Class pClass, String pOID) throws PersistenceException {
        if (pClass == null) {
            throw new IllegalArgumentException("Argument 'pClass' cannot be null.");
        }
        TransactionExt tTx = currentTransaction(true);
        try {
            Object tObject = (pOID == null) ? null : findByOID(tTx.getBroker(), pClass, pOID);
            if (tObject == null) {
                if (log.isDebugEnabled()) {
                    log.debug(pClass.getName() + " (OID=" + pOID + ") does not exist, nothing to remove.");
                }
                return;
            }
            // The object is loaded here so OJB also deletes its m:n link rows and auto-delete children.
            tTx.lock(tObject, Transaction.WRITE);
            tTx.markDelete(tObject);
            tTx.flush();
        } catch (RuntimeException e) {
            throw toPersistenceException("Fail to remove " + pClass.getName() + " (OID=" + pOID + ")", e);
        }
    }

    /**
     * <p>
     * Lock an object in the current transaction. A WRITE lock registers the object, so the changes
     * the caller makes afterwards are written when the transaction commits. A READ lock outside a
     * transaction, and NOLOCK, do nothing.
     * </p>
     *
     * @param pObject the persistent object
     * @param pLockType the lock
     * @throws PersistenceException if the lock is not granted, or WRITE is asked outside a transaction
     */
    public void lock(Object pObject, LockType pLockType) throws PersistenceException {
        if (pObject == null) {
            throw new IllegalArgumentException("Argument 'pObject' cannot be null.");
        }
        if (pLockType == null || pLockType.getValue() == LockType.NOLOCK.getValue()) {
            return;
        }
        doLock(currentTransaction(isWriteLock(pLockType)), pObject, pLockType);
    }

    /**
     * <p>Merge a DTO into its stored object; see {@link #mergeObject(Object, Object, List)}.</p>
     *
     * @param pDTO the DTO holding the new values
     * @param pDomain the stored object
     * @throws PersistenceException if the merge fails
     * @throws DirtyObjectException if the stored object has a newer objectVersion than the DTO
     */
    public void mergeObject(Object pDTO, Object pDomain) throws PersistenceException, DirtyObjectException {
        mergeObject(pDTO, pDomain, null);
    }

    /**
     * <p>
     * Merge a DTO into its stored object: the stored object is write-locked and every persistent
     * field and 1:1 reference of its class descriptor is copied from the DTO through the bean
     * accessors. Collections are left alone (the callers merge their members one by one), and so
     * are OID, objectVersion, the DTO flags and the excluded properties. A reference is copied as
     * the stored object it points to. Unless <code>objectVersion</code> is excluded, a DTO whose
     * objectVersion differs from the stored one is refused.
     * </p>
     *
     * @param pDTO the DTO holding the new values
     * @param pDomain the stored object
     * @param pExcludedProps names of properties not to copy, or null
     * @throws PersistenceException if the merge fails
     * @throws DirtyObjectException if the stored object has another objectVersion than the DTO
     */
    public void mergeObject(Object pDTO, Object pDomain, List<String> pExcludedProps)
        throws PersistenceException, DirtyObjectException {
        if (pDTO == null || pDomain == null) {
            throw new IllegalArgumentException("Arguments 'pDTO' and 'pDomain' cannot be null.");
        }
        List<String> tExcluded = (pExcludedProps == null) ? Collections.<String>emptyList() : pExcludedProps;
        Object tDomain = ProxyHelper.getRealObject(pDomain);
        checkObjectVersion(pDTO, tDomain, tExcluded);

        TransactionExt tTx = currentTransaction(true);
        doLock(tTx, tDomain, LockType.WRITE);
        PersistenceBroker tBroker = tTx.getBroker();
        String tName = null;
        try {
            ClassDescriptor tCld = tBroker.getClassDescriptor(tDomain.getClass());
            FieldDescriptor[] tFields = tCld.getFieldDescriptions();
            for (int i = 0; tFields != null && i < tFields.length; i++) {
                tName = tFields[i].getAttributeName();
                if (isMergeable(pDTO, tDomain, tName, tExcluded)) {
                    PropertyUtils.setSimpleProperty(tDomain, tName, PropertyUtils.getSimpleProperty(pDTO, tName));
                }
            }
            Iterator tReferences = tCld.getObjectReferenceDescriptors().iterator();
            while (tReferences.hasNext()) {
                tName = ((ObjectReferenceDescriptor) tReferences.next()).getAttributeName();
                if (isMergeable(pDTO, tDomain, tName, tExcluded)) {
                    mergeReference(tBroker, pDTO, tDomain, tName);
                }
            }
            tName = null;
            tTx.flush();
        } catch (Exception e) {
            throw toPersistenceException("Fail to merge " + (tName == null ? "" : "property '" + tName + "' of ")
                + tDomain.getClass().getName() + " (OID=" + getOID(tDomain) + ")", e);
        }
    }

    /**
     * Refuse a DTO that was read at another objectVersion than the stored object holds now.
     */
    private void checkObjectVersion(Object pDTO, Object pDomain, List<String> pExcluded) throws DirtyObjectException {
        if (pExcluded.contains(OBJECT_VERSION_ATTRIBUTE)
            || !PropertyUtils.isReadable(pDTO, OBJECT_VERSION_ATTRIBUTE)
            || !PropertyUtils.isReadable(pDomain, OBJECT_VERSION_ATTRIBUTE)) {
            return;
        }
        Object tHeld = null;
        Object tStored = null;
        try {
            tHeld = PropertyUtils.getSimpleProperty(pDTO, OBJECT_VERSION_ATTRIBUTE);
            tStored = PropertyUtils.getSimpleProperty(pDomain, OBJECT_VERSION_ATTRIBUTE);
        } catch (Exception e) {
            throw new DirtyObjectException("Fail to read objectVersion of " + pDomain.getClass().getName(), e);
        }
        if (tHeld == null ? tStored != null : !tHeld.equals(tStored)) {
            throw new DirtyObjectException(pDomain.getClass().getName() + " (OID=" + getOID(pDomain)
                + ") was changed meanwhile: caller holds objectVersion " + tHeld + ", stored row at " + tStored + ".");
        }
    }

    /**
     * A property is copied when it is not bookkeeping, not excluded, readable on the DTO and
     * writable on the stored object.
     */
    private boolean isMergeable(Object pDTO, Object pDomain, String pName, List<String> pExcluded) {
        return !NON_MERGED_PROPERTIES.contains(pName) && !pExcluded.contains(pName)
            && PropertyUtils.isReadable(pDTO, pName) && PropertyUtils.isWriteable(pDomain, pName);
    }

    /**
     * Point the stored object's reference at the stored counterpart of the DTO's referenced object.
     * An unchanged reference stays as it is; a referenced object not stored yet is set as given.
     */
    private void mergeReference(PersistenceBroker pBroker, Object pDTO, Object pDomain, String pName)
        throws Exception {
        Object tValue = PropertyUtils.getSimpleProperty(pDTO, pName);
        Object tCurrent = PropertyUtils.getSimpleProperty(pDomain, pName);
        if (tValue == null) {
            if (tCurrent != null) {
                PropertyUtils.setSimpleProperty(pDomain, pName, null);
            }
            return;
        }
        Identity tIdentity = pBroker.serviceIdentity().buildIdentity(tValue);
        if (tCurrent != null && tIdentity.equals(pBroker.serviceIdentity().buildIdentity(tCurrent))) {
            return;
        }
        Object tStored = pBroker.getObjectByIdentity(tIdentity);
        PropertyUtils.setSimpleProperty(pDomain, pName, (tStored != null) ? tStored : tValue);
    }

    /**
     * Assign the sequence manager's next value to every primary key field that is still null.
     */
    private void assignPrimaryKey(PersistenceBroker pBroker, Object pObject) throws SequenceManagerException {
        FieldDescriptor[] tPkFields = pBroker.getClassDescriptor(pObject.getClass()).getPkFields();
        for (int i = 0; tPkFields != null && i < tPkFields.length; i++) {
            PersistentField tField = tPkFields[i].getPersistentField();
            if (tField.get(pObject) == null) {
                tField.set(pObject, pBroker.serviceSequenceManager().getUniqueValue(tPkFields[i]));
            }
        }
    }

    /**
     * Load the object of the class (extents included) whose OID matches, or null.
     */
    private Object findByOID(PersistenceBroker pBroker, Class pClass, String pOID) {
        Criteria tCriteria = new Criteria();
        tCriteria.addEqualTo(OID_ATTRIBUTE, pOID);
        return pBroker.getObjectByQuery(QueryFactory.newQuery(pClass, tCriteria));
    }

    /**
     * Run an OQL query on the broker of the transaction, or on a broker of its own. Only the
     * parser of OJB's OQL query is used: its execute() would begin an ODMG transaction, which in a
     * managed environment fails without a JTA transaction. A projection of one column gives its
     * values, of several columns Object[] rows. The parameters are bound to $1, $2, ... in order.
     */
    private List executeOQL(TransactionExt pTx, String pOQL, Object[] pParameters) throws PersistenceException {
        if (pOQL == null) {
            throw new IllegalArgumentException("Argument 'pOQL' cannot be null.");
        }
        List tResult = new ArrayList();
        PersistenceBroker tBroker = null;
        try {
            OQLQueryImpl tOQLQuery = new OQLQueryImpl(getOdmg());
            tOQLQuery.create(pOQL);
            for (int i = 0; pParameters != null && i < pParameters.length; i++) {
                tOQLQuery.bind(pParameters[i]);
            }
            Query tQuery = tOQLQuery.getQuery();
            tBroker = getBroker(pTx);
            if (tQuery instanceof ReportQuery) {
                Iterator tRows = tBroker.getReportQueryIteratorByQuery(tQuery);
                try {
                    while (tRows.hasNext()) {
                        Object[] tRow = (Object[]) tRows.next();
                        tResult.add((tRow.length == 1) ? tRow[0] : tRow);
                    }
                } finally {
                    if (tRows instanceof OJBIterator) {
                        ((OJBIterator) tRows).releaseDbResources();
                    }
                }
            } else {
                tResult.addAll(tBroker.getCollectionByQuery(tQuery));
            }
        } catch (Exception e) {
            throw toPersistenceException("Fail to execute OQL: " + pOQL, e);
        } finally {
            releaseBroker(pTx, tBroker);
        }
        return tResult;
    }

    /**
     * The broker of the transaction, or a new one when there is no transaction.
     */
    private PersistenceBroker getBroker(TransactionExt pTx) throws PersistenceException {
        return (pTx != null) ? pTx.getBroker() : PersistenceBrokerFactory.createPersistenceBroker(getOdmg().getCurrentPBKey());
    }

    /**
     * Close a broker of our own; the transaction's broker belongs to the transaction.
     */
    private void releaseBroker(TransactionExt pTx, PersistenceBroker pBroker) {
        if (pTx == null && pBroker != null) {
            pBroker.close();
        }
    }

    /**
     * Take the lock inside the transaction; without a transaction, or with NOLOCK, nothing happens.
     */
    private void doLock(TransactionExt pTx, Object pObject, LockType pLockType) throws PersistenceException {
        if (pTx == null || pLockType == null || pLockType.getValue() == LockType.NOLOCK.getValue()) {
            return;
        }
        try {
            lockObject(pTx, pObject, pLockType.getValue());
        } catch (RuntimeException e) {
            throw toPersistenceException("Fail to lock " + pObject.getClass().getName() + " (OID="
                + getOID(pObject) + ") for " + (isWriteLock(pLockType) ? "WRITE" : "READ"), e);
        }
    }

    /**
     * Lock an object, and with implicit locking the objects it reaches. OJB 1.0.4 locks these in the
     * object's own mode whatever LockAssociations says; with LockAssociations=READ a WRITE lock here
     * takes READ locks on them (a process definition shared by its instances stays free for other
     * transactions) and the WRITE lock on the object alone. Changed objects are write-locked when written.
     */
    private static void lockObject(TransactionExt pTx, Object pObject, int pLockMode) {
        if (pLockMode != Transaction.WRITE || odmg.isImpliciteWriteLocks() || !pTx.isImplicitLocking()) {
            pTx.lock(pObject, pLockMode);
            return;
        }
        pTx.lock(pObject, Transaction.READ);
        pTx.setImplicitLocking(false);
        try {
            pTx.lock(pObject, Transaction.WRITE);
        } finally {
            pTx.setImplicitLocking(true);
        }
    }

    private static boolean isWriteLock(LockType pLockType) {
        return pLockType != null && pLockType.getValue() == LockType.WRITE.getValue();
    }

    /**
     * Join the ODMG transaction to the active JTA transaction of the thread.
     *
     * @param pRequired whether the caller cannot go on without a transaction
     * @return the ODMG transaction, or null when there is no active JTA transaction and none is required
     * @throws PersistenceException if a transaction is required and there is none, or joining fails
     */
    private TransactionExt currentTransaction(boolean pRequired) throws PersistenceException {
        ImplementationImpl tOdmg = getOdmg();
        int tStatus = Status.STATUS_NO_TRANSACTION;
        try {
            TransactionManager tTm = TransactionManagerFactoryFactory.instance().getTransactionManager();
            if (tTm != null) {
                tStatus = tTm.getStatus();
            }
        } catch (Exception e) {
            throw new PersistenceException("Fail to read the status of the JTA transaction.", e);
        }
        if (tStatus == Status.STATUS_ACTIVE) {
            try {
                // An ODMG transaction left bound to the thread by a completed JTA transaction must not
                // be reused: it would not be synchronized with the new one.
                TransactionImpl tBound = tOdmg.getTxManager().getTransaction();
                if (tBound != null && (!tBound.isOpen()
                    || (tBound instanceof J2EETransactionImpl && !((J2EETransactionImpl) tBound).isInExternTransaction()))) {
                    tOdmg.getTxManager().deregisterTx(tBound);
                }
                return (TransactionExt) tOdmg.currentTransaction();
            } catch (RuntimeException e) {
                throw toPersistenceException("Fail to join the JTA transaction.", e);
            }
        }
        if (pRequired) {
            throw new PersistenceException("No active JTA transaction (status " + tStatus
                + "): persistent objects are changed only inside the container's transaction.");
        }
        return null;
    }

    /**
     * The shared ODMG implementation, with the default connection of the repository opened.
     */
    private static synchronized ImplementationImpl getOdmg() throws PersistenceException {
        if (odmg == null) {
            try {
                ImplementationImpl tOdmg = (ImplementationImpl) OJB.getInstance();
                // A null name opens the jdbc-connection-descriptor marked default-connection.
                tOdmg.newDatabase().open(null, Database.OPEN_READ_WRITE);
                odmg = tOdmg;
            } catch (Exception e) {
                throw new PersistenceException("Fail to open the OJB database.", e);
            }
        }
        return odmg;
    }

    /**
     * A database failure anywhere in the cause chain gives DBServerException, anything else
     * PersistenceException.
     */
    private static PersistenceException toPersistenceException(String pMessage, Throwable pCause) {
        if (log.isDebugEnabled()) {
            log.debug(pMessage, pCause);
        }
        for (Throwable t = pCause; t != null; t = (t.getCause() == t) ? null : t.getCause()) {
            if (t instanceof SQLException || t instanceof PersistenceBrokerSQLException) {
                return new DBServerException(pMessage, pCause);
            }
        }
        return new PersistenceException(pMessage, pCause);
    }

    private static Object getOID(Object pObject) {
        return (pObject instanceof AbstractPersistentObject) ? ((AbstractPersistentObject) pObject).getOID() : null;
    }
}
