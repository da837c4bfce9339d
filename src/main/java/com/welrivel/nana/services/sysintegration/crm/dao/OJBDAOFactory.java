package com.welrivel.nana.services.sysintegration.crm.dao;

/**
 * <p>
 * OJB DAO Factory
 * </p>
 */
public class OJBDAOFactory extends DAOFactory {

  public ICrmDao getCrmDAO() {
    return new OJBCrmDAO();
  }
}
