package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home; create declares no RemoteException because the call stays inside the container.
 */
public interface ParticipantDefParserLocalHome extends EJBLocalHome{
  /**
   * create方法
   * @throws CreateException CreateException
   * @return ParticipantDefParserLocal 创建成功后的对象
   */
  public ParticipantDefParserLocal create() throws CreateException;
}
