/*
 * Contract for users: find by login name or by id, and update a user's password.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.DAOException;

public interface IUserDAO {

	/**
	 * Looks up by login name, whereas findUserById takes the id.
	 */
	User findUser(String pLoginName) throws com.welrivel.nana.services.exception.DAOException;

	User findUserById(String pId) throws DAOException;
	
	void updatePassword(String pUserId,String pPassword)throws DAOException;
	
}
