/*
 * JAX-RPC service interface that supplies IVpWebService stubs, either through a no-argument getter
 * or bound to a given port URL.
 */
package com.welrivel.nana.services.sysintegration.portal.warroom;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface VpWebServiceImplService extends Service {

	String getVpWebServiceImplPortAddress();
	
	IVpWebService getVpWebServiceImplPort() throws ServiceException;
	 
	IVpWebService getVpWebServiceImplPort(URL portAddress) throws ServiceException;
	
}
