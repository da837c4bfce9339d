/*
 * Wraps ProcessControlBean as the container-visible session bean; activation, passivation, context
 * setting and removal all defer to the superclass versions.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ProcessControlSession extends ProcessControlBean implements SessionBean {
	// Standard ejb calls
	@Override
	public void ejbActivate() throws EJBException, RemoteException {
		super.ejbActivate();
	}

	@Override
	public void ejbPassivate() throws EJBException, RemoteException {
		super.ejbPassivate();
	}

	@Override
	public void setSessionContext(SessionContext ctx)
			throws EJBException, RemoteException {
		// The container sets the context on each instance before it serves business calls; the
		// context is handed to the superclass unchanged.
		super.setSessionContext(ctx);
	}

	public void unsetSessionContext() {
	}

	@Override
	public void ejbRemove() throws EJBException, RemoteException {
		super.ejbRemove();
	}
}
