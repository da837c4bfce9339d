package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;

import java.util.List;

/**
 * Interface that declares basic CRUD methods for CRUD operations on
 * an {@code RuntimePlatform} instance.<br>
 *
 */
public interface IRuntimePlatformDao {

    /**
     * Create a new RuntimePlatform instance. Note there might have
     * duplication.<br>
     *
     * @param pRuntimePlatform The runtimePlatform that will be used
     *                         to invoke the creation of new record in persistent layer.
     * @return The OID of the created record
     * @throws QDaoException The QDaoException
     */
    public String create(RuntimePlatform pRuntimePlatform) throws QDaoException;

    /**
     * Retrieve by OID, exclude deleted.
     *
     * @param pOID The OID of the RuntimePlatform instance to be retrieved.
     * @return The instance of RuntimePlatform targetted.
     * @throws QDaoException If such a record is not found in system
     */
    public RuntimePlatform findByPK(String pOID, boolean isFindRefModel) throws QDaoException;

    /**
     * Retrieve the instance of RuntimePlatform by id.<br>
     *
     * @param pID The id of the record to be retrieved from system.
     * @return The record of target RuntimePlatform instance
     * @throws QDaoException If such a record is not found in system.
     */
    public RuntimePlatform findById(String pID, boolean isFindRefModel) throws QDaoException;

    /**
     * Check if the input pRuntimePlatform is conflict with existing
     * runtime platforms
     *
     * @param pRuntimePlatform The platform entity to be tested
     * @param pIsInspectPDAll  The switch to indicate whether
     *                         only data in PD will be inspected, or all AbsPlatform
     *                         including those already exists in pre-deleted buffer.
     * @return True if pRuntimePlatform is duplicated, false otherwise.
     * @throws QDaoException anything wrong goes.
     */
    public boolean isDuplicate(RuntimePlatform pRuntimePlatform, boolean pIsInspectPDAll) throws
                    QDaoException;

    /**
     * find out whether there's other object referencing pPlatformOID
     *
     * @param pPlatformOID The platform entity OID to be tested
     * @return The list of records that reference this platform
     * @throws QDaoException anything wrong goes.
     */
    public List<ReferencedRecord> isReferencedByObj(String pPlatformOID) throws QDaoException;

    /**
     * Physically remove the RuntimePlatform record.<br>
     *
     * @param pOID The OID of the record to be removed
     */
    public void removeByPK(String pOID) throws QDaoException;

    /**
     * Update the RuntimePlatform instance. Will check the association
     * models to decide whether update is invoked.<br>
     *
     * @param pRuntimePlatform The object to be updated into system.
     * @throws QDaoException If the update is successful or nothing
     *                    involved. However, before returning to client, the tracker queue
     *                    of AbsPlatform must be cleared.
     */
    public void update(RuntimePlatform pRuntimePlatform) throws QDaoException;

    /**
     * List all runtime platforms.
     *
     * @return The list of all RuntimePlatform records
     * @throws QDaoException anything wrong goes.
     */
    public List<RuntimePlatform> listAll() throws QDaoException;

}
