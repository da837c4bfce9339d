/*
 * Local EJB view of the EasyFlow service, offering the same test, model query, store and reload
 * calls as the remote view but without RemoteException.
 */
package com.welrivel.nana.services.sysintegration.easyflow;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;

import javax.ejb.EJBLocalObject;

/**
 * EasyFlow Local service
 */
public interface EasyFlowManagerLocal extends EJBLocalObject {
	String testEJB(String pValue);
	
	EasyFlowModel getModel();
	
	void updateModel(EasyFlowModel pModel);
	
	EasyFlowModel reloadModel();
	
	
}
