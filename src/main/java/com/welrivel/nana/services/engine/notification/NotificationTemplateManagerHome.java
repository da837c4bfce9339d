/*
 * Remote home for the notification template service; create() can fail with CreateException or
 * RemoteException.
 */
package com.welrivel.nana.services.engine.notification;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NotificationTemplateManagerHome extends EJBHome {

	NotificationTemplateManager create() throws CreateException,
			RemoteException;

}
