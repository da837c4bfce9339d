/*
 * Storage contract for PerDataProType records: add, delete by OID, and list all; no update is
 * offered.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataProType;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface IPerDataProTypeDAO {

	public void addPerDataProType(PerDataProType pPerDataProTypeDto) throws DAOException;

	public void deletePerDataProType(String pPerDataProTypeOID) throws DAOException;
	
	public List<PerDataProType> listAll() throws DAOException;
	
}
