package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForMailDTO;
import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Map;

/**
 * This class is used to get ProcessInstance, WorkItem, WorkStep data transfer
 * object for client.
 */
public interface ProcessInstanceDTOFactory extends javax.ejb.EJBObject {
	/**
	 * Get WorkItem with work step list
	 * 
	 * @param aWorkItemOID
	 *            String
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return WorkItem
	 */
	public WorkItem getWorkItemDTO(String aWorkItemOID) throws NotFoundException, java.rmi.RemoteException;

	/**
	 * Get WorkItem with work step list
	 * 
	 * @param aWorkItemOID
	 *            String
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return WorkItem
	 */
	public WorkItem getWorkItemDTO(String aWorkItemOID, boolean isProcessLogInclude) throws NotFoundException,
			java.rmi.RemoteException;

	/**
	 * Get PerformMode associated WorkItem with data transfer object
	 * 
	 * @param aWorkItemOID
	 *            String
	 * @exception NotFoundException
	 * @return WorkItemForPerformDTO
	 */
	public WorkItemForPerformDTO getWorkItemForPerformDTO(String aWorkItemOID) throws NotFoundException,
			java.rmi.RemoteException;

	/**
	 * Adds the performer's OID to the single-argument lookup. The next overload takes a Locale in
	 * the same position, so the static type of the second argument chooses the overload.
	 */
	public WorkItemForPerformDTO getWorkItemForPerformDTO(String aWorkItemOID, String performerOID)
			throws NotFoundException, java.rmi.RemoteException;

	/**
	 * Locale variant of the lookup. The three-argument form below takes both a performer OID and a
	 * locale. Like the other lookups, it reports absence through NotFoundException.
	 */
	public WorkItemForPerformDTO getWorkItemForPerformDTO(String aWorkItemOID, java.util.Locale inLocale)
			throws NotFoundException, java.rmi.RemoteException;

	/**
	 * @param aWorkItemOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param inLocale
	 *            java.util.Locale
	 * @return com.welrivel.nana.data_transfer.WorkItemForPerformDTO
	 * @exception NotFoundException
	 */
	public WorkItemForPerformDTO getWorkItemForPerformDTO(String aWorkItemOID, String performerOID,
			java.util.Locale inLocale) throws NotFoundException, java.rmi.RemoteException;

	/**
	 * @param aWorkItemOID
	 *            java.lang.String
	 * @param inTemplateName
	 *            java.lang.String
	 * @return com.welrivel.nana.data_transfer.WorkItemForMailDTO
	 * @exception NotFoundException
	 */
	public WorkItemForMailDTO getWorkItemForMailDTO(String aWorkItemOID, String inTemplateName)
			throws NotFoundException, java.rmi.RemoteException;

	/**
	 * Get process instance by serial no
	 * 
	 * @param aSerialNo
	 *            String
	 * @exception NotFoundException
	 * @return ProcessInstance
	 */
	public ProcessInstance getProcessInstanceDTOBySerialNo(String aSerialNo) throws NotFoundException,
			java.rmi.RemoteException;

	/**
	 * Get ProcessInstance and related
	 * 
	 * @param aProcessInstanceOID
	 *            String
	 * @throws NotFoundException
	 * @throws RemoteException
	 * @return ProcessInstance
	 */
	public ProcessInstance getProcessInstanceDTO(String aProcessInstanceOID) throws NotFoundException,
			java.rmi.RemoteException;

	/*
	 * @param aProcessInstanceOID String;
	 * 
	 * @throws ServiceException, RemoteException @return String;
	 */
	public String fetchFullProcInstanceWithOID(String aProcessInstanceOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * Looks up by serial number instead of OID. Like the other fetch* methods, it returns a String
	 * and signals failure with ServiceException, not NotFoundException.
	 */
	public String fetchFullProcInstanceWithSerialNo(String aSerialNo) throws ServiceException, java.rmi.RemoteException;

	/**
	 * Same lookup with an extra isTrace flag. The one-argument overload above gives the caller no
	 * way to set this flag.
	 */
	public String fetchFullProcInstanceWithSerialNo(String aSerialNo, boolean isTrace) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * All four parameters are Strings, so swapping the performer OID, form id, form number or user
	 * id still compiles. Callers have to keep this exact order.
	 */
	public String fetchProcInstances(String aPerformerOID, String aCurrFormId, String aFormNumber, String aUserId)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * Takes the same four String parameters in the same order as fetchProcInstances, so the two
	 * calls are interchangeable at the call site. Only the method name selects closed instances.
	 */
	public String fetchClosedProcInstances(String aPerformerOID, String aCurrFormId, String aFormNumber, String aUserId)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * Identifies the instance by OID. The sibling method below takes a serial number, and since
	 * both are plain Strings, passing the wrong kind of key compiles.
	 */
	public String fetchProcInstanceWithOID(String aProcessInstanceOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * Serial-number counterpart of fetchProcInstanceWithOID. Its result is also a String.
	 */
	public String fetchProcInstanceWithSerialNo(String aSerialNo) throws ServiceException, java.rmi.RemoteException;

	/**
	 * Returns the form instance for a process instance OID. The serial-number variant below is
	 * spelled ProcSerlNo.
	 */
	public String fetchFormInstanceWithProcOID(String aProcessInstanceOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * Serial-number counterpart of fetchFormInstanceWithProcOID.
	 */
	public String fetchFormInstanceWithProcSerlNo(String aSerialNo) throws ServiceException, java.rmi.RemoteException;

	/**
	 * UniFormat variant keyed by process instance OID. Its serial-number counterpart follows,
	 * fetchUniFormatFormInstanceWithProcSerlNo.
	 */
	public String fetchUniFormatFormInstanceWithProcOID(String aProcessInstanceOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * @param aSerialNo
	 *            java.lang.String
	 * @return java.lang.String
	 * @exception ServiceException
	 */
	public String fetchUniFormatFormInstanceWithProcSerlNo(String aSerialNo) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * Get process instance serial number with process instance oid
	 * 
	 * @param aProcessInstanceOID
	 *            String
	 * @exception ServiceException
	 * @return String
	 */
	public String getProcessSN(String aProcessInstanceOID) throws ServiceException, java.rmi.RemoteException;

	/**
	 * Is valid process serial number or not
	 * 
	 * @param aProcessSerialNo
	 *            String
	 * @exception ServiceException
	 * @return boolean
	 */
	public boolean isValidProcessSN(String aProcessSerialNo) throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aProcessInstanceOID
	 *            String
	 * @param aPerformerOID
	 *            String
	 * @throws ServiceException
	 * @throws RemoteException
	 * @return String
	 */
	public String isPerformerOfProcessInstance(String aProcessInstanceOID, String aPerformerOID)
			throws com.welrivel.nana.services.exception.ServiceException, java.rmi.RemoteException;

	/**
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aCurrFormId
	 *            java.lang.String
	 * @param aFormNumber
	 *            java.lang.String
	 * @return java.lang.String
	 * @exception ServiceException
	 */
	public String fetchProcSNMatchCurrtentPerformer(String aPerformerOID, String aCurrFormId, String aFormNumber)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aUserId
	 *            java.lang.String
	 * @return java.lang.String
	 * @exception ServiceException
	 */
	public String fetchCanTraceProcSN(String aPerformerOID, String aUserId) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * The second argument is a user id.
	 */
	public String fetchToDoWorkItem(String aPerformerOID, String aUserId) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * The second argument here is a post OID, not a user id as in fetchToDoWorkItem. Both are
	 * Strings, so passing the wrong one compiles.
	 */
	public String fetchToDoWorkItemWithName(String aPerformerOID, String aPostOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * delete related work items and process instance's attachment
	 * 
	 * @param aOID
	 *            String
	 * @exception ServiceException
	 */
	public void deleteProcessInstance(String aOID) throws ServiceException, java.rmi.RemoteException;

	/**
	 * delete related work items and process instance's attachment according to
	 * serial No.
	 * 
	 * @param aSerialNo
	 *            String
	 * @exception ServiceException
	 */
	public void deleteProcessInstanceBySN(String aSerialNo) throws ServiceException, java.rmi.RemoteException;

	/**
	 * Takes a raw Set of OIDs and returns a raw Map. Unlike deleteProcessInstance and
	 * deleteProcessInstanceBySN, it declares no ServiceException, so besides the returned Map the
	 * caller can only see RemoteException or unchecked exceptions.
	 */
	public java.util.Map deleteProcessInstances(java.util.Set aProcessInstOIDSet) throws java.rmi.RemoteException;

	/**
	 * 
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aFormOID
	 *            java.lang.String
	 * @param newFieldValueMap
	 *            java.util.Map
	 */
	public void updateFormFieldValue(String aPerformerOID, String aProcessInstOID, String aFormOID, Map newFieldValueMap)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aFormOID
	 *            java.lang.String
	 * @param newFieldValueMap
	 *            java.util.Map
	 */
	public void updateFormFieldValueWithProcessInsOID(String aPerformerOID, String aProcessInstOID, String aFormOID,
			Map newFieldValueMap) throws ServiceException, java.rmi.RemoteException;

	/**
	 * Takes the process instance OID first and the performer OID second. updateFormFieldValue uses
	 * the opposite order, and both are Strings, so a swap compiles silently.
	 */
	public void increaseViewTimesOfWorkAssignment(String aProcessInstOID, String aPerformerOID)
			throws NotFoundException, ServiceException, java.rmi.RemoteException;

	/**
	 * @return java.util.List
	 */
	public java.util.List getAllPrsInsLevel() throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param updateLvls
	 *            java.util.Collection
	 */
	public void updatePrsInstLevel(java.util.Collection updateLvls) throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aValue
	 *            int
	 * @return com.welrivel.nana.domain.workflow_engine.PrsInsLvl
	 * @exception ServiceException
	 */
	public PrsInsLvl findLvlByValue(int aValue) throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aPerformerOID
	 *            java.lang.String
	 * @return java.util.Collection
	 */
	public java.util.Collection getProcessInstWorkAssignmentLabels(String aProcessInstOID, String aPerformerOID)
			throws ServiceException, java.rmi.RemoteException;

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
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param aLablesAsString
	 *            java.lang.String
	 */
	public void removeProcessInstLable(String aProcessInstOID, String performerOID, String aLablesAsString)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param performerOID
	 *            java.lang.String
	 * @param aLablesAsString
	 *            java.lang.String
	 */
	public void updateProcessInstLable(String aProcessInstOID, String performerOID, String aLablesAsString)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aLevel
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String updateProcessInstLvl(String aProcessInstOID, String aLevel) throws ServiceException,
			java.rmi.RemoteException;
}
