package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <p>Title: 文档操作服务工厂</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）获得DocManager远程接口的方法。</p>
 *
 */
public interface DocManagerFactory extends EJBObject{
    /**
     * 获得默认系统服务器下的DocManager的远程接口
     * @return 默认文档服务器下的文档操作服务
     * @throws RemoteException 分布式异常
     * @throws NotFoundException 没有找到文档服务器信息
     */
    public DocManager getSysDefaultDocManager() throws RemoteException, NotFoundException,ServiceException;


    /**
     * 获得默认文档服务器下的DocManager的远程接口
     * @return 默认文档服务器下的文档操作服务
     * @throws RemoteException 分布式异常
     * @throws NotFoundException 没有找到文档服务器信息
     */
    public DocManager getDefaultDocManager() throws RemoteException, NotFoundException,ServiceException;

    /**
     * 获得指定文档服务器的DocManager的远程接口
     * @param currentDoc 要获得文档服务的文档服务器
     * @return 返回docServer的文档服务DocManager
     * @throws RemoteException 分布式异常
     */
    public DocManager getDocManager(DocServer currentDoc) throws
            RemoteException,ServiceException;

    /**
     * 获得默认的文档服务器
     *
     * @return DocSever 文档服务器对象
     * @throws NotFoundException
     */
    public DocServer getDefaultDocServer() throws RemoteException, NotFoundException,ServiceException;

}
