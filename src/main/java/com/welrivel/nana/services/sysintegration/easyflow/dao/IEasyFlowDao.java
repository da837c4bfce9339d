package com.welrivel.nana.services.sysintegration.easyflow.dao;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;
import com.welrivel.nana.services.exception.DAOException;

/**
 * Storage contract for the single EasyFlow model: read it whole, write it whole.
 */
public interface IEasyFlowDao {
	/**
	 * Query default EasyFlow Model
	 * @return	Default EasyFlow Model
	 * @throws DAOException 
	 */
	public EasyFlowModel getModel() throws DAOException;
	/**
	 *  Store Model
	 * @param pModel Model
	 * @throws Exception
	 */
	public void updateModel(EasyFlowModel pModel) throws Exception;
}
