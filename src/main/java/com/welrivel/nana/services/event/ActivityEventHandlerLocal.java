package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.form.ParticipantDefineType;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.exception.CannotParserResponsibleException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * ActivityInstance 事件的本地處理介面。
 */

public interface ActivityEventHandlerLocal extends EJBLocalObject
{

   /**
    * 進行自動代理人例外狀況處理作業排程作業。
    *
    * @param pEvent 輸入參數
    *
    * @throws NotFoundException not found.
    * @throws ServiceException ServiceException.
    * @throws CannotParserResponsibleException when could not parser.
    *
    * @see com.welrivel.nana.domain.workflow_engine.notification.provider.AgentSchedulerException
    */
   public void autoAgentExceptionHandle(ActivityEvent pEvent)
      throws NotFoundException, ServiceException, CannotParserResponsibleException;

   /**
    * 活動逾時處理。
    *
    * @param pEvent ActivityEvent
    * @throws EJBException when an error occurs.
    */
   public void overtime(ActivityEvent pEvent) throws EJBException;


   /**
    * 活動逾時處理，並帶入表單參數。
    *
    * @param pEvent ActivityEvent
    * @param pFormParam Map
    * @throws EJBException when an error occurs.
    */
   public void overtime(ActivityEvent pEvent, Map pFormParam) throws EJBException;


   /**
    * 當事件發生時，將系統事件發送給工作項目待處理。
    *
    * @param pEvent 系統事件，為 ActivityInstance 的表示型別
    * @param pPerformer 工作項目待處理的對象
    * @param pSubject 給對方 workItem 的主旨
    * @param pContentType workItem 的型式，有 XML 型式及 URL 型式
    * @param pAttach Set
    * @return 工作項目發送結果
    * @throws EJBException EJBException
    */
   public Collection distributeWorkItem(ActivityEvent pEvent, User pPerformer,
      String pSubject, NotificationContentType pContentType,
      Set pAttach) throws EJBException;


   /**
    * 當事件發生時，將系統事件發送給工作項目待處理。
    *
    * @param pEvent 系統事件，為 ActivityInstance 的表示型別
    * @param pPerformer 工作項目待處理的對象
    * @param pSubject 給對方 workItem 的主旨
    * @param pContentType workItem 的型式，有 XML 型式及 URL 型式
    * @param pAttach Set
    * @param pSubmitType String
    * @return 工作項目發送結果
    * @throws EJBException EJBException
    */
   public Collection distributeWorkItem(ActivityEvent pEvent, User pPerformer,
      String pSubject, NotificationContentType pContentType,
      Set pAttach, String pSubmitType) throws EJBException;


   /**
    * 當事件發生時，將系統事件發送給原處理人員的代理人待處理。
    *
    * @param pEvent 系統事件，為 ActivityInstance 的表示型別
    * @param pPerformer 工作項目待處理的對象
    * @return 代理人工作項目發送結果
    * @throws EJBException EJBException
    */
   public Collection distributeWorkItemToLeaveUser(ActivityEvent pEvent, User pPerformer)
      throws EJBException;


   /**
    * 依工作項目取得通知信件內容。
    *
    * @param pSender User
    * @param pWorkItem WorkItem
    * @param pEvent ActivityEvent
    * @param pSubmitType String
    * @return String
    * @throws EJBException when an error occurs.
    */
   public String getMailBodyValueByWorkItem(User pSender,
      WorkItem pWorkItem,
      ActivityEvent pEvent,
      String pSubmitType)
      throws EJBException;


   /**
    * <p>被重指派處理事件，此事件處理指定 WorkAssignment 傳遞訊息給 WorkItem 的 Responsible。</p>
    *
    * @param pSessionUser User 傳入的欲被指派人員
    * @param pWorkAssignment WorkAssignment 傳入的目前 WorkAssignment
    * @param pEvent pEvent
    * @return Collection 回傳 WorkItem
    * @throws ServiceException when an error occurs.
    */
   public Collection beSubstituted(ActivityEvent pEvent, User pSessionUser, WorkAssignment pWorkAssignment)
      throws ServiceException;


   /**
    * <p>用以通知該事件由於無法找到所屬的組織或是當下組織無成員，無法發送 work item</p>
    *
    * @param pEvent ActivityEvent
    * @param pOrgUnit OrganizationUnit
    * @param pUserSelectorType ParticipantType
    * @return Collection
    * @throws ServiceException when an error occurs.
    */
   public Collection createMailDTOsForInvalidOrgUnitProcess(ActivityEvent pEvent,
      OrganizationUnit pOrgUnit,
      ParticipantType pUserSelectorType)
      throws ServiceException;


   /**
    * Same purpose as createMailDTOsForInvalidOrgUnitProcess, but the kind of participant comes as
    * a form ParticipantDefineType instead of a workflow ParticipantType. The two methods are
    * separate overloads of intent, so a caller holding a form participant definition uses this
    * one. Failures surface as ServiceException.
    */
   public Collection createMailDTOsForInvalidOrgUnitProcessByFormComponent(
      ActivityEvent pEvent,
      OrganizationUnit pOrgUnit,
      ParticipantDefineType pType)
      throws ServiceException;

}
