/*
 * Remote EJB interface that takes a form instance to insert or update a flow event; both methods
 * may throw any Exception.
 */
package com.welrivel.nana.services.sysintegration.portal;

import com.welrivel.nana.domain.dmm.IFormInstance;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface WarRoomManager extends EJBObject {
    public void insertFlowEvent(final IFormInstance fi) throws Exception, RemoteException;

    public void updateFlowEvent(final IFormInstance fi) throws Exception, RemoteException;
}
