/*
 * Local EJB view of process package management for callers in the same container: finding packages
 * by OID or id, reading the temp copy, checking out and undoing a checkout, creating and updating,
 * and changing release information. No method declares RemoteException. createForNewTransaction
 * and updateForNewTransaction have no counterpart on the remote ProcessPackageManager. References
 * come from ProcessPackageManagerLocalHome.create.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;
import java.util.List;

public interface ProcessPackageManagerLocal extends javax.ejb.EJBLocalObject {
	public com.welrivel.nana.domain.workflow_definition.ProcessPackage findProcessPackage(String processOID)
			throws NotFoundException;

	/**
	 * Unlike findProcessPackage, this declares no checked exception, so callers have no
	 * NotFoundException to catch here.
	 */
	public com.welrivel.nana.domain.workflow_definition.ProcessPackage getTemp(String oid);

	/**
	 * Declares only CannotCreateException, while the remote create also declares
	 * InvalidProcessException; it returns a ProcessPackageCmItem as remote create does.
	 */
	public com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem createForNewTransaction(
			com.welrivel.nana.domain.workflow_definition.ProcessPackage processPackage, String userOID)
			throws CannotCreateException;

	/**
	 * The parameter is named cmOID here but processPackageID on the remote method of the same
	 * name.
	 */
	public String findProcessPackageOID(String cmOID) throws NotFoundException;

	public String[] fetchFormOIDs(List processPackages);

	public com.welrivel.nana.domain.workflow_definition.ProcessPackage checkout(String processPackageOID, String userOID)
			throws NotFoundException, ServiceException;

	public void undoCheckout(String processPackageOID, String userOID) throws NotFoundException, ServiceException;

	/**
	 * Takes the package object first and the target OID second, the same order as the remote
	 * update.
	 */
	public void updateForNewTransaction(com.welrivel.nana.domain.workflow_definition.ProcessPackage processPackage,
			String processPackageOID) throws ServiceException, NotFoundException, CannotUpdateException;

	/**
	 * Modify a process package's release information
	 * 
	 * @param processPackageOID
	 *            java.lang.String
	 * @param releasedTime
	 *            java.sql.Timestamp
	 * @param withdrawnTime
	 *            java.sql.Timestamp
	 * @param status
	 *            com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType
	 */
	public void modifyReleasedTime(String processPackageOID, Timestamp releasedTime, Timestamp withdrawnTime,
			PublicationStatusType status) throws NotFoundException, ServiceException;

	/**
	 * @param releaseId
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_definition.ProcessPackage
	 * @exception NotFoundException
	 */
	public ProcessPackage findProcessPackageById(String releaseId) throws NotFoundException;
}
