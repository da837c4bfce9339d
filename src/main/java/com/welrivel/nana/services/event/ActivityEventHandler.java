package com.welrivel.nana.services.event;

import com.welrivel.nana.services.exception.CannotParserResponsibleException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the activity event handler. It exposes only the auto-agent exception handling;
 * overtime and work item distribution are declared on the local interface only.
 */
public interface ActivityEventHandler extends EJBObject
{

   /**
    * 自動代理人功能在timer timeout 時呼叫此 method。
    *
    * @param pEvent ActivityEvent 輸入參數ActivityEvent。
    * @throws RemoteException when Object error.
    * @throws NotFoundException not found.
    * @throws CannotParserResponsibleException when could not parser.
    * @throws ServiceException ServiceException.
    * @see com.welrivel.nana.domain.workflow_engine.notification.provider.AgentSchedulerException
    */
   public void autoAgentExceptionHandle(ActivityEvent pEvent)
      throws RemoteException, NotFoundException, CannotParserResponsibleException, ServiceException;

}
