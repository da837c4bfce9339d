/*
 * Sends push-notification requests over SOAP 1.1 through the inherited DocumentLiteralStub.
 * registPNDevice and pushDevicePMG go through invoke and return its String reply, while
 * pushDeviceONEWAYPMG goes through invokeOneWay and returns nothing. Each method passes its static
 * operation description, the namespace, a SOAPAction of namespace plus operation name, and its two
 * arguments in the order the operation lists their names.
 */
package com.welrivel.nana.services.sysintegration.mcloud.ws;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;

import com.welrivel.nana.domain.sysintegration.DocumentLiteralStub;

/**
 * Axis stub of the Mcloud push port PushServiceSoap (SOAP 1.1, document/literal wrapped).
 * pushDeviceONEWAYPMG is one-way: the request is sent and no answer is awaited.
 */
public class PushServiceSoapStub extends DocumentLiteralStub implements PushServiceSoap {

    /** target namespace of the push service */
    public static final String NAMESPACE = "http://tempuri.org/";

    private static final OperationDesc REGIST = createOperation(NAMESPACE, "registPNDevice",
            new String[] { "key", "transData" }, "registPNDeviceResult", XMLType.XSD_STRING, String.class);

    private static final OperationDesc PUSH = createOperation(NAMESPACE, "pushDevicePMG",
            new String[] { "key", "pushMsg" }, "pushDevicePMGResult", XMLType.XSD_STRING, String.class);

    /**
     * Declared with no return name, type or class, to match the void pushDeviceONEWAYPMG that
     * sends it through invokeOneWay.
     */
    private static final OperationDesc PUSH_ONE_WAY = createOperation(NAMESPACE, "pushDeviceONEWAYPMG",
            new String[] { "key", "pushMsg" }, null, null, null);

    public PushServiceSoapStub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    public String registPNDevice(String pKey, String pTransData) throws RemoteException {
        return (String) invoke(REGIST, NAMESPACE, NAMESPACE + "registPNDevice", SOAPConstants.SOAP11_CONSTANTS,
                new Object[] { pKey, pTransData });
    }

    public String pushDevicePMG(String pKey, String pPushMsg) throws RemoteException {
        return (String) invoke(PUSH, NAMESPACE, NAMESPACE + "pushDevicePMG", SOAPConstants.SOAP11_CONSTANTS,
                new Object[] { pKey, pPushMsg });
    }

    public void pushDeviceONEWAYPMG(String pKey, String pPushMsg) throws RemoteException {
        invokeOneWay(PUSH_ONE_WAY, NAMESPACE, NAMESPACE + "pushDeviceONEWAYPMG", SOAPConstants.SOAP11_CONSTANTS,
                new Object[] { pKey, pPushMsg });
    }
}
