package com.welrivel.nana.services.engine;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

/**
 * Local view of ProcessInstanceDTOFactory. It carries a subset of the remote methods without
 * RemoteException. The lookup methods declare NotFoundException, and the delete and label methods
 * declare ServiceException. Under EJB rules, a local interface is reachable only from callers in
 * the same application server.
 */
public interface ProcessInstanceDTOFactoryLocal extends javax.ejb.EJBLocalObject {
	/**
	 * 
	 * @param aPerformerOID
	 *            java.lang.String
	 * @exception NotFoundException
	 */
	public com.welrivel.nana.domain.workflow_engine.WorkItem getWorkItemDTO(String aPerformerOID) throws NotFoundException;

	/**
	 * 
	 * @param aWorkItemOId
	 *            java.lang.String
	 * @exception NotFoundException
	 */
	public com.welrivel.nana.data_transfer.WorkItemForPerformDTO getWorkItemForPerformDTO(String aWorkItemOId)
			throws NotFoundException;

	/**
	 * Get process instance by OID with process instance data transfer object
	 * 
	 * @param aOID
	 *            String
	 * @exception NotFoundException
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance getProcessInstanceDTO(String aOID)
			throws NotFoundException;

	/**
	 * Get process instance by serial no
	 * 
	 * @param aSerialNo
	 *            String
	 * @exception NotFoundException
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance getProcessInstanceDTOBySerialNo(String aSerialNo)
			throws NotFoundException;

	/**
	 * delete related work items and process instance's attachment
	 * 
	 * @param aOID
	 *            String
	 * @exception ServiceException
	 */
	public void deleteProcessInstance(String aOID) throws ServiceException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aPerformerOID
	 *            java.lang.String
	 * @return java.util.Collection
	 */
	public java.util.Collection getProcessInstWorkAssignmentLabels(String aProcessInstOID, String aPerformerOID)
			throws ServiceException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param aLablesAsString
	 *            java.lang.String
	 * @return java.util.Map
	 */
	public java.util.Map addProcessInstLable(String aProcessInstOID, String performerOID, String aLablesAsString)
			throws ServiceException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param aLablesAsString
	 *            java.lang.String
	 */
	public void removeProcessInstLable(String aProcessInstOID, String performerOID, String aLablesAsString)
			throws ServiceException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param aLablesAsString
	 *            java.lang.String
	 */
	public void updateProcessInstLable(String aProcessInstOID, String performerOID, String aLablesAsString)
			throws ServiceException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aLevel
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String updateProcessInstLvl(String aProcessInstOID, String aLevel) throws ServiceException;
}
