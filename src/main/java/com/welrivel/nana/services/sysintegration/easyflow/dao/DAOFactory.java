package com.welrivel.nana.services.sysintegration.easyflow.dao;

/**
 * Create DAO factory
 */
public abstract class DAOFactory {
	/** JDBC implement class - JDBCDAOFactory */
	public static final int JDBC_FACTORY = 0;
	
	/** OJB implement class - OJBDAOFactory */
	public static final int OJB_FACTORY = 1;
	
	/** Default implement class - OJBDAOFactory */
	public static final int DEFAULT_FACTORY = OJB_FACTORY;
	
	/**
	 * Creat a EasyFlow Dao
	 * @return EasyFlow DAO
	 */
	public abstract IEasyFlowDao getEasyFlowDAO();
	/**
	 * Create a DAO factory.<br>
	 * E.g. to get a {@link JDBCDAOFactory JDBCDAOFactory}, 
	 * call <code>DAOFactory factory = DAOFactory.getDAOFactory(JDBC_FACTORY);</code>
	 * @param whichFactory create which type of DAO factory
	 * @return		the matching factory, or null for an unknown type
	 */
	public static DAOFactory getDAOFactory(int whichFactory) {
		// An unknown type yields null, so chaining getEasyFlowDAO() on the result fails with
		// NullPointerException.
		switch (whichFactory) {
		case JDBC_FACTORY:
			// This factory's getEasyFlowDAO() throws UnsupportedOperationException, so only
			// OJB_FACTORY gives a usable DAO.
			return new JDBCDAOFactory();
		case OJB_FACTORY:
			return new OJBDAOFactory();
		default:
			return null;
		}
	}
	/**
	 * Create the default DAO factory.<br>
	 * @return  {@link OJBDAOFactory OJBDAOFactory}
	 */
	public static DAOFactory getDAOFactory(){
		// Each call builds a new OJB factory instance.
		return getDAOFactory(DEFAULT_FACTORY);
	}

	

}
