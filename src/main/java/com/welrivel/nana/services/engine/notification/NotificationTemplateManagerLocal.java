/*
 * Local view of the notification template service that looks up a default template by content type
 * and locale.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Locale;

import javax.ejb.EJBLocalObject;

/**
 * 提供本地端應用程式存取 Entity Bean 的各種服務
 * 
 */
public interface NotificationTemplateManagerLocal extends EJBLocalObject {
	
	/**
	 * Picks the default template for one content type in the given locale. NotFoundException is
	 * declared for the case where nothing is found.
	 */
	NotificationContent getDefaultNotificationContentDTO(
			NotificationContentType contentType, Locale locale) 
			throws ServiceException, NotFoundException;
}
