/*
 * Remote home whose no-argument create hands back a TrinityManager component from the container.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TrinityManagerHome extends EJBHome {
  TrinityManager create() throws CreateException, RemoteException;
}
