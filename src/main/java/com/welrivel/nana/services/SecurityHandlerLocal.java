/*
 * Local EJB view that offers only password verification; its exceptions separate a user who cannot
 * be found, a wrong password and other service failures.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;

import javax.ejb.EJBLocalObject;

/**
 * SecurityHandlerLocal
 */
public interface SecurityHandlerLocal extends EJBLocalObject {
    abstract public void verifyPassword(String pUserOid, String pPassword) throws ServiceException,
            NotFoundException, WrongPasswordException;
}
