/*
 * Concrete session bean class for CallFIS that puts the SessionBean lifecycle on top of
 * CallFISBean; each container callback passes straight to the superclass, so changes to lifecycle
 * behaviour belong there.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class CallFISSession extends CallFISBean implements SessionBean {
  // Standard ejb calls
  @Override
  public void ejbActivate() throws EJBException, RemoteException{
    super.ejbActivate();
  }

  @Override
  public void ejbPassivate() throws EJBException, RemoteException{
    super.ejbPassivate();
  }

  @Override
  public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException{
    super.setSessionContext(ctx);
  }

  /**
   * No SessionBean callback has this name, so it is not part of the container contract; it is an
   * empty no-op.
   */
  public void unsetSessionContext() { }

  @Override
  public void ejbRemove() throws EJBException, RemoteException{
    super.ejbRemove();
  }
}
