package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;

/**
 * process package management. <BR>
 */
public interface ProcessPackageManager extends javax.ejb.EJBObject {
	/**
	 * Abolish a process package. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return void
	 */
	public void abolish(String processPackageOID) throws ServiceException, NotFoundException, RemoteException;

	/**
	 * Check out a process package for update. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param userOID
	 * String
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return ProcessPackage
	 */
	public ProcessPackage checkout(String processPackageOID, String userOID) throws NotFoundException,
			ServiceException, RemoteException;

	/**
	 * Commit the newly created process package.<BR>
	 * 
	 * @param params
	 *            ProcessPackage
	 * @throws CannotCreateException
	 * @throws InvalidProcessException
	 * @throws RemoteException
	 * @return ProcessPackageCmItem
	 */
	public ProcessPackageCmItem create(ProcessPackage params) throws CannotCreateException, InvalidProcessException,
			RemoteException;

	/**
	 * Commit the newly created process package.<BR>
	 * 
	 * @param params
	 *            ProcessPackage
	 * @param userId
	 *            String
	 * @throws CannotCreateException
	 * @throws InvalidProcessException
	 * @throws RemoteException
	 * @return ProcessPackageCmItem
	 */
	public ProcessPackageCmItem create(ProcessPackage params, String userId) throws CannotCreateException,
			InvalidProcessException, RemoteException;

	/**
	 * Delete an existing process package. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @throws CannotDeleteException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void delete(String processPackageOID) throws CannotDeleteException, ServiceException, RemoteException;

	/**
	 * Takes a raw List of process packages and returns one String array. Unlike most methods here,
	 * it declares only RemoteException.
	 */
	public String[] fetchFormOIDs(List processPackages) throws RemoteException;

	/**
	 * Method to fetch release process package OID with process package ID.
	 * 
	 * @param processPackageID
	 *            String
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return String
	 */
	public String fetchReleasedPackageOID(String processPackageID) throws ServiceException, RemoteException;

	/**
	 * Find a process package by OID. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return ProcessPackage
	 */
	public ProcessPackage findProcessPackage(String processPackageOID) throws NotFoundException, RemoteException;

	/**
	 * Looks up by package ID, whereas findProcessPackage looks up by OID. Both keys are Strings,
	 * so mixing them compiles.
	 */
	public ProcessPackage findProcessPackageById(String processPackageID) throws NotFoundException, RemoteException;

	/**
	 * Find a process package OID by ID. <BR>
	 * 
	 * @param processPackageID
	 * String
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return String
	 */
	public String findProcessPackageOID(String processPackageID) throws NotFoundException, RemoteException;

	/**
	 * Find a process package by OID obtained by checking out. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @throws RemoteException
	 * @return ProcessPackage
	 */
	public ProcessPackage getTemp(String processPackageOID) throws RemoteException;

	/**
	 * Returns whether this process package is invoked by user or not. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param userOID
	 * String
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return boolean
	 */
	public boolean isInvokable(String processPackageOID, String userOID) throws NotFoundException, ServiceException,
			RemoteException;

	/**
	 * Test to see data definition is used as a relevant data of this process
	 * package. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param dataDefinitionOID
	 * String
	 * @throws RemoteException
	 * @return boolean
	 */
	public boolean isRelevantDataDef(String processPackageOID, String dataDefinitionOID) throws RemoteException;

	/**
	 * Test to see data definition is used as a parameter of this process
	 * package. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param dataDefinitionOID
	 * String
	 * @throws RemoteException
	 * @return boolean
	 */
	public boolean isRelevantDataDefForParameter(String processPackageOID, String dataDefinitionOID)
			throws RemoteException;

	/**
	 * Test to see if the first work step is task activity and it's parameter is
	 * request-perform mode. <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return boolean
	 */
	public boolean isReqstPerformFirstAct(String processPackageOID) throws ServiceException, RemoteException;

	/**
	 * Modify a released package's release and withdrawal times.
	 * 
	 * @param processPackageOID
	 *            String
	 * @param releaseTime
	 *            Timestamp
	 * @param withdrawTime
	 *            Timestamp
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void modifyReleasedTime(String processPackageOID, Timestamp releaseTime, Timestamp withdrawTime)
			throws NotFoundException, ServiceException, RemoteException;

	/**
	 * Modify a released package's release and withdrawal times. Allow
	 * non-release packages to have their information set.
	 * 
	 * @param processPackageOID
	 * @param releaseTime
	 * @param withdrawTime
	 * @param processPackage
	 * @exception NotFoundException
	 * @exception ServiceException
	 */
	public void modifyReleasedTime(String processPackageOID, Timestamp releaseTime, Timestamp withdrawTime,
			PublicationStatusType processPackage) throws NotFoundException, ServiceException, RemoteException;

	/**
	 * release process package <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param releaseTime
	 * Timestamp
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return void
	 */
	public void release(String processPackageOID, Timestamp releaseTime) throws ServiceException, NotFoundException,
			RemoteException;

	/**
	 * save process package as a new one. <BR>
	 * 
	 * @param processPackage
	 *            ProcessPackage
	 * @param userId
	 *            String
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void saveAsNew(ProcessPackage processPackage, String userId) throws ServiceException, RemoteException;

	/**
	 * save process package as a temp version. <BR>
	 * 
	 * @param processPath
	 * ProcessPackage
	 * @param userOID
	 * String
	 * @param id
	 * String
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return void
	 */
	public void saveAsTemp(ProcessPackage processPath, String userOID, String id) throws ServiceException,
			NotFoundException, RemoteException;

	/**
	 * Undo a process package checked out <BR>
	 * 
	 * @param processPackageOID
	 * String
	 * @param userOID
	 * String
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return void
	 */
	public void undoCheckout(String processPackageOID, String userOID) throws NotFoundException, ServiceException,
			RemoteException;

	/**
	 * Update an process package object. <BR>
	 * 
	 * @param params
	 * ProcessPackage
	 * @param processPackageOID
	 * String
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws CannotUpdateException
	 * @throws InvalidProcessException
	 * @throws RemoteException
	 * @return void
	 */
	public void update(ProcessPackage params, String processPackageOID) throws ServiceException, NotFoundException,
			CannotUpdateException, InvalidProcessException, RemoteException;
}
