/*
 * JAX-RPC service interface for the cancel-vacation flow. It reports the port's endpoint address
 * and returns a port, either at that default address or at a URL the caller supplies.
 */
package com.welrivel.nana.services.cust.synnex.vacation;

import javax.xml.rpc.Service;

public interface CancelVacationFlowService extends Service{

    public java.lang.String getCancelVacationFlowServicePortAddress();
    
    public com.welrivel.nana.services.cust.synnex.vacation.CancelVacationFlowService getCancelVacationFlowServicePort() throws javax.xml.rpc.ServiceException;
    
    public com.welrivel.nana.services.cust.synnex.vacation.CancelVacationFlowService getCancelVacationFlowServicePort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

}
