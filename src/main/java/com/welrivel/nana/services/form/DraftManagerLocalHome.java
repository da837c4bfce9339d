/*
 * Local EJB home whose create method returns a DraftManagerLocal.
 */
package com.welrivel.nana.services.form;

public interface DraftManagerLocalHome extends javax.ejb.EJBLocalHome
{
  public DraftManagerLocal create() throws javax.ejb.CreateException;
}
