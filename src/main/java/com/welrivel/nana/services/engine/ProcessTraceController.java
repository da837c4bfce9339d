package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.ServiceException;

/**
 * Provides methods to trace a process instance and retrieve its process
 * instance data transfer object.
 */
public interface ProcessTraceController extends javax.ejb.EJBObject {
	/**
	 * 
	 * @param oid
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance traceProcess(String oid) throws java.rmi.RemoteException,
			javax.ejb.EJBException;

	/**
	 * 
	 * @param processInstanceOID
	 *            java.lang.String
	 */
	public void tracerBypassActivity(String processInstanceOID) throws java.rmi.RemoteException, ServiceException;

	/**
	 * Trace a process instance by form OID
	 * 
	 * @param aFormOID
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 */
	public ProcessInstance traceProcessInstanceByForm(String aFormOID) throws ServiceException,
			java.rmi.RemoteException;

	/**
	 * 
	 * @param aSerialNumber
	 *            java.lang.String
	 * @return com.welrivel.nana.domain.workflow_engine.ProcessInstance
	 */
	public com.welrivel.nana.domain.workflow_engine.ProcessInstance traceProcessBySerialNumber(String aSerialNumber)
			throws java.rmi.RemoteException, javax.ejb.EJBException;
}
