/*
 * Remote EJB interface that converts process packages to and from XPDL strings. Both import
 * methods take an XPDL string. The three export methods each return one, starting from a
 * ProcessPackage, a package id or an IProcessPackage. InvalidXpdlStringException is declared on
 * every method.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

public interface ProcessExchangeHandler extends EJBObject
{
    /**
     * Returns nothing, while importCustomXPDL returns a CustomProcessPackage. Both import methods
     * also list EJBException.
     */
    public void importXPDL( String xpdl )
        throws RemoteException, InvalidXpdlStringException,
               EJBException;
    public CustomProcessPackage importCustomXPDL( String xpdl )
        throws RemoteException, InvalidXpdlStringException,
               EJBException;
    public String exportXPDL( ProcessPackage processPackage )
        throws RemoteException, InvalidXpdlStringException;
    public String exportXPDL( String packageId )
        throws RemoteException, NotFoundException,
               InvalidXpdlStringException;
    public String exportCustomXPDL( IProcessPackage processPackage )
        throws RemoteException, InvalidXpdlStringException;
}
