package com.welrivel.nana.services.sysintegration.tiptop.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Web service interface of TIPTOPGateWay defined in web service wsdl document
 * <p>Title: TIPTOPGateWaySoap_PortType</p>
 */
public interface TIPTOPGateWaySoap_PortType extends Remote {
  /**
   * Web Service operation
   */
  public String TIPTOPGateWay(String InputXML) throws RemoteException;
}
