/*
 * Implements EMSEntranceServiceSoap by forwarding each operation to a stub obtained from a new
 * EMSEntranceServiceLocator. The stub is created when the proxy is constructed and again before
 * any call while it is still null. _endpoint and the stub's JAX-RPC endpoint address property are
 * kept in step: a caller-supplied value is written onto the stub, and if none is given, the stub's
 * value is copied into _endpoint. initFailure keeps the most recent ServiceException from creation
 * so callers get it as the cause of the RemoteException.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService.ems;

import java.rmi.RemoteException;

public class EMSEntranceServiceSoapProxy implements EMSEntranceServiceSoap {
  /**
   * Either the caller's requested endpoint or, after a successful initialization without one, the
   * address read from the stub.
   */
  private String _endpoint = null;
  private EMSEntranceServiceSoap eMSEntranceServiceSoap = null;
  private javax.xml.rpc.ServiceException initFailure = null;
  
  public EMSEntranceServiceSoapProxy() {
    _initEMSEntranceServiceSoapProxy();
  }
  
  public EMSEntranceServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initEMSEntranceServiceSoapProxy();
  }
  
  /**
   * Each attempt starts from a new locator, so only _endpoint carries a custom address across
   * retries. A null stub leaves _endpoint untouched, and a ServiceException overwrites
   * initFailure.
   */
  private void _initEMSEntranceServiceSoapProxy() {
    try {
      eMSEntranceServiceSoap = (new EMSEntranceServiceLocator()).getEMSEntranceServiceSoap();
      if (eMSEntranceServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)eMSEntranceServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)eMSEntranceServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) { initFailure = serviceException; }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * When no stub exists yet, the value is only remembered; the next initialization sets it on the
   * newly created stub.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (eMSEntranceServiceSoap != null)
      ((javax.xml.rpc.Stub)eMSEntranceServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * May return null when creation fails again; unlike the operations below, it throws nothing.
   */
  public EMSEntranceServiceSoap getEMSEntranceServiceSoap() {
    if (eMSEntranceServiceSoap == null)
      _initEMSEntranceServiceSoapProxy();
    return eMSEntranceServiceSoap;
  }
  
  /**
   * Retries creation once. If the stub is still missing, a RemoteException is raised with
   * initFailure as its cause, which is null when creation returned null without throwing.
   */
  public String getAFCompany() throws RemoteException{
    if (eMSEntranceServiceSoap == null)
      _initEMSEntranceServiceSoapProxy();
    if (eMSEntranceServiceSoap == null)
      throw new RemoteException("EMS entrance service stub could not be created", initFailure);
    return eMSEntranceServiceSoap.getAFCompany();
  }
  
  public String[] getAllTableName() throws RemoteException{
    if (eMSEntranceServiceSoap == null)
      _initEMSEntranceServiceSoapProxy();
    if (eMSEntranceServiceSoap == null)
      throw new RemoteException("EMS entrance service stub could not be created", initFailure);
    return eMSEntranceServiceSoap.getAllTableName();
  }
  
  /**
   * Passes the six arguments to the stub in the same order; like insertEFUrl, it gives no result.
   */
  public void updateEFUrl(String pkey1, String pkey2, String pkey3, String pkey4 , String pkey5 , String pkey6) throws RemoteException{
    if (eMSEntranceServiceSoap == null)
      _initEMSEntranceServiceSoapProxy();
    if (eMSEntranceServiceSoap == null)
      throw new RemoteException("EMS entrance service stub could not be created", initFailure);
    eMSEntranceServiceSoap.updateEFUrl(pkey1, pkey2, pkey3, pkey4, pkey5, pkey6);
  }
  
  public void insertEFUrl(String pkey1, String pkey2, String pkey3, String pkey4 , String pkey5 , String pKey6) throws RemoteException{
    if (eMSEntranceServiceSoap == null)
      _initEMSEntranceServiceSoapProxy();
    if (eMSEntranceServiceSoap == null)
      throw new RemoteException("EMS entrance service stub could not be created", initFailure);
    eMSEntranceServiceSoap.insertEFUrl(pkey1, pkey2, pkey3, pkey4, pkey5,pKey6);
  }
}
