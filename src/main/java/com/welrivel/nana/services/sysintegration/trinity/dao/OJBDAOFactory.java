package com.welrivel.nana.services.sysintegration.trinity.dao;

public class OJBDAOFactory extends DAOFactory {

	/** Method to return the initialized TrinityDAO object.
        @return An TrinityDAO typed object.
    */
 	public ITrinityDao getTrinityDAO()
 	{
 		return new OJBTrinityDao();
 	} 

}
