package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>Title: 由字符串ID获得相关对象的工厂类</p>
 * <p>Description: 获得相关对象的类</p>
 */

public interface AttachmentDTOFactoryHome extends EJBHome{
  /**
   * 创建获得DTO的工厂类
   * @return AttachmentDTOFactory 获得DTO的工厂类
   * @throws CreateException 创建异常
   * @throws RemoteException 创建异常
   */
  public AttachmentDTOFactory create() throws CreateException, RemoteException;
}
