/*
 * Remote EJB home whose create method returns a FormDataMigrateHandler.
 */
package com.welrivel.nana.services.form;

public interface FormDataMigrateHandlerHome
    extends javax.ejb.EJBHome {

    public abstract FormDataMigrateHandler create() throws
        javax.ejb.CreateException, 
        javax.ejb.EJBException, 
        java.rmi.RemoteException;
}
