/*
 * Contract for inserting an Emsmb record, deleting one by OID, and fetching the one whose three
 * key columns match map entries.
 */
package com.welrivel.nana.services.sysintegration.appform.dao.ems;

import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Map;

public interface IEmsmbDAO {
	void insertEmsmb(Emsmb pEmsmb) throws DAOException;
	
	void deleteEmsmb(String pOID) throws DAOException;
	
	Emsmb getEmsmbByParam(Map pMap) throws DAOException;

}
