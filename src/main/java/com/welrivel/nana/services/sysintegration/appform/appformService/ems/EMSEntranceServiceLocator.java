package com.welrivel.nana.services.sysintegration.appform.appformService.ems;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Axis client service of the EMS entrance service. It keeps the endpoint address of its one port,
 * EMSEntranceServiceSoap, and builds a new stub on every getter call.
 */
public class EMSEntranceServiceLocator extends org.apache.axis.client.Service implements EMSEntranceService {

    private static final long serialVersionUID = 1L;

    // The address is set by the caller (INT_SYS APPFORM_EMS_WSDL_1).
    private String EMSEntranceServiceSoap_address = "";

    private String EMSEntranceServiceSoapWSDDServiceName = "EMSEntranceServiceSoap";

    public EMSEntranceServiceLocator() {
    }

    public String getEMSEntranceServiceSoapAddress() {
        return EMSEntranceServiceSoap_address;
    }

    public String getEMSEntranceServiceSoapWSDDServiceName() {
        return EMSEntranceServiceSoapWSDDServiceName;
    }

    public void setEMSEntranceServiceSoapWSDDServiceName(String pName) {
        EMSEntranceServiceSoapWSDDServiceName = pName;
    }

    /**
     * A malformed address is rethrown as ServiceException.
     */
    public EMSEntranceServiceSoap getEMSEntranceServiceSoap() throws ServiceException {
        URL tEndpoint;
        try {
            tEndpoint = new URL(EMSEntranceServiceSoap_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getEMSEntranceServiceSoap(tEndpoint);
    }

    public EMSEntranceServiceSoap getEMSEntranceServiceSoap(URL pPortAddress) throws ServiceException {
        try {
            EMSEntranceServiceSoapStub tStub = new EMSEntranceServiceSoapStub(pPortAddress, this);
            tStub.setPortName(getEMSEntranceServiceSoapWSDDServiceName());
            return tStub;
        } catch (AxisFault e) {
            throw new ServiceException(e);
        }
    }

    public void setEMSEntranceServiceSoapEndpointAddress(String pAddress) {
        EMSEntranceServiceSoap_address = pAddress;
    }

    public QName getServiceName() {
        return new QName(EMSEntranceServiceSoapStub.NAMESPACE, "EMSEntranceService");
    }
}
