package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>Title: 参与者定义分析远程接口</p>
 * <p>Description: 在引擎内外分析参与者中的角色、组织、职务等定义</p>
 */

public interface ParticipantDefParserHome extends EJBHome {
  /**
   * create方法
   * @throws CreateException CreateException
   * @throws RemoteException RemoteException
   * @return ParticipantDefParser 创建成功后的EJBObject对象
   */
  public ParticipantDefParser create() throws CreateException, RemoteException;
}
