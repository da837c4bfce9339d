package com.welrivel.nana.services.sysintegration.tiptop.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Service interface of TIPTOPGateWay defined in web service wsdl document
 * <p>Title: TIPTOPGateWay</p>
 */

public interface TIPTOPGateWay extends Service {
  /**
   * Get the address of gate way
   * @return address of gate way
   */
  public String getTIPTOPGateWaySoapAddress();
  /**
   * Get gate way port type with no address specified
   * @return port type object
   * @throws javax.xml.rpc.ServiceException
   */
  public com.welrivel.nana.services.sysintegration.tiptop.ws.TIPTOPGateWaySoap_PortType getTIPTOPGateWaySoap() throws javax.xml.rpc.ServiceException;
  /**
   * Get gate way port type with address specified
   * @param portAddress address
   * @return port type object
   * @throws javax.xml.rpc.ServiceException
   */
  public com.welrivel.nana.services.sysintegration.tiptop.ws.TIPTOPGateWaySoap_PortType getTIPTOPGateWaySoap(URL portAddress) throws javax.xml.rpc.ServiceException;
}
