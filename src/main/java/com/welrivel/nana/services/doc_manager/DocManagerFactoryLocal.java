package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import javax.ejb.EJBLocalObject;

/**
 * <p>Title: 文档操作服务工厂</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）获得DocManager远程接口的方法。</p>
 *
 */
public interface DocManagerFactoryLocal extends EJBLocalObject{
    /**
     * 获得默认文档服务器下的DocManager的远程接口
     * @return 默认文档服务器下的文档操作服务
     * @throws NotFoundException 没有找到文件服务器信息
     * @throws ServiceException 服务异常
     */
    public DocManager getDefaultDocManager()throws NotFoundException,ServiceException;

    /**
     * 获得指定文档服务器的DocManager的远程接口
     * @param currentDoc 要获得文档服务的文档服务器
     * @return 返回docServer的文档服务DocManager
     * @throws ServiceException 服务异常
     */
    public DocManager getDocManager(DocServer currentDoc) throws ServiceException;


    /**
     * 获得指定文档服务器的DocManagerLocal的接口
     * @param server 指定的文档服务器
     * @return 返回docServer的文档服务DocManagerLocal
     * @throws ServiceException 服务异常
     */
    public DocManagerLocal getDocManagerLocal(DocServer server)throws ServiceException;

    /**
     * Local counterpart of DocManagerFactory.getDefaultDocServer. As an EJBLocalObject method it
     * declares no RemoteException, only NotFoundException and ServiceException.
     */
    public DocServer getDefaultDocServer() throws NotFoundException,ServiceException;
}
