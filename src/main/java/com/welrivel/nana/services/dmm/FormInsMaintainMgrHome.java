/*
 * Home interface for FormInsMaintainMgr; clients call its no-argument create() to obtain a remote
 * session reference.
 */
package com.welrivel.nana.services.dmm;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/*
 * This is home interface for FormInsMaintainMgr. 
 */
public interface FormInsMaintainMgrHome extends EJBHome
{
    public FormInsMaintainMgr create() throws CreateException, EJBException, 
    java.rmi.RemoteException;
}
