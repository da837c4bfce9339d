package com.welrivel.nana.services.sysintegration.portal.portalservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal user web service: the user, found by email address, could not be changed.
 */
public class UserException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public UserException() {
    }

    public UserException(String pMessage) {
        super(pMessage);
    }
}
