package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>Title: 履行工作项目的接口</p>
 * <p>Description: 履行工作项目</p>
 */

public interface PerformWorkItemHandlerHome extends EJBHome {

  /**
   * create方法
   * @throws CreateException CreateException
   * @throws RemoteException RemoteException
   * @return PerformWorkItemHandler 创建成功后的EJBObject对象
   */
  public PerformWorkItemHandler create() throws CreateException, RemoteException;
}
