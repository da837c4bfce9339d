package com.welrivel.nana.services.sysintegration.tiptop.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Axis client service of the TIPTOP gateway (TIPTOPGateWay.asmx). It keeps the endpoint address of
 * its one port, TIPTOPGateWaySoap, and builds a new stub on every getter call.
 */
public class TIPTOPGateWayLocator extends org.apache.axis.client.Service implements TIPTOPGateWay {

    private static final long serialVersionUID = 1L;

    // The address is set by the caller (the TIPTOP server's SOAP address).
    private String TIPTOPGateWaySoap_address = "";

    private String TIPTOPGateWaySoapWSDDServiceName = "TIPTOPGateWaySoap";

    public TIPTOPGateWayLocator() {
    }

    public String getTIPTOPGateWaySoapAddress() {
        return TIPTOPGateWaySoap_address;
    }

    public String getTIPTOPGateWaySoapWSDDServiceName() {
        return TIPTOPGateWaySoapWSDDServiceName;
    }

    public void setTIPTOPGateWaySoapWSDDServiceName(String pName) {
        TIPTOPGateWaySoapWSDDServiceName = pName;
    }

    /**
     * A malformed address is rethrown as ServiceException.
     */
    public TIPTOPGateWaySoap_PortType getTIPTOPGateWaySoap() throws ServiceException {
        URL tEndpoint;
        try {
            tEndpoint = new URL(TIPTOPGateWaySoap_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getTIPTOPGateWaySoap(tEndpoint);
    }

    public TIPTOPGateWaySoap_PortType getTIPTOPGateWaySoap(URL pPortAddress) throws ServiceException {
        try {
            TIPTOPGateWaySoap_BindingStub tStub = new TIPTOPGateWaySoap_BindingStub(pPortAddress, this);
            tStub.setPortName(getTIPTOPGateWaySoapWSDDServiceName());
            return tStub;
        } catch (AxisFault e) {
            throw new ServiceException(e);
        }
    }

    public void setTIPTOPGateWaySoapEndpointAddress(String pAddress) {
        TIPTOPGateWaySoap_address = pAddress;
    }

    public QName getServiceName() {
        return new QName(TIPTOPGateWaySoap_BindingStub.NAMESPACE, "TIPTOPGateWay");
    }
}
