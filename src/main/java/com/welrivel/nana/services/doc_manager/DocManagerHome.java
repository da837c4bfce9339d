/*
 * Remote EJB home whose create hands clients a DocManager remote interface, or fails with
 * CreateException or RemoteException.
 */
package com.welrivel.nana.services.doc_manager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>Title: 文件操作服务</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）操作服务的接口。</p>
 */

public interface DocManagerHome extends EJBHome {

    public DocManager create() throws CreateException, RemoteException;

}
