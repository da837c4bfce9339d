package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.services.exception.ServiceException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * ProcessEventHandlerLocal.java
 * 
 * Local interface
 * 
 */
public interface ProcessEventHandlerLocal extends EJBLocalObject {
	/**
	 * This call back method handles "completed" event of a activity instance.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exceptipn.
	 * @throws ServiceException
	 *             when service level exception happens.
	 */
	void completed(ProcessEvent pPrecessEvent) throws EJBException,
			ServiceException;

	/**
	 * This call back method handles "invoked" event of a activity instance.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exception.
	 * @throws ServiceException
	 *             when service level exception happens.
	 */
	void invoked(ProcessEvent pPrecessEvent) throws EJBException,
			ServiceException;

	/**
	 * This call back method handles "not invoked" event of a activity instance.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exceptipn.
	 * @throws ServiceException
	 *             when service level exception happens.
	 */
	void notInvoked(ProcessEvent pPrecessEvent) throws EJBException,
			ServiceException;

	/**
	 * This call back method handles "aborted" event of a activity instance.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exceptipn.
	 */
	void aborted(ProcessEvent pPrecessEvent) throws EJBException;

	/**
	 * This call back method handles "terminated" event of a process instance.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @param pCurrentProcessor
	 *            the current processor
	 * @param pOpinion
	 *            the opinion
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exceptipn.
	 */
	void terminated(ProcessEvent pPrecessEvent, IAssignee pCurrentProcessor,
			String pOpinion) throws EJBException;

	/**
	 * This call back method handles "overtime" event of a work assignment.
	 * 
	 * @param pPrecessEvent
	 *            the process event
	 * @throws EJBException
	 *             This exception is thrown by the container to the client.All
	 *             application exceptions are a subclas of this exceptipn.
	 */
	void overtime(ProcessEvent pPrecessEvent) throws EJBException;

}
