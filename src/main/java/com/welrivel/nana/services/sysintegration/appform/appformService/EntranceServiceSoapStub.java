/*
 * Sends two SOAP calls to one endpoint through the inherited DocumentLiteralStub, each taking one
 * string and returning one string. Each public method passes invoke its prebuilt operation
 * description, the namespace, a SOAPAction made by appending the operation name to the namespace,
 * the SOAP version from getSOAPVersion, and its single argument, then casts the reply to String.
 * The operation descriptions are static and shared by every stub instance, so only the endpoint
 * and service differ from one object to the next.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;

import com.welrivel.nana.domain.sysintegration.DocumentLiteralStub;

/**
 * Axis stub of the AppForm port EntranceServiceSoap (SOAP 1.1, document/literal wrapped): invokeSrv
 * and callbackSrv each send the string "xml" and return a string.
 */
public class EntranceServiceSoapStub extends DocumentLiteralStub implements EntranceServiceSoap {

    /** target namespace of EntranceService */
    public static final String NAMESPACE = "http://www.digiwin.com/erpii/";

    /**
     * Built once per class; the single parameter name "xml" is the element the argument is sent
     * under.
     */
    private static final OperationDesc INVOKE = createOperation(NAMESPACE, "invokeSrv", new String[] { "xml" },
            "invokeSrvResult", XMLType.XSD_STRING, String.class);

    private static final OperationDesc CALLBACK = createOperation(NAMESPACE, "callbackSrv", new String[] { "xml" },
            "callbackSrvResult", XMLType.XSD_STRING, String.class);

    public EntranceServiceSoapStub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    /**
     * SOAP version of this port.
     */
    protected SOAPConstants getSOAPVersion() {
        return SOAPConstants.SOAP11_CONSTANTS;
    }

    public String callbackSrv(String pXml) throws RemoteException {
        return (String) invoke(CALLBACK, NAMESPACE, NAMESPACE + "callbackSrv", getSOAPVersion(), new Object[] { pXml });
    }

    public String invokeSrv(String pXml) throws RemoteException {
        return (String) invoke(INVOKE, NAMESPACE, NAMESPACE + "invokeSrv", getSOAPVersion(), new Object[] { pXml });
    }
}
