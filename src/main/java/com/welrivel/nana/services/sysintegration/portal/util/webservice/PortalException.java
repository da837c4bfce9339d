package com.welrivel.nana.services.sysintegration.portal.util.webservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal login web service (PortalWS): the token or request was refused.
 */
public class PortalException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public PortalException() {
    }

    public PortalException(String pMessage) {
        super(pMessage);
    }
}
