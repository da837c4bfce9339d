/*
 * Remote EJB business interface: one call takes an oid and a form and returns a String, and
 * another updates from a form.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import com.welrivel.nana.domain.dmm.IFormInstance;

import javax.ejb.EJBObject;

public interface CreditCardMemo extends EJBObject 
{
	public String CreditCardMemo(String oid, IFormInstance form) throws java.rmi.RemoteException, Exception;
	
	public void CreditCardMemoUpdate(IFormInstance form) throws java.rmi.RemoteException, Exception;
}
