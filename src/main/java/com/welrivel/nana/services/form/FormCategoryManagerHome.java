/*
 * Remote EJB home whose create method returns a FormCategoryManager reference.
 */
package com.welrivel.nana.services.form;

public interface FormCategoryManagerHome extends javax.ejb.EJBHome
{
    public FormCategoryManager create() 
        throws javax.ejb.CreateException, 
               javax.ejb.EJBException, 
               java.rmi.RemoteException;
}
