/*
 * Remote EJB business interface: one call takes an oid and a form and returns a String, and two
 * others insert or delete using the same oid and form.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import com.welrivel.nana.domain.dmm.IFormInstance;

import javax.ejb.EJBObject;

public interface PersonnelChanges extends EJBObject 
{
	public String PersonnelChanges(String oid, IFormInstance form) throws java.rmi.RemoteException, Exception;
	
	public void PersonnelChangesInsert(String oid, IFormInstance form) throws java.rmi.RemoteException, Exception;
	
	public void PersonnelChangesDelete(String oid, IFormInstance form) throws java.rmi.RemoteException, Exception;
}
