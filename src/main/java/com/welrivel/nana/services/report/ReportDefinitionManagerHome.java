/*
 * Home interface through which clients obtain a remote ReportDefinitionManager by calling
 * create().
 */
package com.welrivel.nana.services.report;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ReportDefinitionManagerHome extends EJBHome
{
    ReportDefinitionManager create()
            throws CreateException, RemoteException;
}
