/*
 * Storage contract for PerDataPro records: add, update, delete by OID, and list all as a typed
 * List.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface IPerDataProDAO {

	public void addPerDataPro(PerDataPro pPerDataProDto) throws DAOException;

	public void deletePerDataPro(String pPerDataProOID) throws DAOException;

	public void updatePerDataPro(PerDataPro pPerDataProDto) throws DAOException;
	
	public List<PerDataPro> listAll() throws DAOException;
	
}
