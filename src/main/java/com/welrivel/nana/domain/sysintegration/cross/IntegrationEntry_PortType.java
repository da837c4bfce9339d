/*
 * Declares six remote operations that pass plain strings: five take one String argument,
 * getProdList takes none, and each returns a String and may throw RemoteException.
 */
package com.welrivel.nana.domain.sysintegration.cross;

public interface IntegrationEntry_PortType extends java.rmi.Remote {
    public String invokeSrv(String in) throws java.rmi.RemoteException;
    public String regProdAP(String in) throws java.rmi.RemoteException;
    public String regSrv(String in) throws java.rmi.RemoteException;
    public String getProdList() throws java.rmi.RemoteException;
    public String getProd(String in) throws java.rmi.RemoteException;
    public String getSrv(String in) throws java.rmi.RemoteException;
}
