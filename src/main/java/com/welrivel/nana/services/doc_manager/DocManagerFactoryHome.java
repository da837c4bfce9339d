package com.welrivel.nana.services.doc_manager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/**
 * <p>Title: 文档操作服务工厂</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）获得DocManager远程接口的方法。</p>
 *
 */
public interface DocManagerFactoryHome extends EJBHome{
    /**
     * 获得DocManager的远程接口
     * @return 返回文档操作服务
     * @throws RemoteException
     * @throws CreateException
     */
    public DocManagerFactory create() throws CreateException, EJBException,RemoteException;

}
