/*
 * Declares the remote EJB operations for personal data protection records, their types and
 * per-form column masks. A client gets an instance from PerDataProManagerHome.create(), and every
 * call can fail with RemoteException.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.domain.personalDataProtection.PerDataProType;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Methods fall into three groups: create, update, delete and list PerDataPro records; look up
 * PerDataProType entries; and work with column masks keyed by form definition id, form version and
 * column name.
 */
public interface PerDataProManager extends EJBObject {
	/**
	 * add perDataProDO
	 * 
	 */
	public void addPerDataPro(PerDataPro pPerDataPro) throws ServiceException, RemoteException;
	/**
	 * delete perDataProDO
	 * 
	 */
	public void deletePerDataPro(String pPerDataProId) throws ServiceException, RemoteException;
	/**
	 * update perDataProDO
	 * 
	 */
	public void updatePerDataPro(PerDataPro pPerDataPro) throws ServiceException, RemoteException;
	/**
     * 
     * get perDataProDO List
     */
	public List<PerDataPro> listPerDataProAll() throws ServiceException, RemoteException;
	/**
	 * get perDataProType
	 * 
	 */
	public List<PerDataProType> listPerDataProTypeAll() throws ServiceException, RemoteException;
	/**
     * 
     * get perDataProDO
     */
	PerDataPro findPerDataProByOID(String pId) throws ServiceException, RemoteException;
    /**
     * 
     * get perDataProType
     */
	PerDataProType findPerDataProTypeByID(String pId) throws ServiceException, RemoteException;
	
	/**
	 * Takes the same form definition id, version and column name that key getFormColumnMaskById,
	 * plus a PerDataPro id and a form, and returns a String.
	 */
	public String changePerDataProName(final String pFormDefinitionID, final String pFormVersion,
			final String pColumnName, final String pPerDataProId, final String pForm) throws ServiceException, RemoteException;
	
	/**
	 * Unlike the other operations, it declares only RemoteException, so callers have no
	 * ServiceException to catch here.
	 */
	public String getChangeMaskValue(String pFormDefinitionID, String pFormVersion, 
      	  	 String pColumnName, String pPerDataProId, int pApType, 
         	 String pColumnValue, String pForm) throws RemoteException;
	
    /**
     * Sends a whole list of masks in one remote call.
     */
    public void addFormColumnMask(List<FormColumnMask> pFormColumnMaskList) throws ServiceException, RemoteException;
	
	/**
	 * Finds one mask by the key of form definition id, form version and column name.
	 */
	public FormColumnMask getFormColumnMaskById(String pFormDefinitionId, String pFormVersion, 
      	   String pColumnName) throws ServiceException, RemoteException;
	
    /**
     * PerDataProManagerLocal also declares this lookup.
     */
    PerDataPro findPerDataProByID(String pId) throws ServiceException, RemoteException;
}
