/*
 * Contract for reading the CRM model, saving it with a list of web-service applications to remove,
 * and fetching one web-service definition by OID.
 */
package com.welrivel.nana.services.sysintegration.crm.dao;

import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface ICrmDao {

  public CrmModel getModel()
      throws DAOException;

  public void updateModel(CrmModel pModelDTO, List pRemoveWSAppList)
      throws Exception;

  public WebServicesApplication getWebServiceDefByOID(String pOID)
      throws DAOException;
}
