package com.welrivel.nana.services.sysintegration.tiptop.dao;

/**
 * OJB DAO Factory
 */
public class OJBDAOFactory extends DAOFactory {

    /**
     * create OJBTiptopDAO
     */
    public ITiptopDao getTiptopDAO() {
        // Each call returns a new DAO, and each DAO builds its own helper lazily.
        return new OJBTiptopDAO();
    }

}
