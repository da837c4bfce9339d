/*
 * Remote home for the CreditCardMemo bean, published under COMP_NAME or JNDI_NAME; each create()
 * call gives the client a remote CreditCardMemo reference.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CreditCardMemoHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/CreditCardMemo";
	public static final String JNDI_NAME = "CreditCardMemo";

	public CreditCardMemo create() throws CreateException, RemoteException;
}
