/*
 * Generic persistence contract for one domain type: create, update and isDuplicate take the
 * object, while removeByPK, findByPK and isReferencedByObj take its string OID, and every method
 * may throw DAOException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.services.exception.DAOException;

import java.util.List;


public interface ICommonDAO<DOMAIN_OBJ> {

	public abstract void create(DOMAIN_OBJ pDomainObj) throws DAOException;

	public abstract void removeByPK(String pDomainObjOID) throws DAOException;

	public abstract void update(DOMAIN_OBJ pDomainObj) throws DAOException;

	public abstract DOMAIN_OBJ findByPK(String pDomainObjOID, boolean pIsForWrite)
			throws DAOException;


	public abstract boolean isDuplicate(DOMAIN_OBJ pDomainObj, boolean pIsForWrite)
			throws DAOException;

	public abstract List<? extends Object> isReferencedByObj(String pDomainObjOID)
			throws DAOException;
}
