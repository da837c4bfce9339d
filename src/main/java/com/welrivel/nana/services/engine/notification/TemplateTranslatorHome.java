/*
 * Remote home whose create() returns a TemplateTranslator reference, failing with CreateException
 * or RemoteException.
 */
package com.welrivel.nana.services.engine.notification;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TemplateTranslatorHome extends EJBHome {

	TemplateTranslator create() throws CreateException,
			RemoteException;

}
