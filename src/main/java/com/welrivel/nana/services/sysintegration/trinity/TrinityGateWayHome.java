/*
 * Remote home whose no-argument create hands back a TrinityGateWay component from the container.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TrinityGateWayHome  extends EJBHome {
  TrinityGateWay create() throws CreateException, RemoteException;
}
