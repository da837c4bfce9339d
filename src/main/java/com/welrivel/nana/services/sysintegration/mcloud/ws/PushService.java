/*
 * Defines a JAX-RPC service that hands out PushServiceSoap stubs, either for its own configured
 * SOAP address or for a caller-given URL.
 */
package com.welrivel.nana.services.sysintegration.mcloud.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PushService extends Service {

    public String getPushServiceSoapAddress();

    public PushServiceSoap getPushServiceSoap() throws ServiceException;

    public PushServiceSoap getPushServiceSoap(URL portAddress) throws ServiceException;
}
