/*
 * Stores, finds, lists, updates and removes CustomQuery objects through a lazily made
 * PersistentObjectHelper, turning each persistence failure into a QDaoException with a
 * DaoExceptionCode. Create and update share one order: check the queryId for duplicates, set the
 * timestamp, serialize the lists into strings, then write. Update also write-locks the stored row
 * and merges the caller's object into it, so a version clash surfaces as a dirty-object error.
 * After a PersistenceException the helper is dropped and rebuilt on the next call, while a missing
 * object leaves it in place.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.ICustomQueryDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.helper.DomainSerializer;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Persistence for CustomQuery through PersistentObjectHelper. The fixed conditions and the query,
 * result and order-by columns are stored as the query's strings: DomainSerializer writes them
 * before a create or update and reads them back into the lists after a find. The query id is
 * unique; lookups by it read the OIDs through plain JDBC with the id bound as a parameter.
 */
public class CustomQueryDao implements ICustomQueryDao {

    private static final NaNaLog log = NaNaLogFactory.getLog(CustomQueryDao.class);

    /**
     * Shared by every method of this DAO instance; setObjectHelper is only ever called with null
     * in this class.
     */
    private PersistentObjectHelper objectHelper = null;

    @Override
    public String create(CustomQuery pCustomQuery) throws QDaoException {
        // Checked first because isDuplicate answers false for null, so without this a null would
        // reach serialize and the helper.
        if (pCustomQuery == null) {
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE,
                                    null, null, "CustomQuery to create can not be null.");
        }
        if (log.isDebugEnabled()) log.debug("Create new CustomQuery:" + pCustomQuery);
        // Nothing is written when another query already holds the queryId.
        if (isDuplicate(pCustomQuery, true)) {
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT,
                                    null, pCustomQuery.getQueryId(),
                                    "CustomQuery:" + pCustomQuery + " is duplicate.");
        }
        // A created time the caller set is kept; only a missing one is stamped with the current
        // time.
        if (pCustomQuery.getCreatedTime() == null) {
            pCustomQuery.setCreatedTime(new Timestamp(System.currentTimeMillis()));
        }
        // Must run before create so the stored strings match the lists the caller filled.
        serialize(pCustomQuery);
        try {
            this.getObjectHelper().create(pCustomQuery);
        } catch (CannotGenerateOIDException e) {
            // The failed helper is dropped, so the next call builds a new one.
            this.setObjectHelper(null);
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID,
                                    null, null, "Can not generate OID for CustomQuery:" + pCustomQuery, e);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT,
                                    null, null, "Fail to create CustomQuery:" + pCustomQuery, e);
        }
        // The OID is read back from the passed object, not from a return value of create.
        return pCustomQuery.getOID();
    }

    @Override
    public CustomQuery findById(String pID, boolean pIsLoadDetail) throws QDaoException {
        // A null exclusion counts every row holding the id; the SQL has no ORDER BY, so if several
        // rows held it, which one comes first is not fixed.
        List<String> tOIDs = findOIDsByQueryId(pID, null);
        if (tOIDs.isEmpty()) {
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                    null, pID, "Fail to find CustomQuery by ID:" + pID);
        }
        return findByPK(tOIDs.get(0), pIsLoadDetail);
    }

    /**
     * @param pIsLoadDetail true to read the conditions and columns back from their strings
     */
    @Override
    public CustomQuery findByPK(String pOID, boolean pIsLoadDetail) throws QDaoException {
        CustomQuery tQuery;
        try {
            tQuery = (CustomQuery) this.getObjectHelper().findByPrimaryKey(CustomQuery.class, pOID,
                                                                           LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            // A missing object does not reset objectHelper, unlike the other persistence failures.
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                    null, pOID, "Fail to find CustomQuery by OID:" + pOID, e);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pOID, "Error occured while finding CustomQuery by OID:" + pOID, e);
        }
        // Without detail the query carries only its stored strings; its lists stay as the helper
        // returned them.
        if (pIsLoadDetail) {
            deserialize(tQuery);
        }
        return tQuery;
    }

    /**
     * @param pIsForCreate true: any query holding the queryId is a duplicate; false: the query's
     *                     own row is left out
     */
    @Override
    public boolean isDuplicate(CustomQuery pCustomQuery, boolean pIsForCreate) throws QDaoException {
        if (pCustomQuery == null) {
            return false;
        }
        // Example: updating OID "A" with queryId "q1" binds "A" as the exclusion, so only another
        // row holding "q1" makes it a duplicate.
        String tExclude = pIsForCreate ? null : pCustomQuery.getOID();
        // A null queryId is bound to "queryId = ?", and in SQL a comparison with NULL matches no
        // row, so it is never reported as a duplicate.
        return !findOIDsByQueryId(pCustomQuery.getQueryId(), tExclude).isEmpty();
    }

    /**
     * @return all queries with their conditions and columns read back, sorted by queryId
     */
    @Override
    public List<CustomQuery> listAll() throws QDaoException {
        // The OQL names the class by its full name and has no condition, so it reads every stored
        // query.
        String tOQL = "select o from " + CustomQuery.class.getName();
        if (log.isDebugEnabled()) log.debug("Start to listAll():" + tOQL);
        Collection<?> tCol;
        try {
            tCol = this.getObjectHelper().findCollection(tOQL);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, null, "Error while listAll(), message:" + e.getMessage(), e);
        }
        List<CustomQuery> tResult = new ArrayList<CustomQuery>();
        // A null collection is treated like an empty one, giving an empty list.
        if (tCol != null) {
            for (Object tObj : tCol) {
                // Every listed query is deserialized, so its lists are always filled, unlike
                // findByPK with pIsLoadDetail false.
                tResult.add(deserialize((CustomQuery) tObj));
            }
        }
        // Uses CustomQuery's natural ordering.
        Collections.sort(tResult);
        return tResult;
    }

    @Override
    public void removeByPK(String pOID) throws QDaoException {
        // A null or empty OID is a silent no-op.
        if (pOID == null || pOID.trim().length() <= 0) {
            // No call to the helper is made for such an OID.
            return;
        }
        try {
            this.getObjectHelper().remove(CustomQuery.class, pOID);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT,
                                    null, pOID, "Fail to remove CustomQuery by OID:" + pOID, e);
        }
    }

    /**
     * The stored query is write-locked and overwritten with every property of pCustomQuery.
     */
    @Override
    public void update(CustomQuery pCustomQuery) throws QDaoException {
        // The query's own OID is excluded, so keeping its queryId unchanged is not a duplicate.
        if (isDuplicate(pCustomQuery, false)) {
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT,
                                    null, pCustomQuery.getQueryId(),
                                    "CustomQuery:" + pCustomQuery + " is duplicate.");
        }
        CustomQuery tInDB;
        try {
            // The WRITE lock is taken before the merge, so the stored row stays locked while
            // pCustomQuery's properties are copied onto it.
            tInDB = (CustomQuery) this.getObjectHelper().findByPrimaryKey(CustomQuery.class,
                                                                          pCustomQuery.getOID(),
                                                                          LockType.WRITE);
        } catch (ObjectNotFoundException e) {
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                    null, pCustomQuery.getOID(),
                                    "Fail to update CustomQuery:" + e.getMessage(), e);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
                                    null, pCustomQuery.getOID(),
                                    "Fail to lock CustomQuery:" + e.getMessage(), e);
        }
        // The modified time is always overwritten, while create only sets a created time when none
        // is set.
        pCustomQuery.setModifiedTime(new Timestamp(System.currentTimeMillis()));
        // Refreshes the strings from the lists before they are merged into the stored copy.
        serialize(pCustomQuery);
        try {
            this.getObjectHelper().mergeObject(pCustomQuery, tInDB);
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pCustomQuery, "Fail to update CustomQuery:" + e.getMessage(), e);
        } catch (DirtyObjectException e) {
            // Example: a caller holding version 3 while the store holds 4 gets "version:3,
            // expected version is:4".
            String tMsg = "CustomQuery:" + pCustomQuery + " is dirty, version:"
                          + pCustomQuery.getObjectVersion() + ", expected version is:"
                          + tInDB.getObjectVersion() + ", cause message:" + e.getMessage();
            if (log.isErrorEnabled()) log.error(tMsg, e);
            // The stored version goes in before the caller's version in the exception's arguments.
            throw new QDaoException(pCustomQuery, DaoExceptionCode.DA_CMN_DIRTY_OBJECT,
                                    tInDB.getObjectVersion(), pCustomQuery.getObjectVersion(), tMsg, e);
        }
    }

    /**
     * Writes the conditions and columns into the query's strings. The setters drop the lists, so
     * they are read back at once and the caller's object keeps them.
     */
    private void serialize(CustomQuery pQuery) throws QDaoException {
        try {
            DomainSerializer.getInstance().serialize(pQuery);
            DomainSerializer.getInstance().deserialize(pQuery);
        } catch (QIllegalArgumentException e) {
            throw new QDaoException(pQuery, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, null, null,
                                    "Fail to serialize CustomQuery:" + pQuery + ", " + e.getMessage(), e);
        }
    }

    /**
     * Reads the conditions and columns from the query's strings. Setting each string again first
     * drops lists read before, so a query found twice does not hold them twice.
     */
    private CustomQuery deserialize(CustomQuery pQuery) throws QDaoException {
        pQuery.setFixedCondsString(pQuery.getFixedCondsString());
        pQuery.setQueryColsString(pQuery.getQueryColsString());
        pQuery.setQueryResultColsString(pQuery.getQueryResultColsString());
        pQuery.setQueryOrderByColsString(pQuery.getQueryOrderByColsString());
        try {
            return DomainSerializer.getInstance().deserialize(pQuery);
        } catch (QIllegalArgumentException e) {
            throw new QDaoException(pQuery, DaoExceptionCode.DA_CMN_ILLEGAL_DOMAIN_VALUE, null, null,
                                    "Fail to deserialize CustomQuery:" + pQuery + ", " + e.getMessage(), e);
        }
    }

    /**
     * @param pQueryId     the query id to look for
     * @param pExcludedOID an OID to leave out, or null
     * @return the OIDs of the queries holding pQueryId
     */
    private List<String> findOIDsByQueryId(String pQueryId, String pExcludedOID) throws QDaoException {
        StringBuilder tSQL = new StringBuilder("SELECT OID FROM CustomQuery WHERE queryId = ?");
        // The exclusion clause is appended only with an OID, so the second parameter exists only
        // when bound at 593.
        if (pExcludedOID != null) {
            tSQL.append(" AND OID <> ?");
        }
        List<String> tResult = new ArrayList<String>();
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        ResultSet tRS = null;
        try {
            // The statement comes from a JDBCReadingHelper made for this call alone, so its
            // failures do not reset objectHelper.
            PreparedStatement tPStat = tHelper.createPrepareStatement(tSQL.toString());
            tPStat.setString(1, pQueryId);
            if (pExcludedOID != null) {
                tPStat.setString(2, pExcludedOID);
            }
            tRS = tPStat.executeQuery();
            while (tRS.next()) {
                tResult.add(tRS.getString(1));
            }
            // Returning here still runs the finally block, so the result set and helper are
            // released on success as well as on failure.
            return tResult;
        } catch (PersistenceException e) {
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pQueryId, "Fail to query CustomQuery by ID:" + pQueryId, e);
        } catch (SQLException e) {
            throw new QDaoException(CustomQuery.class, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                                    e.getErrorCode(), tSQL.toString(),
                                    "Fail to query CustomQuery by ID:" + pQueryId, e);
        } finally {
            // The result set is released before the helper's own resources.
            JDBCReadingHelper.releaseResultSet(tRS);
            tHelper.releaseResource();
        }
    }

    // Created lazily; reset to null after a persistence failure so the next call gets a fresh helper.
    private PersistentObjectHelper getObjectHelper() {
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        return this.objectHelper;
    }

    private void setObjectHelper(PersistentObjectHelper pPersistentObjectHelper) {
        this.objectHelper = pPersistentObjectHelper;
    }
}
