package com.welrivel.nana.services.sysintegration.trinity.dao;

public abstract class DAOFactory
{
    /** Constant to identify JDBC implementation of DAOFactory. */
    public static final int JDBC_FACTORY = 0;

    /** Constant to identify OJB implementation of DAOFactory. */
    public static final int OJB_FACTORY = 1;
    
    /** Constant to identify default factory of DAOFactory. */
    public static final int DEFAULT_FACTORY = OJB_FACTORY;

    /** Returns the ITrinityDao object associated with the specific
        implementation of the factory.
        @return An implementation of the Trinity DAO.
    */
    public abstract ITrinityDao getTrinityDAO();


    /** This method is responsible for instantiating the correct factory
        object.
        @param whichFactory An int specifying which factory is being requested.
               It can use either of the supplied constants in this class.

        @return The correct concrete factory object.
    */
    public static DAOFactory getDAOFactory(int whichFactory)
    {
        switch (whichFactory)
        {
            case JDBC_FACTORY:
                return new JDBCDAOFactory();
                
            case OJB_FACTORY:
                return new OJBDAOFactory();
            default           :
                return null;
        }
    }
    
    public static DAOFactory getDAOFactory(){
    	return getDAOFactory(DEFAULT_FACTORY);
    }

}
