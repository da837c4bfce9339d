/*
 * Local EJB view of the workflow engine for callers in the same container, covering process start
 * and lookup, overtime and notification handling, auto-agent dispatch and auto-performing of work
 * items, application-definition translation, batch notifications, form export and due-date
 * calculation. References come from WorkflowEngineLocalHome.create(). Unlike the remote
 * WorkflowEngine, none of its methods declare RemoteException. Several methods exist only in this
 * view and take ids or already loaded objects. Failures reach callers as ServiceException or the
 * more specific exceptions each method declares.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DealOvertimeActivityType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_engine.IRequester;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.exception.AutoAgentPerformFailedException;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.DoNotHaveRightException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;
import com.welrivel.nana.util.SystemException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * 提供本地端應用程式存取 Entity Bean 的各種服務
 * 
 */
public interface WorkflowEngineLocal extends EJBLocalObject {
	/**
	 * 啟動流程個體(Process Instance)
	 * @param procPkg
	 * @param procDef
	 * @param requester
	 * @param debugMode
	 * @param parameters FormInstance、WebApp etc.
	 * @param context 某些特殊的執行環境下需要將部份資訊放置在ProcessContext, 在執行邏輯判斷時先以此資訊為主
	 * @return ProcessInstance
	 * @throws ServiceException
	 */
	public ProcessInstance newProcessInstance(IProcessPackage procPkg, ProcessDefinition procDef,
			IRequester requester, String debugMode, List parameters, ProcessContext context)
				throws ServiceException;

	/**
	 * 根據流程個體識別碼找尋流程個體實體
	 * @param processInstanceId
	 * @throws NotFoundException
	 */
	public ProcessInstance findProcessInstance(String processInstanceId)
			throws NotFoundException;
	
	/**
	 * 當執行節點逾時,到達重新轉派逾時時間時要自動處理重新發派時
	 * @throws AutoAgentPerformFailedException
	 */
	public void forwordDispatchActivityForAutoAgent(String activityInstanceId)
			throws AutoAgentPerformFailedException;
	
	/**
	 * 當執行節點逾時,到達重新轉派逾時時間時要自動處理重新發派時
	 * @throws AutoAgentPerformFailedException
	 */
	public void forwordDispatchActivityForAutoAgent(String activityInstanceId,int reAgentTimes)
			throws AutoAgentPerformFailedException;
	
	/**
	 * Takes an already loaded ProcessInstance rather than an id, so the caller must resolve it
	 * first, for example through findProcessInstance. Failures are reported as ServiceException.
	 */
	public void doActionAfterProcessChangeState(ProcessInstance instance) throws ServiceException;
	
	/**
	 * 自動執行工作項目
	 * @param workAssignment
	 * @param parameters 表單
	 * @throws ServiceException
	 * @throws AutoAgentPerformFailedException
	 */
	public void performWorkItemByAutoAgent(WorkAssignment workAssignment,
			List parameters) throws ServiceException,
			AutoAgentPerformFailedException;
	
	/**
	 * 對指定的流程實體發出逾時通知
	 * @param processInstanceId
	 * @throws ServiceException
	 */
	public void createOvertimeProcessNotification(String processInstanceId)
			throws ServiceException;
	
	/**
	 * 對指定的執行節點實體發出逾時通知
	 * @param activityInstanceId
	 * @throws ServiceException
	 */
	public void createOvertimeActivityNotification(String activityInstanceId)
			throws ServiceException;
	
	/** 
	 * 建立一個Activity的Notification
	 * @param activityId
	 * @param resultMap
	 */
	public void createOvertimeActivityNotification(String activityId,Map resultMap)
			throws ServiceException;
	
	/** 
	 * 對指定的使用者產生一個Limit Activity的Notification
	 * 
	 * @param user
	 * @param workItem
	 * @param processInstanceName
	 * @param activityName
	 * @throws ServiceException
	 */
	public String createLimitedActivityNotification(User user,
			WorkItem workItem,String processInstanceName, String activityName) throws ServiceException;
	
	/**
	 * 當建立通知物件時,便對外以電子郵件寄出本通知
	 */
	public void sendNoticeMail(String senderId,String processInstanceId,List receivers,NotificationContentType contentType)
			throws DoNotHaveRightException,NotFoundException,WorkItemNotRunningException,ServiceException;
	
	/**
	 * 轉換WebApplication定義
	 */
	public WebApplication transWebAppDefinition(WebApplication webAppDef, Tool alogActivity,
			ProcessContext processContext);
	
	/**
	 * Local counterpart of the remote transSessionBeanApplication. Like transWebAppDefinition
	 * here, it declares no checked exceptions, but unlike it, it takes no Tool argument.
	 */
	public SessionBeanApplication	transSessionBeanApplication(SessionBeanApplication sessionBeanAppDef,
			ProcessContext processContext);
	
	/**
	 * Sends the batch notifications of the one definition whose id is given. The remote view also
	 * offers a no-argument form that sends them all.
	 */
	public void sentBatchNotification(String processDefId) throws NotFoundException, SystemException;
	
	/**
	 * Handles one overtime activity, identified by actId and actDefId within process procInstId,
	 * with procType choosing the kind of handling. Duration counts units of durationUnit, so 3
	 * means three of whatever unit is given. excludeRestTime chooses whether rest time is left out
	 * of that span.
	 */
	public boolean dealOvertimeActivity(String jobName,String actId,String actDefId,DealOvertimeActivityType procType,String procInstId,boolean isSystemJob,
			int Duration,DurationUnitType durationUnit,boolean excludeRestTime)
					throws ServiceException;
	
	/**
	 * 使用獨立的交易去執行輸出表單資料庫，以避兗後續因某些原因而需將交易復原。
	 * @param processInstanceId
	 * @param useAll
	 */
	void exportFormInstOfProcForNewTX(String processInstanceId, Boolean useAll) throws ServiceException, CannotExportFormException;
	
	/**
	 * Single-instance form of due-date calculation that returns the Timestamp directly. The remote
	 * view instead takes several ids or useAll and returns a Map keyed by instance id.
	 */
	public Timestamp calculateDueDateForProcessInstance(String processInstanceId) throws ServiceException;
}
