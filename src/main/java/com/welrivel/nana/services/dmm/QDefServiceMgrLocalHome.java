/*
 * Local home whose create() builds the QDefServiceMgrLocal object; DmmServiceLocator invokes that
 * create() by reflection.
 */
package com.welrivel.nana.services.dmm;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface QDefServiceMgrLocalHome extends EJBLocalHome
{
     public QDefServiceMgrLocal create() throws CreateException;
}
