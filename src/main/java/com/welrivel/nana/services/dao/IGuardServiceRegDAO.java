/*
 * Storage contract for GuardServiceReg records, keyed by the same WF server id string that
 * GuardServiceRegCacheSingletonMap uses.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.GuardServiceReg;
import com.welrivel.nana.services.exception.DAOException;

public interface IGuardServiceRegDAO {

	public void addGuardServiceReg(GuardServiceReg pGuardServiceRegDTO) throws DAOException;


	public void deleteGuardServiceReg(String pWfServerId) throws DAOException;


	/**
	 * Every method, this lookup included, may throw DAOException.
	 */
	public GuardServiceReg findGuardServiceRegByWfId(String pWfServerId) throws DAOException;
	

	public void updateGuardServiceReg(GuardServiceReg pGuardServiceRegDTO) throws DAOException;

}
