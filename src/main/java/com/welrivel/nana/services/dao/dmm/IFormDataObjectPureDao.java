package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;

import java.util.List;

/**
 * Persistence contract for FormDataObject records. QDaoProvider hands out a single
 * FormDataObjectPureDao behind this interface, proxy-wrapped when proxying is enabled. Unlike most
 * sibling DAOs, findByPK here takes no lazy-load flag.
 */
public interface IFormDataObjectPureDao {

    /**
     * Create the FormDataObject instance.
     *
     * @param pFormDataObjectPuire The instance of FormDataObject to
     *                             be inserted.
     * @return The pk of created object
     * @throws QDaoException The QDaoException occurred
     */
    public String create(FormDataObject pFormDataObjectPuire) throws
                    QDaoException;

    /**
     * retrieves the FormDataObject instance by PK
     *
     * @param pOID The query key which is the PK
     * @return A record of FormDataObject
     * @throws QDaoException The QDaoException occurred
     */
    public FormDataObject findByPK(String pOID) throws QDaoException;

    /**
     * removes a form_data_object instance by PK
     *
     * @param pOID The OID of FormDataObject to be removed
     * @throws QDaoException when pOID is null, or can not find the element
     *                    with OID=pOID
     */
    public void removeByPK(String pOID) throws QDaoException;

    /**
     * Update a FormDataObject.<br>
     *
     * @param pImageObj The FormDataObject to be updated.
     * @throws QDaoException The QDaoException
     */
    public void update(FormDataObject pImageObj) throws QDaoException;

    /**
     * Find refenerced obj by oid
     *
     * @param pOID The query key
     * @return The list of ReferencedRecord
     * @throws QDaoException The QDaoException
     */
    public List<ReferencedRecord> findRefenercedObj(String pOID) throws
                    QDaoException;
}
