/*
 * JAX-RPC service interface that supplies PortalWS stubs, either through a no-argument getter or
 * bound to a given port URL.
 */
package com.welrivel.nana.services.sysintegration.portal.util.webservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PortalWSImplService extends Service {

	String getPortalWSImplPortAddress();
	
	PortalWS getPortalWSImplPort() throws ServiceException;
	 
	PortalWS getPortalWSImplPort(URL portAddress) throws ServiceException;
	
}
