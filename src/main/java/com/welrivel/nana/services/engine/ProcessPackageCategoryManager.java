package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.ProcessPackageCategory;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Map;

/**
 * Remote interface for category maintenance. There is no local view of it. delete removes the
 * category together with the process packages it contains. The lookup and mutation methods report
 * a missing category through NotFoundException.
 */
public interface ProcessPackageCategoryManager extends javax.ejb.EJBObject {
	/**
	 * Create a process_package_category object. <BR>
	 * 
	 * @param params
	 * ProcessPackageCategory
	 * @throws CannotCreateException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void create(ProcessPackageCategory params) throws CannotCreateException, ServiceException,
			java.rmi.RemoteException;

	/**
	 * Delete a process package category and all the process packages it
	 * contains. <BR>
	 * 
	 * @param categoryOID
	 * String
	 * @throws CannotDeleteException
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void delete(String categoryOID) throws CannotDeleteException, NotFoundException, ServiceException,
			java.rmi.RemoteException;

	/**
	 * Move a process package from one category to another. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param sourceCategoryOID
	 * String
	 * @param targetCategoryOID
	 * String
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void moveProcessPackage(String processPackageOID, String sourceCategoryOID, String targetCategoryOID)
			throws NotFoundException, ServiceException, java.rmi.RemoteException;

	/**
	 * Update a process package category. <BR>
	 * 
	 * @param origVersion
	 * ProcessPackageCategory
	 * @throws CannotUpdateException
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void update(ProcessPackageCategory origVersion) throws CannotUpdateException, NotFoundException,
			ServiceException, java.rmi.RemoteException;

	/**
	 * Change the name of a process package category. <BR>
	 * 
	 * @param categoryOID
	 * String
	 * @param categoryName
	 * String
	 * @param properties
	 * Map
	 * @throws CannotUpdateException
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void updateCategoryName(String categoryOID, String categoryName, Map properties)
			throws CannotUpdateException, NotFoundException, ServiceException, java.rmi.RemoteException;
}
