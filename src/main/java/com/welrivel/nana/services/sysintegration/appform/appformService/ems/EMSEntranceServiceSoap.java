/*
 * Remote operations of the EMS entrance service: two no-argument queries returning a string and a
 * string array, and two six-string operations with no result.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService.ems;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EMSEntranceServiceSoap extends Remote {
	
    public String getAFCompany()  throws RemoteException;
    
    public String[] getAllTableName() throws RemoteException;
    
    public void updateEFUrl(String pKey1, String pKey2, String pKey3, String pKey4, String pKey5, String pKey6) throws RemoteException;

    public void insertEFUrl(String pKey1, String pKey2, String pKey3, String pKey4, String pKey5, String pKey6) throws RemoteException;
}
