/*
 * Persistence contract for the Trinity configuration: loading and saving the whole TrinityModel,
 * and looking up a single ApplicationDefinition by its OID.
 */
package com.welrivel.nana.services.sysintegration.trinity.dao;

import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface ITrinityDao {
	public TrinityModel getModel() throws DAOException;

	public void updateModel(TrinityModel pModelDTO, List pRemoveAppList) throws Exception;
	
	ApplicationDefinition getAppDefByOID(String pOID)throws DAOException;
}
