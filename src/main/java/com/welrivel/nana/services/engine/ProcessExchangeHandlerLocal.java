/*
 * Local counterpart of ProcessExchangeHandler with the same five operations. None of them declares
 * RemoteException; each declares ServiceException next to InvalidXpdlStringException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import javax.ejb.EJBLocalObject;

public interface ProcessExchangeHandlerLocal extends EJBLocalObject
{
    public void importXPDL( String xpdl )
        throws InvalidXpdlStringException, ServiceException;
    public CustomProcessPackage importCustomXPDL( String xpdl )
        throws InvalidXpdlStringException, ServiceException;
    public String exportXPDL( ProcessPackage processPackage )
        throws InvalidXpdlStringException, ServiceException;
    /**
     * The package-id export is the only method here that declares NotFoundException.
     */
    public String exportXPDL( String packageId )
        throws NotFoundException, InvalidXpdlStringException,
               ServiceException;
    public String exportCustomXPDL( IProcessPackage processPackage )
        throws InvalidXpdlStringException, ServiceException;
}
