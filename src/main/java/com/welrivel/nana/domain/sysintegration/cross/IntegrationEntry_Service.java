/*
 * Extends the JAX-RPC Service type with a getter for the port's address string and two port
 * lookups, one with no arguments and one taking a URL, both throwing ServiceException.
 */
package com.welrivel.nana.domain.sysintegration.cross;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * NANA 异系统集成功能的服务接口，用于获取 IntegrationEntry 端口及其地址。
 */
public interface IntegrationEntry_Service extends Service {
    public String getIntegrationEntryAddress();

    public IntegrationEntry_PortType getIntegrationEntry() throws ServiceException;

    public IntegrationEntry_PortType getIntegrationEntry(URL portAddress) throws ServiceException;
}
