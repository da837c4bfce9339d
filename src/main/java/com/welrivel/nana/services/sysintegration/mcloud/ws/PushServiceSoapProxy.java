/*
 * Wraps a PushServiceSoap stub obtained from PushServiceLocator and forwards the three remote
 * calls to it, rebuilding the stub lazily while it is missing. The endpoint string is kept in step
 * with the stub's javax.xml.rpc endpoint property: a given endpoint overrides the stub's,
 * otherwise the stub's default is read back into _endpoint. A creation failure is remembered and
 * attached as the cause of the RemoteException each call throws while no stub exists.
 */
package com.welrivel.nana.services.sysintegration.mcloud.ws;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class PushServiceSoapProxy implements PushServiceSoap {
    private String _endpoint = null;
    private PushServiceSoap pushServiceSoap = null;
    private ServiceException initFailure = null;
    
    public PushServiceSoapProxy() {
        _initPushServiceSoapProxy();
    }
    
    public PushServiceSoapProxy(String endpoint) {
        _endpoint = endpoint;
        _initPushServiceSoapProxy();
    }
    
    /**
     * Runs from both constructors and again before any call while the stub is null; a
     * ServiceException is stored in initFailure instead of thrown, so it does not escape the
     * constructor.
     */
    private void _initPushServiceSoapProxy() {
        try {
            pushServiceSoap = (new PushServiceLocator()).getPushServiceSoap();
            if (pushServiceSoap != null) {
                if (_endpoint != null)
                    ((Stub)pushServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String)((Stub)pushServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
            }
            
        }
        catch (ServiceException serviceException) { initFailure = serviceException; }
    }
    
    public String getEndpoint() {
        return _endpoint;
    }
    
    /**
     * Setting the endpoint before a stub exists only records it; the next lazy init then writes it
     * into the new stub's endpoint property.
     */
    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        if (pushServiceSoap != null)
            ((Stub)pushServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        
    }
    
    public PushServiceSoap getPushServiceSoap() {
        if (pushServiceSoap == null)
            _initPushServiceSoapProxy();
        return pushServiceSoap;
    }
    
    public String registPNDevice(String key, String transData) throws RemoteException{
        if (pushServiceSoap == null)
            _initPushServiceSoapProxy();
        // Second null check because the retry above may fail again; the most recently stored
        // initFailure becomes the cause of the RemoteException.
        if (pushServiceSoap == null)
            throw new RemoteException("Push service stub could not be created", initFailure);
        return pushServiceSoap.registPNDevice(key, transData);
    }
    
    public String pushDevicePMG(String key, String pushMsg) throws RemoteException{
        if (pushServiceSoap == null)
            _initPushServiceSoapProxy();
        if (pushServiceSoap == null)
            throw new RemoteException("Push service stub could not be created", initFailure);
        return pushServiceSoap.pushDevicePMG(key, pushMsg);
    }
    
    public void pushDeviceONEWAYPMG(String key, String pushMsg) throws RemoteException{
        if (pushServiceSoap == null)
            _initPushServiceSoapProxy();
        if (pushServiceSoap == null)
            throw new RemoteException("Push service stub could not be created", initFailure);
        pushServiceSoap.pushDeviceONEWAYPMG(key, pushMsg);
    }
}
