/*
 * Storage contract that only adds LicenseStatRcd records.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.LicenseStatRcd;
import com.welrivel.nana.services.exception.DAOException;

public interface ILicenseStatRcdDAO {

	public void addLicenseStatRcd(LicenseStatRcd pLicenseStatRcdDTO) throws DAOException;

}
