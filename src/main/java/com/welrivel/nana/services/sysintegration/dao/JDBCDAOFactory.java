/*
 * JDBC factory variant whose two DAO getters both throw UnsupportedOperationException.
 */
package com.welrivel.nana.services.sysintegration.dao;

public class JDBCDAOFactory extends DAOFactory {

	public IGateWayDao getGateWayDAO() {
		throw new UnsupportedOperationException();
	}

	public IPrsMappingKeyDAO getPrsMappingKeyDAO() {
		throw new UnsupportedOperationException();
	}

}
