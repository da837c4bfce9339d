/*
 * Builds one Axis operation description per name in OPERATIONS when the class loads, and each
 * public method sends its arguments through the shared call helper, passing that operation's
 * index. The index each method passes must match the position of its name in OPERATIONS. If the
 * array is reordered without changing those indices, calls go to the wrong remote operation.
 */
package com.welrivel.nana.domain.sysintegration.cross;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;

import com.welrivel.nana.domain.sysintegration.DocumentLiteralStub;

/**
 * Axis stub of the Cross IntegrationEntry port (SOAP 1.1, document/literal wrapped). Every
 * operation takes the string parameter "in" (getProdList none) and returns a string.
 */
public class IntegrationEntrySoapBindingStub extends DocumentLiteralStub implements IntegrationEntry_PortType {

    /** target namespace of the IntegrationEntry service */
    public static final String NAMESPACE = "http://entry.cross.digiwin.com";

    /**
     * The position of each name is the index its matching public method passes to call; for
     * example, getProd is 4 and getProdList is 3.
     */
    private static final String[] OPERATIONS = { "invokeSrv", "regProdAP", "regSrv", "getProdList", "getProd", "getSrv" };

    private static final OperationDesc[] _operations = new OperationDesc[OPERATIONS.length];

    static {
        for (int i = 0; i < OPERATIONS.length; i++) {
            String[] tParams = "getProdList".equals(OPERATIONS[i]) ? new String[0] : new String[] { "in" };
            // Each reply element is named after its operation with "Return" appended, for example
            // "regSrvReturn", and is typed as an XML Schema string.
            _operations[i] = createOperation(NAMESPACE, OPERATIONS[i], tParams, OPERATIONS[i] + "Return",
                    XMLType.XSD_STRING, String.class);
        }
    }

    public IntegrationEntrySoapBindingStub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    private String call(int pIndex, Object[] pArgs) throws RemoteException {
        // The reply is cast to String because every operation was described with a string return
        // type.
        return (String) invoke(_operations[pIndex], NAMESPACE, "", SOAPConstants.SOAP11_CONSTANTS, pArgs);
    }

    public String invokeSrv(String pIn) throws RemoteException {
        return call(0, new Object[] { pIn });
    }

    public String regProdAP(String pIn) throws RemoteException {
        return call(1, new Object[] { pIn });
    }

    public String regSrv(String pIn) throws RemoteException {
        return call(2, new Object[] { pIn });
    }

    public String getProdList() throws RemoteException {
        return call(3, new Object[0]);
    }

    public String getProd(String pIn) throws RemoteException {
        return call(4, new Object[] { pIn });
    }

    public String getSrv(String pIn) throws RemoteException {
        return call(5, new Object[] { pIn });
    }
}
