package com.welrivel.nana.services.sysintegration.tiptop.dao;

/**
 *  concrete class JDBC DAO Factory
 */
public class JDBCDAOFactory extends DAOFactory {
    /**
     * not supported, always throws UnsupportedOperationException
     */
    public ITiptopDao getTiptopDAO() {
        // Selecting JDBC_FACTORY gives this factory, which fails here instead of returning a DAO.
        throw new UnsupportedOperationException();
    }
}
