/*
 * Remote view of workflow notifications. It reads one notification as a WorkflowNotification DTO
 * by id, or deletes the pending-work notifications tied to a take-offer id.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.workflow_engine.notification.WorkflowNotification;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * 提供遠端客戶端應用程式存取 Entity Bean 的各種服務
 * 
 */
public interface WfNotificationManager extends EJBObject {
	/**
	 * Returns a DTO rather than the entity. NotFoundException is declared for an id that matches
	 * nothing.
	 */
	WorkflowNotification getWfNotificationDTO(String id)
		throws NotFoundException, ServiceException,RemoteException;
	
	/**
	 * 刪除該轉出過程使用者的轉出的待辦工作通知
	 * @param takeOfferId
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void deleteWfNotification(String takeOfferId)
		throws NotFoundException, ServiceException,RemoteException;
	
}
