/*
 * Picks a concrete DAO factory by type code; the no-argument form uses the OJB factory, and each
 * factory supplies gateway and process-mapping-key DAOs.
 */
package com.welrivel.nana.services.sysintegration.dao;

public abstract class DAOFactory {

	public static final int JDBC_FACTORY = 0;
	public static final int OJB_FACTORY = 1;
	public static final int DEFAULT_FACTORY = OJB_FACTORY;

	public static DAOFactory getDAOFactory(int whichFactory) {
		switch(whichFactory) {
			case JDBC_FACTORY:
				return new JDBCDAOFactory();
			case OJB_FACTORY:
				return new OJBDAOFactory();
			default:
				// Unknown codes return null, not an exception.
				return null;
		}
	}

	public static DAOFactory getDAOFactory() {
		return getDAOFactory(DEFAULT_FACTORY);
	}

	public abstract IGateWayDao getGateWayDAO();

	public abstract IPrsMappingKeyDAO getPrsMappingKeyDAO();

}
