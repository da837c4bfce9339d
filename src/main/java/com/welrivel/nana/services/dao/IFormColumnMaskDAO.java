/*
 * Storage contract for form column masks: add, update, delete by OID, clear all, and list the
 * masks of one form definition.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;

public interface IFormColumnMaskDAO {

	public void addFormColumnMask(FormColumnMask pFormColumnMaskDto) throws DAOException;

	public void deleteFormColumnMask(String pFormColumnMaskOID) throws DAOException;

	public void updateFormColumnMask(FormColumnMask pFormColumnMaskDto) throws DAOException;
	
	public void clearAllFormColumnMask() throws DAOException;
	
	/**
	 * Declares no checked exception and returns a raw Collection.
	 */
	public Collection getFormColumnMaskByFormDefId(String pFormDefID);
	
}
