/*
 * Process-wide singleton that caches one EasyFlowModel read through the default DAO factory, and
 * getThisModel loads it on its first call and returns the cached object afterwards.
 */
package com.welrivel.nana.services.sysintegration.easyflow;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.sysintegration.easyflow.dao.DAOFactory;

public final class EasyFlowModelManager {
    private static EasyFlowModelManager instance = null;
    private EasyFlowModel thisModel = null; 
    private EasyFlowModelManager(){}
        
    public static synchronized EasyFlowModelManager getInstance() {
        if (instance == null) {
            instance = new EasyFlowModelManager();   
        }  
        return instance;   
    }
    
    /**
     * Not synchronized itself, so the freshly read model is installed through the synchronized
     * setter.
     */
    public void reloadModel() throws DAOException {
    	EasyFlowModel tModel = DAOFactory.getDAOFactory().getEasyFlowDAO().getModel();
    	setThisModel(tModel);
    }
    
    /**
     * Writes straight to storage and leaves thisModel untouched, so the cached copy stays stale
     * until reloadModel or setThisModel runs.
     */
    public void updateModel(EasyFlowModel pModel) throws Exception {
    	DAOFactory.getDAOFactory().getEasyFlowDAO().updateModel(pModel);
    }

	public synchronized EasyFlowModel getThisModel() throws DAOException {
		if (thisModel==null) {
			reloadModel();
		}
		return thisModel;
	}

	public synchronized void setThisModel(EasyFlowModel pThisModel) {
		this.thisModel = pThisModel;
	}
    
    
    
 }
