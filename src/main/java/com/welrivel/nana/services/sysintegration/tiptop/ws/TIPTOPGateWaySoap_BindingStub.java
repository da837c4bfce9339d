/*
 * Sends one XML string to the TIPTOP gateway's only SOAP operation and returns the answer as a
 * String. The operation description is built once, when the class loads. Each call passes it, the
 * namespace-qualified SOAP action and the single argument to the inherited invoke.
 */
package com.welrivel.nana.services.sysintegration.tiptop.ws;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;

import com.welrivel.nana.domain.sysintegration.DocumentLiteralStub;

/**
 * Axis stub of the TIPTOP gateway port TIPTOPGateWaySoap (SOAP 1.1, document/literal wrapped):
 * TIPTOPGateWay(InputXML) returns TIPTOPGateWayResult.
 */
public class TIPTOPGateWaySoap_BindingStub extends DocumentLiteralStub implements TIPTOPGateWaySoap_PortType {

    /** target namespace of the gateway service */
    public static final String NAMESPACE = "http://tempuri.org/";

    private static final OperationDesc _operation = createOperation(NAMESPACE, "TIPTOPGateWay",
            new String[] { "InputXML" }, "TIPTOPGateWayResult", XMLType.XSD_STRING, String.class);

    public TIPTOPGateWaySoap_BindingStub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    public String TIPTOPGateWay(String pInputXML) throws RemoteException {
        // The SOAP action is the namespace with the operation name appended. A result that is not
        // a String fails the cast with ClassCastException.
        return (String) invoke(_operation, NAMESPACE, NAMESPACE + "TIPTOPGateWay", SOAPConstants.SOAP11_CONSTANTS,
                new Object[] { pInputXML });
    }
}
