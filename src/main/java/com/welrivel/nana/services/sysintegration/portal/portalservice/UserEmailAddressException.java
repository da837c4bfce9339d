package com.welrivel.nana.services.sysintegration.portal.portalservice;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the portal user web service: addUser rejected the email address.
 */
public class UserEmailAddressException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public UserEmailAddressException() {
    }

    public UserEmailAddressException(String pMessage) {
        super(pMessage);
    }
}
