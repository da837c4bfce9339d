/*
 * Remote EJB home; create() hands the caller a new CuzProgramDefManager remote reference.
 */
package com.welrivel.nana.services.cuzProgram;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CuzProgramDefManagerHome extends EJBHome {
    public CuzProgramDefManager create() throws CreateException, RemoteException;
}
