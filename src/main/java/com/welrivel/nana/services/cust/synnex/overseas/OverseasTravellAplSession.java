/*
 * Container-facing session class for OverseasTravellAplBean; it implements SessionBean and passes
 * each lifecycle callback unchanged to the superclass.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class OverseasTravellAplSession extends OverseasTravellAplBean implements
		SessionBean {
	// Standard ejb calls
	@Override
	public void ejbActivate() throws EJBException, RemoteException {
		super.ejbActivate();
	}

	/**
	 * Called before the container passivates the instance; any preparation of state is left to the
	 * superclass.
	 */
	@Override
	public void ejbPassivate() throws EJBException, RemoteException {
		super.ejbPassivate();
	}

	@Override
	public void setSessionContext(SessionContext ctx)
			throws EJBException, RemoteException {
		super.setSessionContext(ctx);
	}

	/**
	 * Not declared by SessionBean and left empty.
	 */
	public void unsetSessionContext() {
	}

	@Override
	public void ejbRemove() throws EJBException, RemoteException {
		super.ejbRemove();
	}
}
