/*
 * OJB factory variant; each call returns a new OJB-backed DAO instance.
 */
package com.welrivel.nana.services.sysintegration.dao;

public class OJBDAOFactory extends DAOFactory {

	public IGateWayDao getGateWayDAO() {
		return new OJBGateWayDAO();
	}

	public IPrsMappingKeyDAO getPrsMappingKeyDAO() {
		return new OJBPrsMappingKeyDAO();
	}

}
