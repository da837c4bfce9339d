package com.welrivel.nana.services.form;

/**
 * <p>Title: Nana</p>
 * <p>Description: n GATE Project</p>
 */

public interface FormDTOFactoryLocalHome extends javax.ejb.EJBLocalHome
{
  /**
   * Local home. create() yields the FormDTOFactoryLocal interface.
   */
  public FormDTOFactoryLocal create() 
      throws javax.ejb.CreateException;
}
