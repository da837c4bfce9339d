package com.welrivel.nana.services.sysintegration.portal.portalservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal user web service: the portal failed inside (database, configuration).
 */
public class SystemException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public SystemException() {
    }

    public SystemException(String pMessage) {
        super(pMessage);
    }
}
