/*
 * Stand-in for outside code that can't be had: the JAX-RPC client generated for the customer's
 * apply-vacation-flow web service, and that service, which can't be had here either. As the
 * service interface says, the port is the service itself; its calls are answered here, from the
 * request, instead of over SOAP. applyVacationFlow(employeeId, leaveType, startDate, endDate,
 * hours, formNo) records the vacation of the form and answers "SUCCESS", or "FAIL: <reason>" when
 * a value is missing or the form is applied already. The applications are kept in memory and
 * cancelled through CancelVacationFlowServiceLocator.
 */
package com.welrivel.nana.services.cust.synnex.vacation;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplyVacationFlowServiceLocator extends org.apache.axis.client.Service implements ApplyVacationFlowService {

    private static final long serialVersionUID = 1L;

    /** the applied vacations: form number -> employee id */
    static final Map<String, String> APPLIED = new ConcurrentHashMap<String, String>();

    private static final String[] PARAMS = { "employeeId", "leaveType", "startDate", "endDate", "hours", "formNo" };

    private String address = "http://localhost/VacationFlow/services/ApplyVacationFlowService";

    public String getApplyVacationFlowServicePortAddress() {
        return address;
    }

    public ApplyVacationFlowService getApplyVacationFlowServicePort() {
        return this;
    }

    public ApplyVacationFlowService getApplyVacationFlowServicePort(URL pPortAddress) {
        address = pPortAddress.toString();
        return this;
    }

    public javax.xml.rpc.Call createCall() {
        return new org.apache.axis.client.Call(this) {
            private static final long serialVersionUID = 1L;

            public Object invoke(Object[] pParams) {
                return applyVacationFlow(pParams);
            }
        };
    }

    static String applyVacationFlow(Object[] pParams) {
        String tMissing = missing(pParams, PARAMS);
        if (tMissing != null) {
            return "FAIL: " + tMissing + " is missing";
        }
        String tFormNo = pParams[5].toString();
        if (APPLIED.putIfAbsent(tFormNo, pParams[0].toString()) != null) {
            return "FAIL: form " + tFormNo + " is applied already";
        }
        return "SUCCESS";
    }

    /**
     * The name of the first parameter that is not given, or null.
     */
    static String missing(Object[] pParams, String[] pNames) {
        for (int i = 0; i < pNames.length; i++) {
            if (pParams == null || i >= pParams.length || pParams[i] == null || pParams[i].toString().trim().isEmpty()) {
                return pNames[i];
            }
        }
        return null;
    }
}
