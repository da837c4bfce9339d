/*
 * Declares the remote contract for managing custom queries: create, remove, look up by OID, list
 * and update. Each method declares RemoteException, which remote calls require, and the methods
 * that take or change a single query also declare QBizLogicException.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;

import java.util.Map;
import java.util.SortedSet;

public interface CustomQueryMgr extends javax.ejb.EJBObject {
	/**
	 * Lookup name for this bean, equal to the interface's simple name.
	 */
	public static final String JNDI_NAME = "CustomQueryMgr";

	public String createCustomQuery(CustomQuery pNewCustomQuery)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public void removeCustomQuery(String pCustomQueryOID)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public CustomQuery findById(String pCustomQueryOID)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Neither listing method declares QBizLogicException; they report only service and remote
	 * failures.
	 */
	public SortedSet listAllCustomQuery(Map pSearchFilter, boolean pWithSQL)
			throws QEJBException, java.rmi.RemoteException;

	public SortedSet listCustomQueryByAuthorityGrpOIDs(String[] pAuthGroupOID)
			throws QEJBException, java.rmi.RemoteException;

	public void updateCustomQuery(CustomQuery pUpdateCustomQuery)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;
}
