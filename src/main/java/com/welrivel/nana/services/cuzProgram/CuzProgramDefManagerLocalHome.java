/*
 * Local EJB home; create() returns a CuzProgramDefManagerLocal and throws no RemoteException.
 */
package com.welrivel.nana.services.cuzProgram;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CuzProgramDefManagerLocalHome extends EJBLocalHome{

    public CuzProgramDefManagerLocal create() throws CreateException;
}
