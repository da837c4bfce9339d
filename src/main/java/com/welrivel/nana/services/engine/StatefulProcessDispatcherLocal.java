/*
 * Local view of a stateful session bean that runs processes: it starts a process, completes work
 * steps and work items, reads and fills a process's formal parameters and relevant data, sends
 * mail notices, and reports the current instance's form OIDs. Several methods take no process
 * argument, so they can only act on what this stateful bean holds; keep one reference for the
 * whole sequence of calls. None declares RemoteException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Map;

/**
 * Local interface for Enterprise Bean: StatefulProcessDispatcher
 */
public interface StatefulProcessDispatcherLocal extends javax.ejb.EJBLocalObject {

	/**
	 * Overload taking a process name and an int initalSourceType in place of the applicant OID of
	 * the next overload; both return a WorkItemForPerformDTO.
	 */
	public com.welrivel.nana.data_transfer.WorkItemForPerformDTO invokeProcess(
			String processPackageOID,
			String aProcessName,
			int initalSourceType)
		throws com.welrivel.nana.services.exception.ServiceException;

	public com.welrivel.nana.data_transfer.WorkItemForPerformDTO invokeProcess(
			String aProcessPackageOID,
			String aApplicantOID)
		throws com.welrivel.nana.services.exception.ServiceException;

	public String completeWorkStep(com.welrivel.nana.data_transfer.WorkStepForPerformDTO aWrkStepForPerformDTO, Map aParameterMap)
			throws com.welrivel.nana.services.exception.ServiceException;

	/**
	 * Local counterpart of the four-argument remote completeWorkItem; the overload that also takes
	 * a performer OID is completeWorkItemInner here.
	 */
	public ProcessInstance completeWorkItem(WorkItemForPerformDTO aWrkItemForPerformDTO, String aProcessInstOID, String aEntityMapName, boolean isUpdateParameters)
		throws com.welrivel.nana.services.exception.ServiceException, CannotParserRelationalManException, CannotParserParticipantException;

	public ProcessInstance completeWorkItemInner(WorkItemForPerformDTO aWrkItemForPerformDTO, String aProcessInstOID, String aEntityMapName, boolean isSaveParameter, String aPerformerOID)
		throws com.welrivel.nana.services.exception.ServiceException, CannotParserRelationalManException, CannotParserParticipantException;

	/**
	 * Here aParameterMapName comes last, but it comes before aPerformerOID in the remote
	 * completeWorkItemInnerAct; both are Strings, so swapped arguments still compile.
	 */
	public ProcessInstance completeWorkItemInner(
			WorkItemForPerformDTO aWrkItemForPerformDTO,
			String aProcessInstOID,
			String aEntityMapName,
			boolean isSaveParameter,
			String aPerformerOID,
			String aParameterMapName)
		throws ServiceException, CannotParserRelationalManException, CannotParserParticipantException;

	public java.util.Map getFormalParametersOfProcess()
			throws com.welrivel.nana.services.exception.ServiceException;

	/**
	 * Unlike putRelevantDataValuesOfProcess, this also declares NotFoundException.
	 */
	public void putParameterValuesOfProcess(java.util.Map values)
			throws com.welrivel.nana.services.exception.NotFoundException, com.welrivel.nana.services.exception.ServiceException ;

	public void putRelevantDataValuesOfProcess(java.util.Map values)
			throws com.welrivel.nana.services.exception.ServiceException ;

	public void sendMailNotice()
			throws com.welrivel.nana.services.exception.ServiceException ;

    /**
     * Declares no checked exception, unlike the other no-argument methods here.
     */
    public java.util.Map getCurrentProcessInstanceFormOIDs();

    public java.util.List fetchInvokeParameterList(com.welrivel.nana.data_transfer.WorkStepForPerformDTO aWrkStepForPerformDTO)
    	throws com.welrivel.nana.services.exception.NotFoundException;

}
