/*
 * Local EJB home whose create returns a DocManagerLocal; being local, it declares no
 * RemoteException.
 */
package com.welrivel.nana.services.doc_manager;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * <p>Title: 文件操作服务</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）操作服务的接口。</p>
 **/

public interface DocManagerLocalHome extends EJBLocalHome {

    public DocManagerLocal create() throws CreateException;

}
