/*
 * Local view of the template translator. It turns template text with [XXX]-style codes into
 * content for a given process instance, package, activity, work item and user. It also builds the
 * parts of a notification mail, such as login, tracking and reget links, the process comments and
 * the wrapped message, and it computes a process instance's due date. The three transTemplet
 * overloads differ only in their last argument: none, an HTML flag, or a NotificationContentType.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.MailFormatType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * Template Translator
 * 
 */
public interface TemplateTranslatorLocal extends EJBLocalObject {

	/**
	 * Base overload with no format choice; the overloads taking htmlFormat or contentType let
	 * callers set the output format or content type explicitly.
	 */
	String transTemplet(String templet, ProcessInstance processInstance,
			IProcessPackage procPackage, ActivityInstance activityInstance,
			WorkItem workItem, User user, Set inputVariables)
			throws ServiceException;
	
	/**
	 * The only link builder here that takes both an html flag and a MailFormatType, so the login
	 * link's form depends on both. The tracking and reget builders take neither.
	 */
	String combineMailLoginUrl(User user, String loginMsg, Locale locale, boolean html, MailFormatType mailFormatType) throws ServiceException;
	
	//透過MailContent,和包裹主旨,進行合併郵件內容
	String packageMailMessage(String subject, String content, String loginUrl, Locale locale);
	
	//組合追蹤流程的連結
	String combineMailTracProcUrl(User user, String loginMsg, Locale locale) throws ServiceException ;
	
	//組合重取工作項目的連結
	String combineMailRegetURL(User user, String loginMsg, String workItemid, Locale locale) throws ServiceException	;
	
	/**
	 * 組合流程的意見內容
	 */
	String combineComment(ProcessInstance processInstance, Locale locale);
	
	/**
	 * 將樣版內形如[XXX]的代碼換成對應的內容
	 * @param templet		: 輸入原始節點內容
	 * @param procInst
	 * @param procPackage
	 * @param htmlFormat	: 是否以HTML格式輸出
	 * @throws ServiceException
	 */
	String transTemplet(String templet, ProcessInstance procInst,
			IProcessPackage procPackage, ActivityInstance activityInstance,
			WorkItem workItem, User user, Set inputVariables, boolean htmlFormat) throws ServiceException;
	
	/**
	 * 將樣版內形如[XXX]的代碼換成對應的內容
	 * @param templet		: 輸入原始節點內容
	 * @param procInst
	 * @param procPackage
	 * @param contentType	: 通知內容類型
	 * @throws ServiceException
	 */
	String transTemplet(String templet, ProcessInstance procInst,
			IProcessPackage procPackage, ActivityInstance activityInstance,
			WorkItem workItem, User user, Set inputVariables, NotificationContentType contentType) throws ServiceException;
	
	
	/*
	 * 計算流程個體的應結束日期
	 */
	public Timestamp calculateDueDate(ProcessInstance procInst) throws ServiceException;
}
