/*
 * JDBC variant of the factory; asking it for a CRM DAO always throws
 * UnsupportedOperationException.
 */
package com.welrivel.nana.services.sysintegration.crm.dao;

/**
 * <p>
 * JDBC DAO Factory
 * </p>
 */
public class JDBCDAOFactory extends DAOFactory {

  public JDBCDAOFactory() {
    super();
  }

  public ICrmDao getCrmDAO() {
    throw new UnsupportedOperationException();
  }

}
