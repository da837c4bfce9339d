package com.welrivel.nana.services.sysintegration.portal.warroom;

import org.apache.axis.AxisFault;

/**
 * SOAP fault of the VPoint war room web service: its reporting SDK failed (resetUserPassword, maintanance_contract).
 */
public class SDKException extends AxisFault {

    private static final long serialVersionUID = 1L;

    public SDKException() {
    }

    public SDKException(String pMessage) {
        super(pMessage);
    }
}
