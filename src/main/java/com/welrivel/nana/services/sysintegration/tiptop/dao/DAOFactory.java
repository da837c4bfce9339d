/*
 * Picks a concrete DAO factory from an integer code. DEFAULT_FACTORY has the same value as
 * OJB_FACTORY, so the no-argument overload returns an OJBDAOFactory.
 */
package com.welrivel.nana.services.sysintegration.tiptop.dao;

/**
 * Abstract class DAO Factory
 */
public abstract class DAOFactory {

    public static final int JDBC_FACTORY = 0;
    public static final int OJB_FACTORY = 1;
    public static final int DEFAULT_FACTORY = 1;

    /**
     * abstract method, create the respective TIPTOP DAO
     */
    public abstract ITiptopDao getTiptopDAO();

    public static DAOFactory getDAOFactory(int whichFactory) {

        switch (whichFactory) {
            case JDBC_FACTORY:
                return new JDBCDAOFactory();
            case OJB_FACTORY:
                return new OJBDAOFactory();
            default:
                // Any code other than 0 or 1 yields null, so callers must check before calling
                // getTiptopDAO.
                return null;
        }
    }

    public static DAOFactory getDAOFactory() {
        return getDAOFactory(DEFAULT_FACTORY);
    }
}
