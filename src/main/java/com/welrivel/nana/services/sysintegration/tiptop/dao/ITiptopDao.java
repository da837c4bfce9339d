package com.welrivel.nana.services.sysintegration.tiptop.dao;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

/**
 * An interface for a DAO handling TIPTOP.
 *
 */
public interface ITiptopDao {

    /**
     * Returns the web service application definition whose OID is pOID. The OJB implementation
     * matches only global applications and throws IllegalArgumentException for a null or empty
     * OID.
     */
    public WebServicesApplication getWebServiceDefByOID(String pOID) throws DAOException;

    /**
     * Retrieves the Tiptop model from backing storage.
     *
     * @return <code>TIPTOPModel</code> if a model is available, else <code>null</code>.
     */
    public TiptopModel getModel() throws DAOException;


    /**
     * Updates tiptop model from backing storage.
     *
     * @param pModelDTO TiptopModel.
     * @param pRemoveWSAppList List of WebServiceList
     * @throws NullPointerException <code>pModelDTO == null</code>.
     */
    public void updateModel(TiptopModel pModelDTO, List pRemoveWSAppList) throws Exception;
}
