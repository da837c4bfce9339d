/*
 * Remote EJB home whose create method returns a FormDefinitionManager reference.
 */
package com.welrivel.nana.services.form;

public interface FormDefinitionManagerHome extends javax.ejb.EJBHome
{
    public FormDefinitionManager create()
        throws javax.ejb.CreateException,
               javax.ejb.EJBException,
               java.rmi.RemoteException;
}
