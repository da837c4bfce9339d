package com.welrivel.nana.services.sysintegration.easyflow;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * EasyFlow service
 */
public interface EasyFlowManager extends EJBObject {
	/**
	 * Mirrors EasyFlowManagerLocal method for method; over the remote view every call may also
	 * fail with RemoteException.
	 */
	String testEJB(String pValue) throws RemoteException;
	
	/**
	 * Query Current Model
	 * @return EasyFlowModel
	 * @throws RemoteException
	 */
	EasyFlowModel getModel() throws RemoteException;
	
	/**
	 *  Store Model
	 * @param pModel
	 * @throws RemoteException
	 */
	void updateModel(EasyFlowModel pModel) throws RemoteException;
	
	/**
	 * Reload Model
	 * @return EasyFlowModel
	 * @throws RemoteException
	 */
	EasyFlowModel reloadModel() throws RemoteException;
	


	
	
}
