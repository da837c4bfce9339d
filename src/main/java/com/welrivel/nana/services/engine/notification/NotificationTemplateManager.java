package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * 提供遠端客戶端應用程式存取 Entity Bean 的各種服務
 * 
 */
public interface NotificationTemplateManager extends EJBObject {
	/**
	 * 取出指定的Notification,其值回覆傳遞型NotificationContent DTO
	 * 
	 * @param id
	 *            String
	 * @return NotificationContent
	 * @throws ServiceException
	 * @throws NotFoundException
	 */
	NotificationContent getNotificationContentDTO(String id) throws ServiceException,
			NotFoundException, RemoteException;
	
	/* 更新樣版 */
	void update(NotificationContent notificationContent)
			throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	/* 傳回預設樣版的NotificationContent DTO集合 */
	Collection getDefaultNotificationTemplateDTOs() throws ServiceException,RemoteException;
	
	/**
	 * 新增notification
	 * @param notificationContent
	 * @return String notificationContentId
	 * @throws ServiceException
	 * @throws CannotCreateException
	 * @throws RemoteException
	 */
	String addNotification(NotificationContent notificationContent)throws ServiceException,
    CannotCreateException,RemoteException;
}
