package com.welrivel.nana.services.form;

/**
 * <p>Title: Nana</p>
 * <p>Description: n GATE Project</p>
 */

public interface FormDTOFactoryHome extends javax.ejb.EJBHome
{
  /**
   * Remote home. create() yields the FormDTOFactory interface.
   */
  public FormDTOFactory create() 
      throws javax.ejb.CreateException, 
             java.rmi.RemoteException;
}
