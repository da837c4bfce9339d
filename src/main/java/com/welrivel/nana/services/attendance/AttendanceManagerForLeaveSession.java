/*
 * Concrete session bean class that the container instantiates. It extends the leave attendance
 * bean and forwards activation, passivation, context setting and removal to the superclass.
 */
package com.welrivel.nana.services.attendance;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;

public class AttendanceManagerForLeaveSession extends AttendanceManagerForLeaveBean implements javax.ejb.SessionBean {
    public AttendanceManagerForLeaveSession(){}
    public void ejbActivate() throws EJBException, java.rmi.RemoteException { super.ejbActivate(); }
    public void ejbPassivate() throws EJBException, java.rmi.RemoteException { super.ejbPassivate(); }
    public void setSessionContext(SessionContext ctx) throws EJBException, java.rmi.RemoteException { super.setSessionContext(ctx); }
    /**
     * Not a SessionBean callback; it does nothing and leaves the context set above in place.
     */
    public void unsetSessionContext(){}
    public void ejbRemove() throws EJBException, java.rmi.RemoteException { super.ejbRemove(); }
}
