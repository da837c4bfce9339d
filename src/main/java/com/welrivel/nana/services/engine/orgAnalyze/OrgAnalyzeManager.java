package com.welrivel.nana.services.engine.orgAnalyze;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote EJB view of the organization consistency check; every call may also fail with
 * RemoteException.
 */
public interface OrgAnalyzeManager extends EJBObject
{

   /**
    * 做組織一致性檢查，包含角色狀態、組織狀態、使用者狀態、關係存在狀態及系統Admin設定等檢查.
    * @throws NotFoundException as its names suggest
    * @throws RemoteException as its names suggest
    * @throws ServiceException as its names suggest
    */
   public void orgAnalyze()
      throws ServiceException, NotFoundException, RemoteException;

}
