/*
 * Stores and reads RuntimePlatform records through a PersistentObjectHelper that is created lazily
 * and shared by every method. Uniqueness of the platform id is checked in memory: the whole
 * platform set is loaded by OQL and compared by id, and create and update both run that check
 * before writing. listAll seeds two default platforms when none exist. isReferencedByObj leaves
 * the helper for a raw JDBC join query, then loads each matching LayoutEntity through the helper.
 * On most persistence failures the helper field is cleared before the QDaoException is thrown.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.helper.DomainFieldName;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IRuntimePlatformDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RuntimePlatformDao implements IRuntimePlatformDao {

    private static final NaNaLog log = NaNaLogFactory.getLog(RuntimePlatformDao.class);

    /**
     * Holds the helper that all calls reuse until a failure sets it back to null; always read it
     * through getObjectHelper so that a null field is replaced before use.
     */
    private PersistentObjectHelper objectHelper = null;

    @Override
    public String create(RuntimePlatform pPlatForm) throws QDaoException {
        if (log.isDebugEnabled()) log.debug("Create new RuntimePlatform:" + pPlatForm);
        if (isDuplicate(pPlatForm, true)) {
            throw new QDaoException(pPlatForm, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT,
                                    pPlatForm.getPlatformId(), null,
                                    "RuntimePlatform:" + pPlatForm + " is duplicate.");
        }

        try {
            this.getObjectHelper().create(pPlatForm);
        } catch (PersistenceException e) {
            // The duplicate check above used the same helper instance, so clearing it here affects
            // the whole DAO, not only this call.
            this.setObjectHelper(null);
            throw new QDaoException(pPlatForm, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT,
                                    null, null,
                                    "Fail to create RuntimePlatform:" + pPlatForm,
                                    e);
        }

        return pPlatForm.getOID();
    }

    @Override
    public RuntimePlatform findById(String pID,
                                    boolean pIsToDTO) throws QDaoException {
        StringBuilder tOQL =
            new StringBuilder("select o from ").append(RuntimePlatform.class.getName());
        // String.valueOf turns a null argument into the text "null", so a null pID matches only a
        // platform whose id is that literal text.
        String tId = String.valueOf(pID);
        RuntimePlatform tPlat = null;
        try {
            Collection tCol = this.getObjectHelper().findCollection(tOQL.toString());
            if (tCol != null) {
                for (Object tObj : tCol) {
                    RuntimePlatform tCandidate = (RuntimePlatform)tObj;
                    if (tId.equals(tCandidate.getPlatformId())) {
                        tPlat = tCandidate;
                        break;
                    }
                }
            }
        } catch (PersistenceException e) {
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pID,
                                    "Error occured while finding RuntimePlatform by ID:" + pID,
                                    e);
        }
        // The not-found case is raised after the try block, so a query that works but finds no
        // match gives DA_CMN_OBJECT_NOT_FOUND, and a failed query gives DA_OTH_OTHER_EXCEPTION.
        if (tPlat == null) {
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                    null, pID,
                                    "Fail to find RuntimePlatform by ID:" + pID);
        }
        return tPlat;
    }

    @Override
    public RuntimePlatform findByPK(String pOID,
                                    boolean pIsToDTO) throws QDaoException {
        RuntimePlatform tPlat;
        try {
            tPlat =
                    (RuntimePlatform)this.getObjectHelper().findByPrimaryKey(RuntimePlatform.class,
                                                                             pOID,
                                                                             LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                    null, pOID,
                                    "Fail to find RuntimePlatform by OID:" + pOID,
                                    e);
        } catch (PersistenceException e) {
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pOID,
                                    "Error occured while finding RuntimePlatform by OID:" + pOID,
                                    e);
        }

        return tPlat;
    }

    @Override
    public boolean isDuplicate(RuntimePlatform pPlatForm,
                               boolean pIsForCreate) throws QDaoException {
        // A null platform is never reported as a duplicate, so create and update continue past the
        // check with it.
        if (pPlatForm == null) {
            return false;
        }

        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select O from ");
        tOQL.append(RuntimePlatform.class.getName());

        // Both values go through String.valueOf, so a null id or OID becomes the text "null" and
        // is compared as that text.
        String tId = String.valueOf(pPlatForm.getPlatformId());
        String tOID = String.valueOf(pPlatForm.getOID());

        if (log.isDebugEnabled())
            log.debug("Start to check isDuplicate(RuntimePlatform, boolean):" + tOQL.toString());
        try {
            Collection tResult = this.getObjectHelper().findCollection(tOQL.toString());
            boolean tResultB = false;
            if (tResult != null) {
                for (Object tObj : tResult) {
                    RuntimePlatform tCandidate = (RuntimePlatform)tObj;
                    // In create mode a matching id is a duplicate even when the OID also matches.
                    // In update mode the record's own row is skipped. Example: updating OID "A"
                    // with id "X": a stored row (A, X) is not a duplicate, but a stored row (B, X)
                    // is.
                    if (tId.equals(tCandidate.getPlatformId()) &&
                        (pIsForCreate || !tOID.equals(tCandidate.getOID()))) {
                        tResultB = true;
                        break;
                    }
                }
            }

            if (log.isDebugEnabled())
                log.debug("Check isDuplicate(RuntimePlatform, boolean) for:" + pPlatForm +
                          " finished, result:" + tResultB);

            return tResultB;
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pPlatForm,
                                    "Fail to check duplicate for RuntimePlatform:" + pPlatForm +
                                    ", OQL:" + tOQL.toString(),
                                    e);
        }

    }

    @Override
    public List<ReferencedRecord> isReferencedByObj(String pOID) throws QDaoException {
        // Loading the platform first means an unknown OID fails with DA_CMN_OBJECT_NOT_FOUND
        // before any SQL runs. The target of every ReferencedRecord is the LayoutEntity that uses
        // the platform.
        this.findByPK(pOID, true);
        // Builds " SELECT <TYP_LYT_ETY>.OID FROM <TYP_LYT_ETY> INNER JOIN LayoutEntity_Platform ON
        // entityOID = <TYP_LYT_ETY>.OID AND LayoutEntity_Platform.platformOID = ?". The platform
        // OID is bound as the one parameter and is never concatenated into the SQL.
        StringBuilder tSQL =
            new StringBuilder(" SELECT ").append(DomainFieldName.TYP_LYT_ETY).append(".").append("OID").append(" FROM ").append(DomainFieldName.TYP_LYT_ETY).append(" INNER ").append(" JOIN ").append("LayoutEntity_Platform").append(" ON ").append("entityOID").append(" = ").append(DomainFieldName.TYP_LYT_ETY).append(".").append("OID").append(" AND ").append("LayoutEntity_Platform").append(".").append("platformOID").append(" = ").append("?");
        if (log.isDebugEnabled()) log.debug("Start to check isReferencedByObj, SQL:" + tSQL);

        List<ReferencedRecord> tResult;
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        PreparedStatement tPStat = null;
        ResultSet tRS = null;
        // Built once and reused as the message by every failure branch below.
        StringBuilder tMsg =
            new StringBuilder("Fail to query Referenced Objects for RuntimePlatform:").append(pOID).append(", SQL:").append(tSQL);

        try {
            // Two separate try blocks split the failures: errors while preparing or running the
            // statement map to DA_SQL_SQL_STATEMENT_ERROR, and errors while reading rows map to
            // DA_SQL_RESULT_SET_ERROR.
            try {
                tPStat = tHelper.createPrepareStatement(tSQL.toString());
                tPStat.setString(1, pOID);
                tRS = tPStat.executeQuery();
            } catch (PersistenceException e) {
                this.setObjectHelper(null);
                throw new QDaoException(LayoutEntity.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                        LayoutEntity.class, null, tMsg.toString(), e);
            } catch (SQLException e) {
                this.setObjectHelper(null);
                throw new QDaoException(LayoutEntity.class,
                                        DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                                        e.getErrorCode(), tSQL, tMsg.toString(), e);
            }
            try {
                // All OIDs are read into a list, and the result set and statement are closed,
                // before any LayoutEntity is loaded. The JDBC cursor is therefore finished before
                // the object helper runs its own lookups.
                List<String> tOIDList = new ArrayList<String>();
                while (tRS.next()) {
                    tOIDList.add(tRS.getString("OID"));
                }

                tRS.close();
                tPStat.close();

                tResult = new ArrayList<ReferencedRecord>();

                for (String tOID : tOIDList) {
                    // Each entity is loaded without a lock. An entity removed between the join
                    // query and this load raises ObjectNotFoundException, which is reported below
                    // with the platform OID, not the entity OID.
                    LayoutEntity tEntity =
                        (LayoutEntity)this.getObjectHelper().findByPrimaryKey(LayoutEntity.class,
                                                                              tOID, LockType.NOLOCK);
                    ReferencedRecord tRcd =
                        new ReferencedRecord<LayoutEntity>(tEntity, LayoutEntity.class,
                                                              tEntity.getCmItemId());
                    tRcd.setVersion(tEntity.getVersion());
                    tRcd.setOid(tOID);
                    tRcd.setName(tEntity.getCmItemName());
                    tResult.add(tRcd);
                }
                if (log.isDebugEnabled())
                    log.debug("Complete to check isReferencedByObj RuntimePlatform:" + pOID +
                              " is referneced by:" + tResult.size() + " LayoutEntity.");
                return tResult;
            } catch (PersistenceException e) {
                this.setObjectHelper(null);
                throw new QDaoException(LayoutEntity.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                        LayoutEntity.class, null, tMsg.toString(), e);
            } catch (SQLException e) {
                this.setObjectHelper(null);
                throw new QDaoException(LayoutEntity.class,
                                        DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(),
                                        tSQL, tMsg.toString(), e);
            } catch (ObjectNotFoundException e) {
                this.setObjectHelper(null);
                throw new QDaoException(LayoutEntity.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                        null, pOID,
                                        "Fail to find RuntimePlatform by OID:" + pOID, e);
            }
        } finally {
            // Runs on every path, success included. It releases the result set again after the
            // explicit close above and frees the resources held by the JDBC helper.
            JDBCReadingHelper.releaseResultSet(tRS);
            tHelper.releaseResource();
        }
    }

    @Override
    public List<RuntimePlatform> listAll() throws QDaoException {
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select o from ");
        tOQL.append(RuntimePlatform.class.getName());
        if (log.isDebugEnabled()) log.debug("Start to listAll():" + tOQL);

        Collection tCol;
        try {
            tCol = this.getObjectHelper().findCollection(tOQL.toString());
            // An empty platform table is seeded with the default DMM and Form platforms. Each goes
            // through create, so each is duplicate-checked and inserted on its own.
            if (tCol.size() <= 0) {
                try {
                    if (log.isInfoEnabled())
                        log.info("There are no RuntimePlatform exist in DB, we try to create default data.");
                    RuntimePlatform tDmm = RuntimePlatform.getDefaultDmmPlatform();
                    RuntimePlatform tForm = RuntimePlatform.getDefaultFormPlatform();
                    // If the second create fails after the first succeeds, the first default stays
                    // stored while this call still returns an empty list.
                    this.create(tDmm);
                    this.create(tForm);
                    if (log.isInfoEnabled())
                        log.info("Create default RuntimePlatform data successed!");
                    tCol = new ArrayList();
                    tCol.add(tDmm);
                    tCol.add(tForm);
                } catch (Exception e) {
                    tCol = new ArrayList();
                    // The stack trace is attached only when debug logging is on, although the
                    // message is still logged at warn level.
                    if (log.isDebugEnabled())
                        log.warn("Create default RuntimePlatform data failed, we return empty list.",
                                 e);
                    else if (log.isWarnEnabled())
                        log.warn("Create default RuntimePlatform data failed, we return empty list.");
                }
            }

            // The platforms are copied into a new list and sorted by RuntimePlatform's natural
            // ordering, which requires the elements to be mutually comparable.
            List tList = new ArrayList();
            tList.addAll(tCol);
            Collections.sort(tList);
            if (log.isDebugEnabled()) log.debug("Finish to listAll().");
            return tList;
        } catch (PersistenceException e) {
            this.setObjectHelper(null);
            throw new QDaoException(RuntimePlatform.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, null,
                                    "Error while listAll(), message:" + e.getMessage(),
                                    e);
        }
    }

    @Override
    public void removeByPK(String pOID) throws QDaoException {
        // A null or empty OID makes this a no-op, and no exception is thrown. No check is made
        // that the OID exists before remove is called.
        if (pOID != null && !"".equals(pOID)) {
            try {
                this.getObjectHelper().remove(RuntimePlatform.class, pOID);
            } catch (PersistenceException e) {
                this.setObjectHelper(null);

                throw new QDaoException(RuntimePlatform.class,
                                        DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, null, pOID,
                                        "Fail to remove RuntimePlatform by OID:" + e.getMessage(),
                                        e);
            }
        }
    }

    @Override
    public void update(RuntimePlatform pPlatForm) throws QDaoException {
        // Update does nothing, and returns normally, unless the object is marked altered and its
        // OID is non-blank after trimming.
        if (pPlatForm.isAltered() && pPlatForm.getOID() != null &&
            !"".equals(pPlatForm.getOID().trim())) {
            if (log.isDebugEnabled())
                log.debug(" Update RuntimePlatform:" + pPlatForm.getOID());

            // Uses update mode, so only another record with the same platform id counts as a
            // duplicate.
            if (this.isDuplicate(pPlatForm, false)) {
                throw new QDaoException(pPlatForm, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null,
                                        pPlatForm.getPlatformId(),
                                        "RuntimePlatform:" + pPlatForm + " is duplicate.");
            }

            RuntimePlatform tPlatformInDB = null;

            try {
                // The stored row is loaded with a WRITE lock so that the merge below works against
                // a locked copy.
                tPlatformInDB =
                        (RuntimePlatform)this.getObjectHelper().findByPrimaryKey(RuntimePlatform.class,
                                                                                 pPlatForm.getOID(),
                                                                                 LockType.WRITE);
            } catch (ObjectNotFoundException e) {
                throw new QDaoException(RuntimePlatform.class,
                                        DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null,
                                        pPlatForm.getOID(),
                                        "Fail to update RuntimePlatform:" + e.getMessage(), e);
            } catch (PersistenceException e) {
                this.setObjectHelper(null);

                throw new QDaoException(pPlatForm, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
                                        null, pPlatForm.getOID(),
                                        "Fail to lock RuntimePlatform:" + e.getMessage(), e);
            }

            try {
                // mergeObject writes the caller's changes into the locked stored instance. A
                // DirtyObjectException means the versions disagree, and it is reported with the
                // stored version as the expected value and the caller's version as the actual
                // value.
                this.getObjectHelper().mergeObject(pPlatForm, tPlatformInDB);
            } catch (PersistenceException e) {
                this.setObjectHelper(null);
                throw new QDaoException(RuntimePlatform.class,
                                        DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pPlatForm,
                                        "Fail to update RuntimePlatform:" + e.getMessage(), e);
            } catch (DirtyObjectException e) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("RuntimePlatform:" + pPlatForm + " is dirty, version:" +
                            pPlatForm.getObjectVersion() + ", expected version is:" +
                            tPlatformInDB.getObjectVersion() + ", cause message:" + e.getMessage());
                if (log.isErrorEnabled()) log.error(tMsg, e);
                throw new QDaoException(pPlatForm, DaoExceptionCode.DA_CMN_DIRTY_OBJECT,
                                        tPlatformInDB.getObjectVersion(),
                                        pPlatForm.getObjectVersion(), tMsg.toString(), e);
            }
        }
    }

    // Created lazily; reset to null after a persistence failure so the next call gets a fresh helper.
    private PersistentObjectHelper getObjectHelper() {
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        return this.objectHelper;
    }

    /**
     * Every call in this class passes null, which forces getObjectHelper to build a new helper on
     * the next call.
     */
    private void setObjectHelper(PersistentObjectHelper pPersistentObjectHelper) {
        this.objectHelper = pPersistentObjectHelper;
    }
}
