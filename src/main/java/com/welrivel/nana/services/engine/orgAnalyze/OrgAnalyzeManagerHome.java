package com.welrivel.nana.services.engine.orgAnalyze;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home for OrgAnalyzeManager; clients get a bean instance through create(), not a
 * constructor.
 */
public interface OrgAnalyzeManagerHome extends EJBHome
{
   /**
    * Creates and returns a new OrgAnalyzeManager.
    * @return OrgAnalyzeManager the remote interface of component OrgAnalyzeMgr
    * @throws CreateException as its names suggest
    * @throws RemoteException as its names suggest
    */
   OrgAnalyzeManager create()
      throws CreateException, RemoteException;
}
