/*
 * Declares the remote interface of a portal web service for token decryption, login validation,
 * role and user lookups, message sending and signature completion. Every call returns a String and
 * can fail with RemoteException.
 */
package com.welrivel.nana.services.sysintegration.portal.util.webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PortalWS extends Remote{
	String decryptionTokenkey(String Nankey,String Meky) throws RemoteException,SystemException;
	String loginValidate(String Temakey) throws RemoteException,SystemException,PortalException;
	String sendMessageToPortal(String aMessage) throws RemoteException,SystemException;
	String getRoles(String token) throws RemoteException,SystemException,PortalException;
	String signatureComplete(String token) throws RemoteException,SystemException;
	String getAllUser(String token) throws RemoteException,SystemException,PortalException;
}
