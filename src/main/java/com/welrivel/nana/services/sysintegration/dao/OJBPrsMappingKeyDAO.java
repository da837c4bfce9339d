/*
 * Implements the common DAO operations for ProcessMappingKey on top of PersistentObjectHelper,
 * building OQL queries as strings from the key's fields. Lookups, duplicate checks and removals
 * wrap persistence failures in DAOException. update and updateStatus both load the stored copy by
 * OID, hold a write lock and merge the caller's object into it, using the same OID/objectVersion
 * property list. The helper is created on first use and then reused by every method of the
 * instance.
 */
package com.welrivel.nana.services.sysintegration.dao;

import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OJBPrsMappingKeyDAO implements IPrsMappingKeyDAO {

    private static final NaNaLog log = NaNaLogFactory.getLog(OJBPrsMappingKeyDAO.class);

    private PersistentObjectHelper objectHelper;

    public void create(ProcessMappingKey pObj) throws DAOException {
        try {
            this.getObjectHelper().create(pObj);
        } catch (PersistenceException e) {
            throw new DAOException("Create ProcessMappingTable failed, " + "message:" + e.getMessage(), e);
        }
    }

    /**
     * Reads without a lock; a missing OID and other persistence failures become DAOExceptions with
     * different messages.
     */
    public ProcessMappingKey findByPK(String pOID, boolean pIsToDTO) throws DAOException {
        try {
            ProcessMappingKey tTable = (ProcessMappingKey) this.getObjectHelper().findByPrimaryKey(
                    ProcessMappingKey.class, pOID, LockType.NOLOCK);
            return tTable;
        } catch (ObjectNotFoundException e) {
            throw new DAOException("Could not find ProcessMappingKey by OID:" + pOID, e);
        } catch (PersistenceException e) {
            throw new DAOException("Fail to find ProcessMappingKey by OID:" + pOID, e);
        }
    }

    /**
     * A null key counts as a duplicate. The match is on systemKey, targetSystem and
     * processSerialNumber, plus targetSystemVersion only when that is non-blank, so a blank
     * version matches stored keys of any version.
     */
    public boolean isDuplicate(ProcessMappingKey pObj, boolean pIsForCreate) throws DAOException {
        if (pObj == null) {
            return true;
        }
        StringBuilder tOQL = new StringBuilder(" select o from ").append(ProcessMappingKey.class.getName())
                .append(" where systemKey =\"").append(pObj.getSystemKey()).append("\"").append(" and targetSystem =\"")
                .append(pObj.getTargetSystem()).append("\"").append(" and processSerialNumber = \"")
                .append(pObj.getProcessSerialNumber()).append("\"");
        if (pObj.getTargetSystemVersion() != null && pObj.getTargetSystemVersion().trim().length() > 0) {
            tOQL.append(" and targetSystemVersion = \"").append(pObj.getTargetSystemVersion()).append("\"");
        }
        // For updates the key's own OID is excluded, so a record is not reported as a duplicate of
        // itself: updating OID X whose values match only X yields an empty result and false. For
        // creates no exclusion applies.
        if (!pIsForCreate) {
            if (pObj.getOID() != null) {
                tOQL.append(" and OID <> \"").append(pObj.getOID()).append("\"");
            }
        }
        try {
            Collection tCol = this.getObjectHelper().findCollection(tOQL.toString());
            return (tCol.size() > 0);
        } catch (PersistenceException e) {
            throw new DAOException("Fail to check ProcessMappingKey:" + pObj + " is Duplicate, OQL:" + tOQL, e);
        }
    }

    /**
     * Returns a new empty list for every OID.
     */
    public List<? extends Object> isReferencedByObj(String pOID) throws DAOException {
        return new ArrayList();
    }

    public void removeByPK(String pOID) throws DAOException {
        try {
            this.getObjectHelper().remove(ProcessMappingKey.class, pOID);
        } catch (PersistenceException e) {
            throw new DAOException("Fail to remove ProcessMappingKey by OID:" + pOID + ", message:" + e.getMessage(), e);
        }
    }

    /**
     * Loads the stored key under a write lock and merges pObj into it; any exception, including
     * one from a null pObj, is logged and rethrown as DAOException.
     */
    public void update(ProcessMappingKey pObj) throws DAOException {
        List tPropertyList = new ArrayList();
        tPropertyList.add("OID");
        tPropertyList.add("objectVersion");
        try {
            ProcessMappingKey tKey = (ProcessMappingKey) this.getObjectHelper().findByPrimaryKey(
                    ProcessMappingKey.class, pObj.getOID(), LockType.WRITE);
            this.getObjectHelper().mergeObject(pObj, tKey, tPropertyList);
        } catch (Exception ex) {
            log.error(ex);
            throw new DAOException(ex);
        }
    }

    private PersistentObjectHelper getObjectHelper() {
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        return this.objectHelper;
    }


    /**
     * Returns keys with the same systemKey but a different processSerialNumber: with stored
     * (S1,P1), (S1,P2), (S2,P3) and input (S1,P1), only (S1,P2) comes back. A null input yields an
     * empty list.
     */
    public List<? extends Object> findDunplicateObjList(ProcessMappingKey pObj) throws DAOException {
        ArrayList<Object> pDunplicateProcess = new ArrayList<Object>();
        if (pObj == null) {
            return pDunplicateProcess;
        }
        StringBuilder tOQL = new StringBuilder(" select o from ").append(ProcessMappingKey.class.getName()).append(
                " where systemKey =\"").append(pObj.getSystemKey()).append("\"").append(" and processSerialNumber <> \"")
                .append(pObj.getProcessSerialNumber()).append("\"");
        try {
            pDunplicateProcess = (ArrayList<Object>) this.getObjectHelper().findCollection(tOQL.toString());
            return pDunplicateProcess;
        } catch (PersistenceException e) {
            throw new DAOException("Fail to find ProcessMappingKey:" + pObj + " is Duplicate, OQL:" + tOQL, e);
        }
    }

    /**
     * The stored key is found by an OQL query without a lock and only then locked for writing. The
     * status is set on the caller's object before the merge, so the caller sees the new status
     * too. Exceptions are logged at debug level and not rethrown.
     */
    public void updateStatus(ProcessMappingKey pObj, String pStatus) {

        List tPropertyList = new ArrayList();
        tPropertyList.add("OID");
        tPropertyList.add("objectVersion");

        ProcessMappingKey tKey = null;
        StringBuffer tOQL = new StringBuffer("select o from ")
                .append(ProcessMappingKey.class.getName())
                .append(" where OID = \"").append(pObj.getOID()).append("\"");

        try {
            tKey = (ProcessMappingKey) this.getObjectHelper().findSingleton(tOQL.toString(), LockType.NOLOCK);
            System.out.println("mergeObj ProcessSerialNumber=" + tKey.getProcessSerialNumber() + ",and status=" + tKey.getStatus());
            getObjectHelper().lock(tKey, LockType.WRITE);
            pObj.setStatus(pStatus);
            this.getObjectHelper().mergeObject(pObj, tKey, tPropertyList);
        } catch (Exception ex) {
            // tKey stays null when the lookup itself failed
            ProcessMappingKey tLogKey = (tKey != null) ? tKey : pObj;
            log.debug("A Object can't update, OID:" + tLogKey.getOID() + ", SerialNo.:" + tLogKey.getProcessSerialNumber());
        }
    }

}
