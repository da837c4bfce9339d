/*
 * Remote EJB interface for checking a portal user's password, returning a boolean or failing with
 * one of the declared service exceptions.
 */
package com.welrivel.nana.services.sysintegration.portal;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface PortalManager extends EJBObject {
    public boolean checkPortalUserPassword(final String pPortalUserName, final String pPassword) throws ServiceException,
            NotFoundException, WrongPasswordException, RemoteException;
}
