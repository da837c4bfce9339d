package com.welrivel.nana.services.sysintegration.portal.portalservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal user web service: addUser rejected the screen name.
 */
public class UserScreenNameException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public UserScreenNameException() {
    }

    public UserScreenNameException(String pMessage) {
        super(pMessage);
    }
}
