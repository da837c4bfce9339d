package com.welrivel.nana.services.doc_manager;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * <p>Title: 文档操作服务工厂</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）获得DocManager的LocaL接口的方法。</p>
 *
 */
public interface DocManagerFactoryLocalHome extends EJBLocalHome{
    /**
     * 获得DocManager的本地接口工厂
     * @return 返回文档操作服务
     * @throws CreateException
     */
    public DocManagerFactoryLocal create() throws CreateException, EJBException;

}
