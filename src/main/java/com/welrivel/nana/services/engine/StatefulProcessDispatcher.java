package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Several methods here take no identifying argument: sendMailNotice, deleteDraft,
 * getCurrentCustomProcessPackage, getFormalParametersOfProcess, putParameterValuesOfProcess and
 * putRelevantDataValuesOfProcess. What they act on therefore comes from the bean instance, not
 * from the call. The order of calls on one reference matters.
 */
public interface StatefulProcessDispatcher extends javax.ejb.EJBObject {
	/**
	 * 
	 * @param aProcessPackageOID
	 *            java.lang.String
	 * @param aApplicantOID
	 *            java.lang.String
	 * @return com.welrivel.nana.data_transfer.WorkItemForPerformDTO
	 * @throws ServiceException
	 * @throws java.rmi.RemoteException
	 */
	public WorkItemForPerformDTO invokeProcess(String aProcessPackageOID, String aApplicantOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * 
	 * @param aWrkStepForPerformDTO
	 *            com.welrivel.nana.data_transfer.WorkStepForPerformDTO
	 * @param aParameterMap
	 *            java.util.Map
	 * @return java.lang.String
	 * @throws ServiceException
	 */
	public String completeWorkStep(WorkStepForPerformDTO aWrkStepForPerformDTO, Map aParameterMap)
			throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aWrkItemForPerformDTO
	 *            com.welrivel.nana.data_transfer.WorkItemForPerformDTO
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aEntityMapName
	 *            java.lang.String
	 * @param isUpdateParameters
	 *            boolean
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 * @throws ServiceException
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance completeWorkItem(
			WorkItemForPerformDTO aWrkItemForPerformDTO, String aProcessInstOID, String aEntityMapName,
			boolean isUpdateParameters) throws ServiceException, java.rmi.RemoteException,
			CannotParserRelationalManException, CannotParserParticipantException;

	/**
	 * 
	 * @param aPerformerOID
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 * @throws java.rmi.RemoteException
	 * @throws ServiceException
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance completeWorkItem(
			WorkItemForPerformDTO aWrkItemForPerformDTO, String aProcessInstOID, String aEntityMapName,
			boolean aUpdateParamsOrRelevDat, String aPerformerOID) throws ServiceException,
			CannotParserRelationalManException, CannotParserParticipantException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aWrkItemForPerformDTO
	 *            com.welrivel.nana.data_transfer.WorkItemForPerformDTO
	 * @param aProcessInstOID
	 *            java.lang.String
	 * @param aEntityMapName
	 *            java.lang.String
	 * @param isSaveParameter
	 *            boolean
	 * @param aParameterMapName
	 *            java.lang.String
	 * @param aPerformerOID
	 *            java.lang.String
	 * @param aIsAMandatoryParameter
	 *            java.util.Map
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 * @throws ServiceException
	 * @throws java.rmi.RemoteException
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 */
	public ProcessInstance completeWorkItemInnerAct(WorkItemForPerformDTO aWrkItemForPerformDTO, String aProcessInstOID,
			String aEntityMapName, boolean isSaveParameter, String aParameterMapName, String aPerformerOID,
			Map aIsAMandatoryParameter) throws ServiceException, CannotParserRelationalManException,
			CannotParserParticipantException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aWrkStepForPerformDTO
	 *            com.welrivel.nana.data_transfer.WorkStepForPerformDTO
	 * @return java.util.List
	 * @throws NotFoundException
	 */
	public List fetchInvokeParameterList(WorkStepForPerformDTO aWrkStepForPerformDTO) throws NotFoundException,
			java.rmi.RemoteException;

	/**
	 * Takes no argument, so what it notifies about is decided by the bean, not the caller.
	 */
	public void sendMailNotice() throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param aOID
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_definition.ApplicationDefinition
	 * @throws NotFoundException
	 */
	public ApplicationDefinition getApplicationDefinitionDTO(String aOID) throws NotFoundException,
			java.rmi.RemoteException;

	/**
	 * 
	 * @param activities
	 *            java.util.List
	 */
	public void addCustomActivity(List activities) throws java.rmi.RemoteException;

	/**
	 * 
	 * @return com.welrivel.nana.domain.workflow_definition.CustomProcessPackage
	 */
	public CustomProcessPackage getCurrentCustomProcessPackage() throws java.rmi.RemoteException;

	/**
	 * 
	 * @return java.util.Map
	 */
	public Map getFormalParametersOfProcess() throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param values
	 *            java.util.Map
	 */
	public void putParameterValuesOfProcess(Map values) throws NotFoundException, ServiceException,
			java.rmi.RemoteException;

	/**
	 * 
	 * @param values
	 *            java.util.Map
	 */
	public void putRelevantDataValuesOfProcess(Map values) throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param activities
	 *            java.util.List
	 */
	public void addCustomParallelAndSerialActivity(List activities) throws ServiceException, java.rmi.RemoteException;

	/**
	 * 
	 * @param draft
	 *            com.welrivel.nana.domain.form.Draft
	 * @param requester
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String saveDraft(com.welrivel.nana.domain.form.Draft draft, String requester) throws NotFoundException,
			ServiceException, java.rmi.RemoteException;

	/**
	 * Takes no argument, so the bean decides which draft is deleted. It may fail with
	 * NotFoundException, ServiceException or CannotDeleteException.
	 */
	public void deleteDraft() throws NotFoundException, ServiceException, CannotDeleteException,
			java.rmi.RemoteException;

	/**
	 * Has the same parameter list as invokeProcess, so only the method name selects starting from
	 * a draft.
	 */
	public WorkItemForPerformDTO invokeProcessFromDraft(String aProcessPackageOID, String aApplicantOID)
			throws ServiceException, NotFoundException, java.rmi.RemoteException;

	/**
	 * No other method on this interface takes a Locale. This is the only way the caller supplies
	 * one.
	 */
	public void setLocale(Locale aLocale) throws java.rmi.RemoteException;
}
