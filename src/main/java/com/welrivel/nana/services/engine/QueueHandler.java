package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * All three methods return void, so a caller receives no instance, OID or result from starting a
 * process. Only exceptions come back.
 */
public interface QueueHandler extends javax.ejb.EJBObject {

	/**
	 * 
	 * @param processPackageOID
	 *            java.lang.String
	 * @param applicantOID
	 *            java.lang.String
	 * @param relationMgrOID
	 *            java.lang.String
	 * @param entityMapValues
	 *            java.util.List
	 * @param proxyPerformerOID
	 *            java.lang.String
	 */
	public void invokeProcess(String processPackageOID, String applicantOID, String relationMgrOID,
			List entityMapValues, String proxyPerformerOID) throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aCustomProcessPackage
	 *            com.welrivel.nana.domain.workflow_definition.CustomProcessPackage
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aRelationMgrOID
	 *            java.lang.String
	 * @param aEntityMapValues
	 *            java.util.List
	 * @param aProxyPerformerOID
	 *            java.lang.String
	 */
	public void invokeCustomProcess(CustomProcessPackage aCustomProcessPackage, String aPerformerOID,
			String aRelationMgrOID, List aEntityMapValues, String aProxyPerformerOID) throws java.rmi.RemoteException,
			ServiceException;

	/**
	 * 
	 * @param processPackageOID
	 *            java.lang.String
	 * @param applicantOID
	 *            java.lang.String
	 * @param relationMgrOID
	 *            java.lang.String
	 * @param entityMapValues
	 *            java.util.Map
	 */
	public void invokeProcessForCHT(String processPackageOID, String applicantOID, String relationMgrOID,
			Map entityMapValues) throws java.rmi.RemoteException, ServiceException;
}
