package com.welrivel.nana.services.sysintegration.trinity.dao;

public class JDBCDAOFactory extends DAOFactory {

	/** The JDBC implementation is not supported.
        @throws UnsupportedOperationException always.
    */
 	public ITrinityDao getTrinityDAO()
 	{
 		throw new UnsupportedOperationException();
 	} 

}
