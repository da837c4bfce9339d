/*
 * Holds one process-wide cached TrinityModel and loads it lazily through the default DAO factory
 * the first time getThisModel is called. reloadModel re-reads the model from the DAO and replaces
 * the cached copy. updateModel only writes through the DAO and leaves the cached copy as it was,
 * so callers that save changes must call reloadModel or setThisModel before they can see them.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.sysintegration.trinity.dao.DAOFactory;

import java.util.List;

public class TrinityModelManager {
	private static TrinityModelManager instance = null;
	private TrinityModel thisModel = null;

	private TrinityModelManager() {
	}

	public static synchronized TrinityModelManager getInstance() {
		if (instance == null) {
			instance = new TrinityModelManager();
		}

		return instance;
	}

	public void reloadModel() throws DAOException {
		TrinityModel tModel = DAOFactory.getDAOFactory().getTrinityDAO()
				.getModel();
		setThisModel(tModel);
	}

	public void updateModel(TrinityModel pModel,	List pRemovedAppList)
			throws Exception {
		DAOFactory.getDAOFactory().getTrinityDAO().updateModel(pModel, pRemovedAppList);
	}

	/**
	 * @return Returns the thisModel.
	 * @throws DAOException
	 */
	public synchronized TrinityModel getThisModel() throws DAOException {
		if (thisModel == null) {
			reloadModel();
		}
		return thisModel;
	}

	/**
	 * @param pThisModel
	 *            The thisModel to set.
	 */
	public synchronized void setThisModel(TrinityModel pThisModel) {
		thisModel = pThisModel;
	}

}
