/*
 * Concrete session-bean class: it adds the SessionBean contract to PersonnelChangesBean. It passes
 * activate, passivate, set-context and remove callbacks straight to the superclass, and
 * unsetSessionContext does nothing.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class PersonnelChangesSession extends PersonnelChangesBean implements SessionBean {

	public void ejbActivate() throws EJBException, RemoteException {
		super.ejbActivate();
	}

	public void ejbPassivate() throws EJBException, RemoteException {
		super.ejbPassivate();
	}

	public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException {
		super.setSessionContext(ctx);
	}
	
	public void unsetSessionContext() 
	{
	}

	public void ejbRemove() throws EJBException, RemoteException {
		super.ejbRemove();
	}
	
}
