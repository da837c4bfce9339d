/*
 * Builds client stubs for the two entrance-service ports on top of the Axis client Service. For
 * each port it keeps a mutable endpoint address and the port name it sets on the stubs it creates.
 * A direct port getter turns the stored address into a URL and passes it to the URL-taking
 * factory; the generic getPort lookups dispatch by port local name or by interface.
 * setEndpointAddress routes a port name to the matching address setter. Addresses are read only
 * when a stub is built, so a change affects later stubs only. The locator itself is passed into
 * every stub it creates.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;

public class EntranceServiceLocator extends org.apache.axis.client.Service implements com.welrivel.nana.services.sysintegration.appform.appformService.EntranceService {

    public EntranceServiceLocator() {
    }

    /**
     * The single string becomes the endpoint address of both ports unchanged, while the WSDD port
     * names keep their initial values.
     */
    public EntranceServiceLocator(String pWSDL) {
        EntranceServiceSoap_address = pWSDL;
        EntranceServiceSoap12_address = pWSDL;
    }

    /**
     * Passes the Axis engine configuration to the base Service; both address fields keep their
     * initial values.
     */
    public EntranceServiceLocator(EngineConfiguration config) {
        super(config);
    }

    /**
     * The base Service is given the WSDL location and service name, but the two address fields
     * here are not filled from it.
     */
    public EntranceServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for EntranceServiceSoap
    private String EntranceServiceSoap_address = "";

    public String getEntranceServiceSoapAddress() {
        return EntranceServiceSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String EntranceServiceSoapWSDDServiceName = "EntranceServiceSoap";

    public java.lang.String getEntranceServiceSoapWSDDServiceName() {
        return EntranceServiceSoapWSDDServiceName;
    }

    /**
     * A changed name reaches only stubs created afterwards, because each factory reads it at the
     * moment it builds a stub.
     */
    public void setEntranceServiceSoapWSDDServiceName(java.lang.String name) {
        EntranceServiceSoapWSDDServiceName = name;
    }

    /**
     * An invalid stored address surfaces as a ServiceException wrapping the MalformedURLException.
     * Otherwise the work is delegated to the URL overload, so a null result can come from there.
     */
    public EntranceServiceSoap getEntranceServiceSoap() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(EntranceServiceSoap_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getEntranceServiceSoap(endpoint);
    }

    /**
     * Builds a new stub on every call, bound to the given URL and to this locator, and names it
     * with the current WSDD service name. An AxisFault from the stub constructor is caught and
     * null is returned instead of an exception, so callers have to check for null.
     */
    public EntranceServiceSoap getEntranceServiceSoap(URL portAddress) throws ServiceException {
        try {
            EntranceServiceSoapStub _stub = new EntranceServiceSoapStub(portAddress, this);
            _stub.setPortName(getEntranceServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only the stored address changes; stubs already handed out keep the URL they were built with.
     */
    public void setEntranceServiceSoapEndpointAddress(String address) {
        EntranceServiceSoap_address = address;
    }


    // Use to get a proxy class for EntranceServiceSoap12
    private String EntranceServiceSoap12_address = "";

    public String getEntranceServiceSoap12Address() {
        return EntranceServiceSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String EntranceServiceSoap12WSDDServiceName = "EntranceServiceSoap12";

    public java.lang.String getEntranceServiceSoap12WSDDServiceName() {
        return EntranceServiceSoap12WSDDServiceName;
    }

    public void setEntranceServiceSoap12WSDDServiceName(java.lang.String name) {
        EntranceServiceSoap12WSDDServiceName = name;
    }

    /**
     * Same steps as for the first port, using the second port's address and the URL overload
     * below.
     */
    public EntranceServiceSoap getEntranceServiceSoap12() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(EntranceServiceSoap12_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getEntranceServiceSoap12(endpoint);
    }

    /**
     * Returns an EntranceServiceSoap12Stub typed as EntranceServiceSoap and named with the second
     * port's WSDD name. An AxisFault here also yields null.
     */
    public EntranceServiceSoap getEntranceServiceSoap12(URL portAddress) throws ServiceException {
        try {
            EntranceServiceSoap12Stub _stub = new EntranceServiceSoap12Stub(portAddress, this);
            _stub.setPortName(getEntranceServiceSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setEntranceServiceSoap12EndpointAddress(String address) {
        EntranceServiceSoap12_address = address;
    }


    /**
     * For EntranceServiceSoap or any subinterface, returns a fresh first-port stub at the stored
     * address. Any Throwable inside the try, including a bad address URL, is rethrown wrapped in
     * ServiceException. An interface that matches nothing reaches the final exception, whose
     * message names it.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (EntranceServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                EntranceServiceSoapStub _stub = new EntranceServiceSoapStub(new URL(EntranceServiceSoap_address), this);
                _stub.setPortName(getEntranceServiceSoapWSDDServiceName());
                return _stub;
            }
            if (EntranceServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                EntranceServiceSoap12Stub _stub = new EntranceServiceSoap12Stub(new URL(EntranceServiceSoap12_address), this);
                _stub.setPortName(getEntranceServiceSoap12WSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name turns this into a lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace is ignored. For example, a QName in
        // any namespace with local part EntranceServiceSoap12 selects the second port's getter.
        if ("EntranceServiceSoap".equals(inputPortName)) {
            return getEntranceServiceSoap();
        }
        else if ("EntranceServiceSoap12".equals(inputPortName)) {
            return getEntranceServiceSoap12();
        }
        else  {
            // Any other local name falls back to the interface lookup, and the returned stub is
            // renamed to the full QName that was passed in.
            Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    /**
     * Builds a new QName on each call from the fixed service namespace and the local name
     * EntranceService.
     */
    public QName getServiceName() {
        return new QName("http://www.digiwin.com/erpii/", "EntranceService");
    }

    /**
     * Set of port QNames, built on the first getPorts call and cached afterwards.
     */
    private java.util.HashSet ports = null;

    /**
     * Both QNames share the service namespace and carry the two port local names; every later call
     * iterates the same cached set.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new QName("http://www.digiwin.com/erpii/", "EntranceServiceSoap"));
            ports.add(new QName("http://www.digiwin.com/erpii/", "EntranceServiceSoap12"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

// Exact, case-sensitive match on the port name. Anything else, including null, raises
// ServiceException.
if ("EntranceServiceSoap".equals(portName)) {
            setEntranceServiceSoapEndpointAddress(address);
        }
        else
if ("EntranceServiceSoap12".equals(portName)) {
            setEntranceServiceSoap12EndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Uses only the local part, as getPort does; a null QName throws NullPointerException
        // here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
