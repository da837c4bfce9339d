/*
 * Storage contract for license registrations: add, delete by id, list all, and read MAC addresses.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;
import java.util.List;

public interface ILicenseRegDAO {

	public void addLicenseReg(LicenseRegTO pLicenseRegDTO) throws DAOException;


	public void deleteLicenseReg(String pLicenseRegId) throws DAOException;


	public Collection findLicenseRegAll() throws DAOException;
	

	/**
	 * Declares plain Exception rather than DAOException.
	 */
	public List getMacAddress() throws Exception;


}
