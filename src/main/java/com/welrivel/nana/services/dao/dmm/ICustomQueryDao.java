package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;

import java.util.List;

/**
 * The {@link ICustomQueryDao} defines the interfaces of methods to support for person
 * to manipulate the CustomQuery object.
 */
public interface ICustomQueryDao {

    /**
     * This method save a CustomQuery into persistence store.
     *
     * @param pCustomQuery The CustomQuery to be saved
     * @return The PK of the saved CustomQuery
     * @throws QDaoException When the pCustomQuery is null
     *                       When fail to save to persistence store
     */
    public String create(CustomQuery pCustomQuery) throws QDaoException;

    /**
     * Find the CustomQuery instance by id
     *
     * @param pID        The ID keyword
     * @param isLazyload To load details or not
     * @throws QDaoException The QDaoException
     */
    public CustomQuery findById(String pID, boolean isLazyload) throws QDaoException;

    /**
     * Find the CustomQuery instance by PK
     *
     * @param pOID       The OID keyword
     * @param isLazyload To load details or not
     * @throws QDaoException The QDaoException
     */
    public CustomQuery findByPK(String pOID, boolean isLazyload) throws QDaoException;

    /**
     * This method finds out duplicated CustomQuery based on the parameters of
     * input CustomQuery. Shallow load, since only parts of property are needed
     * for duplication inspection
     *
     * @param pCustomQuery The input CustomQuery
     * @return True if the input CustomQuery exists before;<br>
     *         False otherwise.
     * @throws QDaoException When the pCustomQuery is null
     *                       When fail to inspect into persistence layer
     */
    public boolean isDuplicate(CustomQuery pCustomQuery, boolean pIsInspectPDAll) throws
                    QDaoException;

    /**
     * List all query
     *
     * @throws QDaoException The QDaoException
     */
    public List<CustomQuery> listAll() throws QDaoException;

    /**
     * Physically deletes the CustomQuery item
     *
     * @param pOID The oid of record
     * @throws QDaoException The QDaoException
     */
    public void removeByPK(String pOID) throws QDaoException;

    /**
     * This method will update the customQuery. Since it is about query, so
     * whenever any changes are made, the CustomQuery will be overwritten.
     *
     * @param pCustomQuery The CustomQuery to be updated
     */
    public void update(CustomQuery pCustomQuery) throws QDaoException;

}
