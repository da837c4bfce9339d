/*
 * Concrete session bean class that the container instantiates. It extends Snsu0013Bean and
 * forwards activation, passivation, context setting and removal to the superclass.
 */
package com.welrivel.nana.services.cust.synnex;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;

public class Snsu0013Session extends Snsu0013Bean implements javax.ejb.SessionBean {
    public Snsu0013Session(){}
    public void ejbActivate() throws EJBException, java.rmi.RemoteException { super.ejbActivate(); }
    public void ejbPassivate() throws EJBException, java.rmi.RemoteException { super.ejbPassivate(); }
    public void setSessionContext(SessionContext ctx) throws EJBException, java.rmi.RemoteException { super.setSessionContext(ctx); }
    /**
     * Not a SessionBean callback; it does nothing and leaves the context in place.
     */
    public void unsetSessionContext(){}
    public void ejbRemove() throws EJBException, java.rmi.RemoteException { super.ejbRemove(); }
}
