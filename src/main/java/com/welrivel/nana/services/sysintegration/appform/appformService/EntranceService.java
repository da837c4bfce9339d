/*
 * Declares a JAX-RPC service with two ports. Each port has a getter for its stored address and two
 * factories for EntranceServiceSoap stubs: one at that address and one at a caller-given URL.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface EntranceService extends Service {

    public String getEntranceServiceSoapAddress();

    public EntranceServiceSoap getEntranceServiceSoap() throws ServiceException;

    public EntranceServiceSoap getEntranceServiceSoap(URL portAddress) throws ServiceException;

    public String getEntranceServiceSoap12Address();

    public EntranceServiceSoap getEntranceServiceSoap12() throws ServiceException;

    public EntranceServiceSoap getEntranceServiceSoap12(URL portAddress) throws ServiceException;
}
