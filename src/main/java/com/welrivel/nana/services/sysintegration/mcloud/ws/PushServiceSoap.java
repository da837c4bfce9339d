/*
 * Declares three remote operations, each taking a key and a string payload; two return a string
 * reply and pushDeviceONEWAYPMG returns nothing.
 */
package com.welrivel.nana.services.sysintegration.mcloud.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PushServiceSoap extends Remote {
    public String registPNDevice(String key, String transData) throws RemoteException;
    public String pushDevicePMG(String key, String pushMsg) throws RemoteException;
    public void pushDeviceONEWAYPMG(String key, String pushMsg) throws RemoteException;
}
