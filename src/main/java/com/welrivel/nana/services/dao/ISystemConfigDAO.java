/*
 * Contract for system configuration: the single SystemConfig record, database connection
 * definitions by name or as a whole, and reference objects for a list of connection names.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ISystemConfigDAO {
	
	SystemConfig getSysCfgDTO() throws NotFoundException, DAOException;

	Collection findDatabaseCfgs() throws DAOException;

	void updateSysCfg(SystemConfig pSystemConfig) throws DAOException; 

	DataAccessDefinition findDatabaseCfg(String pConnName) throws DAOException, NotFoundException;

	/**
	 * Returns a Map built from the list of connection names passed in.
	 */
	Map fetchRefObjForDataAcsDef(List pConnNames) throws DAOException;
}
