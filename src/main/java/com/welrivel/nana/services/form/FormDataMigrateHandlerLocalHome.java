/*
 * Local EJB home whose create method returns a FormDataMigrateHandlerLocal.
 */
package com.welrivel.nana.services.form;

public interface FormDataMigrateHandlerLocalHome
    extends javax.ejb.EJBLocalHome {

    public abstract FormDataMigrateHandlerLocal create() throws
        javax.ejb.CreateException, 
        javax.ejb.EJBException;
}
