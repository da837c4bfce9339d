/*
 * Local home, found under the local COMP_NAME or JNDI_NAME, whose create() returns a
 * CreditCardMemoLocal and throws no RemoteException.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CreditCardMemoLocalHome extends EJBLocalHome 
{
	public static final String COMP_NAME = "java:comp/env/ejb/CreditCardMemoLocal";
	public static final String JNDI_NAME = "CreditCardMemoLocal";

	public CreditCardMemoLocal create() throws CreateException;
}
