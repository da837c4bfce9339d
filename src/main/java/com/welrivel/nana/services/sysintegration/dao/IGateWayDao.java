/*
 * Contract for loading and saving the single stored gateway model, failing with DAOException.
 */
package com.welrivel.nana.services.sysintegration.dao;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.services.exception.DAOException;

public interface IGateWayDao {

	GateWayModel getModel() throws DAOException;

	void updateModel(GateWayModel pDTO) throws DAOException;

}
