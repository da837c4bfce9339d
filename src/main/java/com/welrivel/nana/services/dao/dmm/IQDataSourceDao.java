package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.data_source.IQDataSource;

import java.util.Collection;

/**
 * DAO for data sources, handled as IQDataSource. QDaoProvider exposes one QDataSourceDao through
 * getIQDataSourceDao(), wrapped by ProxyFactory when proxying is enabled. listDataSources narrows
 * its result by the Class passed in, and null means no filter. Removal here is named deleteByPK,
 * whereas several sibling DAOs call it removeByPK.
 */
public interface IQDataSourceDao {

    /**
     * Method create.<br>
     * Create a QDatasource instance.<br>
     *
     * @param pDatasource The QDatasource to be persistented.
     * @return The UUID of created object returned
     * @throws QDaoException if pDatasource is null, or anything
     *                    wrong happens at the persistent layer.
     */
    public String create(IQDataSource pDatasource) throws QDaoException;

    /**
     * Method deleteByPK. Delete a QDatasource object by pOID
     *
     * @param pOID           The UUID of the QDatasource to be deleted
     *                       from system
     * @throws QDaoException if any pOID is null, if such a QDatasource
     *                    with pOID does not exist, if pOID
     *                    doesn't match with db record, or anything wrong
     *                    happens at the persistent layer.
     */
    public void deleteByPK(String pOID) throws QDaoException;

    /**
     * Find a QDatasource object by pOID.
     *
     * @param pOID The UUID of the QDatasource to be found
     * @throws QDaoException if pOID is null, or anything wrong with the
     *                    persistent layer
     */
    public IQDataSource findByPK(String pOID) throws QDaoException;

    /**
     * Find out duplicated IQDatasource.
     *
     * @param pDatasource     The IQDatasource to be checked
     * @param pIsInspectAllPD The switch to indicate whether only
     *                        data in PD will be inspected, or all data
     *                        including those already exists in pre-deletion
     *                        buffer.
     * @return True if pDatasource is duplicated, false otherwise.
     * @throws QDaoException if pDatasource is null, or anything wrong happens
     *                    at the persistent layer.
     */
    public boolean isDuplicate(IQDataSource pDatasource, boolean pIsInspectAllPD) throws QDaoException;

    /**
     * Find all data sources.<br>
     *
     * @param pFilteredBy Set null if find out all data sources; Set
     *                    QRDBDSMetaProvisionState.class to filter metaProvisionable data sources.
     * @return Collection&lt;QDatasource&gt;
     * @throws QDaoException The QDaoException
     */
    public Collection<IQDataSource> listDataSources(Class<? extends IQDataSource> pFilteredBy)
                    throws
                    QDaoException;

    /**
     * Method update.<br>
     * Update the QDatasource record into system.<br>
     *
     * @param pDatasource  The QDatasource to be updated into system
     * @throws QDaoException if anything wrong goes
     */
    public void update(IQDataSource pDatasource) throws QDaoException;

}
