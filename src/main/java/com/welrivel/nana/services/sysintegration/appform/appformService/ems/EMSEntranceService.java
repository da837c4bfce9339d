/*
 * JAX-RPC service with one port: a getter for its stored address and factories for
 * EMSEntranceServiceSoap stubs at that address or at a given URL.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService.ems;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface EMSEntranceService extends Service {

    public String getEMSEntranceServiceSoapAddress();

    public EMSEntranceServiceSoap getEMSEntranceServiceSoap() throws ServiceException;

    public EMSEntranceServiceSoap getEMSEntranceServiceSoap(URL portAddress) throws ServiceException;
}
