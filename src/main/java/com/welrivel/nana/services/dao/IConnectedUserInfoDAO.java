/*
 * Storage contract for connected-user records: list them, add one, delete by user OID, update a
 * user's session id and login-attempt flag, and look one up by session id.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;

public interface IConnectedUserInfoDAO {

	public Collection findConnectedUser() throws DAOException;

	public void addConnectedUser(ConnectedUserInfo pConnectedUserInfo) throws DAOException;

	public void deleteConnectedUser(String pUserOID) throws DAOException;

	public void updateConnectedUserInfo(String pUserID, String pNewSessionID, Boolean pIsLoginAttempt)
			throws DAOException;
	
	/**
	 * Unlike the other methods, declares no DAOException.
	 */
	public ConnectedUserInfo findConnectedUserInfoBySessionId(String pSessionID, 
			String pNewSessionID);

}
