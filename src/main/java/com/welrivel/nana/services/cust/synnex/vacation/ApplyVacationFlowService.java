/*
 * JAX-RPC service interface for the apply-vacation flow. It reports the port's endpoint address
 * and returns a port, either at that default address or at a URL the caller supplies.
 */
package com.welrivel.nana.services.cust.synnex.vacation;

import javax.xml.rpc.Service;

public interface ApplyVacationFlowService extends Service{

    public java.lang.String getApplyVacationFlowServicePortAddress();
    
    public com.welrivel.nana.services.cust.synnex.vacation.ApplyVacationFlowService getApplyVacationFlowServicePort() throws javax.xml.rpc.ServiceException;
    
    public com.welrivel.nana.services.cust.synnex.vacation.ApplyVacationFlowService getApplyVacationFlowServicePort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

}
