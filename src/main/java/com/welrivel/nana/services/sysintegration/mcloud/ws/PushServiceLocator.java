package com.welrivel.nana.services.sysintegration.mcloud.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Axis client service of the Mcloud push service. It keeps the endpoint address of its one port,
 * PushServiceSoap, and builds a new stub on every getter call.
 */
public class PushServiceLocator extends org.apache.axis.client.Service implements PushService {

    private static final long serialVersionUID = 1L;

    // The address is set by the caller (INT_SYS Mcloud_WSDL).
    private String PushServiceSoap_address = "";

    private String PushServiceSoapWSDDServiceName = "PushServiceSoap";

    public PushServiceLocator() {
    }

    public String getPushServiceSoapAddress() {
        return PushServiceSoap_address;
    }

    public String getPushServiceSoapWSDDServiceName() {
        return PushServiceSoapWSDDServiceName;
    }

    public void setPushServiceSoapWSDDServiceName(String pName) {
        PushServiceSoapWSDDServiceName = pName;
    }

    /**
     * A malformed address is rethrown as ServiceException.
     */
    public PushServiceSoap getPushServiceSoap() throws ServiceException {
        URL tEndpoint;
        try {
            tEndpoint = new URL(PushServiceSoap_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getPushServiceSoap(tEndpoint);
    }

    public PushServiceSoap getPushServiceSoap(URL pPortAddress) throws ServiceException {
        try {
            PushServiceSoapStub tStub = new PushServiceSoapStub(pPortAddress, this);
            tStub.setPortName(getPushServiceSoapWSDDServiceName());
            return tStub;
        } catch (AxisFault e) {
            throw new ServiceException(e);
        }
    }

    public void setPushServiceSoapEndpointAddress(String pAddress) {
        PushServiceSoap_address = pAddress;
    }

    public QName getServiceName() {
        return new QName(PushServiceSoapStub.NAMESPACE, "PushService");
    }
}
