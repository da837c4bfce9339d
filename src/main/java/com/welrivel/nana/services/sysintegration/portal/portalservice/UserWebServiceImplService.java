package com.welrivel.nana.services.sysintegration.portal.portalservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * JAX-RPC service for the user web service; the URL overload lets callers choose the endpoint
 * address.
 */
public interface UserWebServiceImplService extends Service {
    /*
     * Returns the address of the UserWebServiceImplPort port
     */
    public String getUserWebServiceImplPortAddress();

    /*
     * Returns a port instance of the UserWebServiceImplPort port
     */
    public UserWebService getUserWebServiceImplPort() throws ServiceException;

    /*
     * Returns a port instance of the UserWebServiceImplPort port
     */
    public UserWebService getUserWebServiceImplPort(URL portAddress) throws ServiceException;
}
