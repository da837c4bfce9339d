/*
 * Implements EntranceServiceSoap by forwarding to a stub that is created lazily and re-created
 * before any call while it is still missing. The stub comes from a fresh EntranceServiceLocator. A
 * caller-given endpoint is pushed onto the stub as the JAX-RPC endpoint address property; without
 * one, the stub's own address is read back into _endpoint.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.rmi.RemoteException;

public class EntranceServiceSoapProxy implements EntranceServiceSoap {
  private String _endpoint = null;
  private EntranceServiceSoap entranceServiceSoap = null;
  private javax.xml.rpc.ServiceException initFailure = null;
  
  public EntranceServiceSoapProxy() {
    _initEntranceServiceSoapProxy();
  }
  
  public EntranceServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initEntranceServiceSoapProxy();
  }
  
  /**
   * The null check covers the locator returning null when the stub cannot be built. A thrown
   * ServiceException is kept in initFailure instead of escaping.
   */
  private void _initEntranceServiceSoapProxy() {
    try {
      entranceServiceSoap = (new EntranceServiceLocator()).getEntranceServiceSoap();
      if (entranceServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)entranceServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)entranceServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) { initFailure = serviceException; }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Without a stub only the field changes, and the next lazy initialization applies it to the new
   * stub.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (entranceServiceSoap != null)
      ((javax.xml.rpc.Stub)entranceServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public EntranceServiceSoap getEntranceServiceSoap() {
    if (entranceServiceSoap == null)
      _initEntranceServiceSoapProxy();
    return entranceServiceSoap;
  }
  
  /**
   * After one retry of creation, a still-missing stub gives a RemoteException. Its cause is the
   * last recorded ServiceException, or null if creation only ever returned null.
   */
  public String callbackSrv(String pXML) throws RemoteException{
    if (entranceServiceSoap == null)
      _initEntranceServiceSoapProxy();
    if (entranceServiceSoap == null)
      throw new RemoteException("Entrance service stub could not be created", initFailure);
    return entranceServiceSoap.callbackSrv(pXML);
  }
  
  public String invokeSrv(String pXML) throws RemoteException{
    if (entranceServiceSoap == null)
      _initEntranceServiceSoapProxy();
    if (entranceServiceSoap == null)
      throw new RemoteException("Entrance service stub could not be created", initFailure);
    return entranceServiceSoap.invokeSrv(pXML);
  }
  
  
}
