package com.welrivel.nana.services.sysintegration.portal.util.webservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal login web service (PortalWS): the portal failed inside.
 */
public class SystemException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public SystemException() {
    }

    public SystemException(String pMessage) {
        super(pMessage);
    }
}
