/*
 * Remote operations of the entrance service; each takes one string and returns a string.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EntranceServiceSoap extends Remote {

    public String callbackSrv(String xml) throws RemoteException;

    public String invokeSrv(String xml) throws RemoteException;
}
