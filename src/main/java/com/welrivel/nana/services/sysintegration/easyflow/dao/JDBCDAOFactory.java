/*
 * JDBC variant of the DAO factory, and asking it for the EasyFlow DAO always throws
 * UnsupportedOperationException.
 */
package com.welrivel.nana.services.sysintegration.easyflow.dao;

/**
 * Implement class - JDBCDAOFactory
 */
public class JDBCDAOFactory extends DAOFactory {

	/**
	 * {@inheritDoc}
	 */
	public IEasyFlowDao getEasyFlowDAO() {
		throw new UnsupportedOperationException();
	}

}
