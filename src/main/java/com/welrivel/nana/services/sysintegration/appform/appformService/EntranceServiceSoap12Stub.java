package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.soap.SOAPConstants;

/**
 * Axis stub of the AppForm port EntranceServiceSoap12: the operations of EntranceServiceSoapStub
 * sent as SOAP 1.2.
 */
public class EntranceServiceSoap12Stub extends EntranceServiceSoapStub {

    public EntranceServiceSoap12Stub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    protected SOAPConstants getSOAPVersion() {
        return SOAPConstants.SOAP12_CONSTANTS;
    }
}
