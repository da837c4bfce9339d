package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_engine.IRequester;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.DoNotHaveRightException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;
import com.welrivel.nana.util.SystemException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.ejb.EJBObject;

/**
 * 提供遠端客戶端應用程式存取 Entity Bean 的各種服務
 * 
 */
public interface WorkflowEngine extends EJBObject {
	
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
	ProcessInstance newProcessInstance(IProcessPackage procPkg,
			ProcessDefinition procDef, IRequester requester, String debugMode,
			List parameters, ProcessContext context) throws RemoteException,
			ServiceException;

    /**
	 * 根據流程個體識別碼找尋流程個體實體
	 * @param processInstanceId
	 * @throws NotFoundException
	 */
	ProcessInstance findProcessInstance(String processInstanceId)
			throws RemoteException, NotFoundException;

	/**
	 * a.處理 Overtime Process
	 * b.處理 Limited Activity(執行節點Limit逾時)
	 * @throws ServiceException
	 */
	void dealOvertimeProcess() throws ServiceException,RemoteException;
		
	/**
	 * 處理所有在等待中且到達期限的執行節點：
	 * a.若有逾時通知則逾時通知
	 * b.若有設定轉寄處理人則轉寄
	 * c.若有設定自動執行則自動執行
	 * @throws ServiceException
	 */
	void dealOvertimeActivity() throws ServiceException, RemoteException;
	
	/**
	 * 依據id,處理指定的執行節點：
	 * a.若有逾時通知則逾時通知
	 * b.若有設定轉寄處理人則轉寄
	 * c.若有設定自動執行則自動執行
	 * @throws ServiceException
	 */
	void dealOvertimeActivityExcludeRestTime(String activityInstanceId)
			throws ServiceException, RemoteException;
	
	/**
	 * 處理工作項目(等待中)到達期限時的Job排程：
	 * @param durationUnit
	 * @param duration
	 * @param state
	 * @throws ServiceException
	 */
	void dealOvertimeJob(String durationUnit,Integer duration,String state)
		 throws ServiceException, RemoteException;
	
	/**
	 * 在流程運行中,如果有指定toAgent,當到達轉派時間時,自動處理轉派行為
	 * @throws ServiceException
	 */
	void forwordDispatchActivityForAutoAgent() throws ServiceException, RemoteException;
	
	/**
	 * 處理有狀態改變等待處理的流程
	 * @throws ServiceException
	 */
	void dealProcessPackageChangeState() throws ServiceException, RemoteException;
	
	/**
	 * 執行無商業邏輯的session bean逾時排程
	 * @param jobName
	 */
	void executeSessionbean(String jobName,List parameters) throws NotFoundException, RemoteException;
	
	/* 發出所有BatchNotification */
	void sentBatchNotification() throws RemoteException;
	
	/* 發出指定流程的BatchNotification */
	void sentBatchNotification(String packageDefId) throws NotFoundException, SystemException, RemoteException;
	
	/**
	 * 輸出指定流程的表單資料
	 * @param processInstanceId
	 * @param useAll
	 */
	void exportFormInstOfProc(String processInstanceId, Boolean useAll)	throws ServiceException, RemoteException, CannotExportFormException;
	
	/**
	 * 使用獨立的交易去執行輸出表單資料庫，以避兗後續因某些原因而需將交易復原，改由呼叫
	 * exportFormInstOfProc，並於執行完畢後主動 commit交易紀錄
	 * @param processInstanceId
	 * @param useAll
	 */
	void exportFormInstOfProcForNewTX(String processInstanceId, Boolean useAll) throws ServiceException, CannotExportFormException, RemoteException;
	
	/**
	 * 自動重取
	 * 
	 * @throws ServiceException
	 */
	void autoRegetWorkAssignment(String fromUserId,String transactionId,String toAgentId) throws ServiceException,RemoteException;
	
	/**
	 * 
	 * 通知非等待中工作項目的Job
	 * 
	 * @param durationUnit
	 * @throws ServiceException
	 */
	void notifUnHandledJob(String durationUnit) throws ServiceException, RemoteException;
	
	/**
	 * 新增一個指定發送人,接受人及程序實體以及郵件內容的通知
	 */
	void sendNoticeMail(String senderId,String receiverId,List processInstanceIds,NotificationContentType contentType)
			throws DoNotHaveRightException,RemoteException,NotFoundException,WorkItemNotRunningException,ServiceException;
	
	/**
	 * 轉換WebApplication定義
	 */
	public WebApplication transWebAppDefinition(WebApplication webAppDef,
			Tool alogActivity, ProcessContext context)
				throws RemoteException;
	
	/**
	 * 轉換SessionBeanApplication定義
	 */
	SessionBeanApplication transSessionBeanApplication(SessionBeanApplication util, ProcessContext context)
			throws RemoteException;
	
	/* 計算流程個體的應結束日期, 傳回各流程的id及計算結果 */
	Map calculateDueDateForProcessInstance(String[] processInstanceIds)	throws ServiceException, RemoteException;
	
	/**
	 * Batch form of the String[] overload: useAll chooses the instances instead of an explicit id
	 * list. The result is a raw Map, so keys and values are unchecked at compile time. As a remote
	 * call, the map and everything in it must be serializable to reach the client. Transport
	 * failures surface as RemoteException, apart from the engine's own ServiceException.
	 */
	Map calculateDueDateForProcessInstance(boolean useAll) throws ServiceException, RemoteException;
	
	/**
	 * 取得目前執行中但未定義應結束日期的流程個體
	 * @param useAll 傳入true表自動列出所有符合目前系統上有效流程定義且未定義SYS_DUE_DATE的流程個體
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	SortedSet countProcessInstanceNeedForCalculateDueDate(boolean useAll) throws ServiceException, RemoteException;
	
	/**
	 * 將Grid資料寫入表單個體
	 * @param processId
	 * @param processVersion
	 * @param instanceId
	 * @param fieldId
	 * @param gridData
	 * @param formInstance
	 */
	IFormInstance transGrid(String processId, String processVersion,
			String instanceId, String fieldId, String gridData,
			IFormInstance formInstance) throws ServiceException, RemoteException;
	
	/**
	 * 刪除指定流程內已輸出到舊表的表單資料
	 * @param processInstanceId
	 * @param exportAll
	 */
	void deleteFormInstExportedDataOfProc(String processInstanceId, Boolean exportAll) throws ServiceException, CannotDeleteException, RemoteException;
	
	/**
	 * 使用獨立的交易去執行刪除舊表已匯出的資料，以避兗後續因某些原因而需將交易復原，改由呼叫
	 * deleteFormInstExportedDataOfProc，並於執行完畢後主動 commit交易紀錄
	 * @param processInstanceId
	 * @param exportAll
	 */
	void deleteFormInstOfExportedDataProcForNewTX(String processInstanceId, Boolean exportAll) throws ServiceException, CannotDeleteException, RemoteException;
}
