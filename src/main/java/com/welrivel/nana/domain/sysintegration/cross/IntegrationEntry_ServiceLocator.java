package com.welrivel.nana.domain.sysintegration.cross;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Axis client service of the Cross integration bus. It keeps the endpoint address of its one port,
 * IntegrationEntry, and builds a new stub on every getter call.
 */
public class IntegrationEntry_ServiceLocator extends org.apache.axis.client.Service implements IntegrationEntry_Service {

    private static final long serialVersionUID = 1L;

    /** name of the only port */
    public static final String PORT_NAME = "IntegrationEntry";

    // The address is set by the caller (INT_SYS CROSS_WSDL).
    private String IntegrationEntry_address = "";

    private String IntegrationEntryWSDDServiceName = PORT_NAME;

    public IntegrationEntry_ServiceLocator() {
    }

    public String getIntegrationEntryAddress() {
        return IntegrationEntry_address;
    }

    public String getIntegrationEntryWSDDServiceName() {
        return IntegrationEntryWSDDServiceName;
    }

    public void setIntegrationEntryWSDDServiceName(String pName) {
        IntegrationEntryWSDDServiceName = pName;
    }

    /**
     * A malformed address is rethrown as ServiceException.
     */
    public IntegrationEntry_PortType getIntegrationEntry() throws ServiceException {
        URL tEndpoint;
        try {
            tEndpoint = new URL(IntegrationEntry_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getIntegrationEntry(tEndpoint);
    }

    public IntegrationEntry_PortType getIntegrationEntry(URL pPortAddress) throws ServiceException {
        try {
            IntegrationEntrySoapBindingStub tStub = new IntegrationEntrySoapBindingStub(pPortAddress, this);
            tStub.setPortName(getIntegrationEntryWSDDServiceName());
            return tStub;
        } catch (AxisFault e) {
            throw new ServiceException(e);
        }
    }

    public void setIntegrationEntryEndpointAddress(String pAddress) {
        IntegrationEntry_address = pAddress;
    }

    public QName getServiceName() {
        return new QName(IntegrationEntrySoapBindingStub.NAMESPACE, "IntegrationEntry");
    }

    /**
     * Sets the endpoint address of the named port; only "IntegrationEntry" is known.
     */
    public void setEndpointAddress(String pPortName, String pAddress) throws ServiceException {
        if (PORT_NAME.equals(pPortName)) {
            setIntegrationEntryEndpointAddress(pAddress);
        } else {
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + pPortName);
        }
    }
}
