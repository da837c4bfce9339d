package com.welrivel.nana.services.sysintegration.portal.portalservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal user web service: the portal refused the request.
 */
public class PortalException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public PortalException() {
    }

    public PortalException(String pMessage) {
        super(pMessage);
    }
}
