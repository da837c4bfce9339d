/*
 * Storage contract for the GuardServiseServer record: add, delete by WF server id, update its
 * server time and hardware key, and find it.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.GuardServiseServer;
import com.welrivel.nana.services.exception.DAOException;

public interface IGuardServiseServerDAO {

	public void addGuardServiseServer(GuardServiseServer pGuardServiseServerDTO) throws DAOException;


	public void deleteGuardServiseServer(String pWfServerId) throws DAOException;


	public void updateGuardServiseServer(String pWfServerId, String pServerTime, String pHardwareKey)
			throws DAOException;


	/**
	 * Takes no key, unlike the delete and update methods.
	 */
	public GuardServiseServer findGuardServiseServer() throws DAOException;

}
