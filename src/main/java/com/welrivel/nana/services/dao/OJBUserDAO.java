/*
 * Looks up User objects by OID or by id through a PersistentObjectHelper, and changes a user's
 * password. Every lookup failure, including a user that is not found, is wrapped in DAOException,
 * because each catch takes Exception. updatePassword relies on findUserById to fetch the user,
 * then write-locks it before changing the password.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class OJBUserDAO implements IUserDAO {
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBUserDAO.class);

	private PersistentObjectHelper objectHelper = new PersistentObjectHelper();
	
	public User findUser(String pUserOID) throws DAOException {
		User tUser = null;
		
		try {
			tUser = (User) objectHelper.findByPrimaryKey(User.class, pUserOID, LockType.NOLOCK);
		} catch(Exception ex) {
			log.error(ex);
			throw new DAOException(ex);
		}
		
		return tUser;
	}
	
	public User findUserById(String pUserId) throws DAOException {
		User tUser = null;	
		// The id is placed between double quotes in the OQL, so an id containing one is refused,
		// wrapped in DAOException.
		if (pUserId != null && pUserId.indexOf('"') >= 0) {
			IllegalArgumentException tEx = new IllegalArgumentException("Invalid user id: " + pUserId);
			log.error(tEx);
			throw new DAOException(tEx);
		}
		String tOQL = "select o from com.welrivel.nana.domain.organization.User where ( id = \"" + pUserId + "\" )";
		
		try {
			tUser = (User) objectHelper.findSingleton(tOQL, LockType.NOLOCK);
		} catch(Exception ex) {
			log.error(ex);
			throw new DAOException(ex);
		}
		
		return tUser;
	}

	public void updatePassword(String pUserId, String pPassword) throws DAOException {
		User tUser = this.findUserById(pUserId);
		
		try {
			objectHelper.lock(tUser, LockType.WRITE);
		} catch(PersistenceException ex) {
			log.error(ex);
			throw new DAOException(ex);
		}
		
		// Runs only after the WRITE lock succeeded. The new password is set before passwordEncrypt
		// is called.
		tUser.setPassword(pPassword);
		tUser.passwordEncrypt();
	}
}
