/*
 * Remote EJB interface with two createFormToTP overloads, taking orgId or loginFileName with
 * pFormId, each returning a String.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface TiptopManagerForStaffAttendance extends EJBObject {

    public String createFormToTP(String orgId) throws Exception, RemoteException;

    public String createFormToTP(String loginFileName, String pFormId) throws Exception, RemoteException;
    
}
