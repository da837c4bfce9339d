/*
 * Remote EJB view through which a client submits a whole organization document as one XML string.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface for ImportOrganization.
 */
public interface ImportOrganization extends EJBObject {
  
    /**
     * Returns a raw List, so element types are unchecked.
     */
    public List ImportData(String orgXmlStr) 
        throws
            RemoteException, ServiceException; 
}
