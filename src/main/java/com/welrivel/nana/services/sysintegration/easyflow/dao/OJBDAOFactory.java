/*
 * Default DAO factory variant, and each call hands back a new OJBEasyFlowDao instance.
 */
package com.welrivel.nana.services.sysintegration.easyflow.dao;

/**
 * Implement class - OJBDAOFactory
 *
 */
public class OJBDAOFactory extends DAOFactory {

	/**
	 * {@inheritDoc}
	 */
	public IEasyFlowDao getEasyFlowDAO() {
		return new OJBEasyFlowDao();
	}

}
