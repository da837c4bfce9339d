/*
 * Stand-in for outside code that can't be had: the JAX-RPC client generated for the customer's
 * cancel-vacation-flow web service, and that service. As the service interface says, the port is
 * the service itself; its calls are answered here, from the request, instead of over SOAP.
 * cancelVacationFlow(employeeId, leaveType, formNo) removes the vacation the form applied for
 * through ApplyVacationFlowServiceLocator and answers "SUCCESS", or "FAIL: <reason>" when a value
 * is missing or that employee has no vacation of the form.
 */
package com.welrivel.nana.services.cust.synnex.vacation;

import java.net.URL;

public class CancelVacationFlowServiceLocator extends org.apache.axis.client.Service implements CancelVacationFlowService {

    private static final long serialVersionUID = 1L;

    private static final String[] PARAMS = { "employeeId", "leaveType", "formNo" };

    private String address = "http://localhost/VacationFlow/services/CancelVacationFlowService";

    public String getCancelVacationFlowServicePortAddress() {
        return address;
    }

    public CancelVacationFlowService getCancelVacationFlowServicePort() {
        return this;
    }

    public CancelVacationFlowService getCancelVacationFlowServicePort(URL pPortAddress) {
        address = pPortAddress.toString();
        return this;
    }

    public javax.xml.rpc.Call createCall() {
        return new org.apache.axis.client.Call(this) {
            private static final long serialVersionUID = 1L;

            public Object invoke(Object[] pParams) {
                return cancelVacationFlow(pParams);
            }
        };
    }

    static String cancelVacationFlow(Object[] pParams) {
        String tMissing = ApplyVacationFlowServiceLocator.missing(pParams, PARAMS);
        if (tMissing != null) {
            return "FAIL: " + tMissing + " is missing";
        }
        String tFormNo = pParams[2].toString();
        if (!ApplyVacationFlowServiceLocator.APPLIED.remove(tFormNo, pParams[0].toString())) {
            return "FAIL: employee " + pParams[0] + " has no vacation of form " + tFormNo;
        }
        return "SUCCESS";
    }
}
