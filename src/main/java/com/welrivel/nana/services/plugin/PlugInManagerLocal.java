package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.domain.plugin.ProcessPlugInEvent;
import com.welrivel.nana.domain.plugin.WorkItemPlugInEvent;
import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.ProcessEventType;
import com.welrivel.nana.domain.plugin.enumTypes.WorkItemEventType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.exception.ServiceException;

import java.lang.reflect.Method;

import javax.ejb.EJBLocalObject;

/**
 * PlugInManagerLocal 是 PlugIn 的同交易服務。
 * PlugInManagerBean/LocalBean 提供 method：
 * <ul>
 *   <li>執行於既有交易 invokeClassPlugIn()
 *   <li>執行於新建交易 invokeClassPlugInForNewTx()
 *   <li>執行於既有交易 invokeWorkItemPlugIn()
 *   <li>執行於新建交易 invokeWorkItemPlugInForNewTx()
 *   <li>執行於既有交易 invokeProcessPlugIn()
 *   <li>執行於新建交易 invokeProcessPlugInForNewTx()
 * </ul>
 */
public interface PlugInManagerLocal extends EJBLocalObject {

	
	/**
	 * 在既有交易中，對指定的 Class 作 PlugIn 機制。<br>
	 * PlugIn 機制：
	 * 若有設定此類別之 PlugIn-handlers 機制，則在截斷 方法進入執行前、方法進入後正常回傳與方法進入後異常狀況:
	 * 所有狀況均會對呼叫 pluIn-handlers 的 handle 方法，以進行處理。<br>
	 * 
	 * @param pClass - 要攔截的 Class
	 * @param pMethod - 要攔截方法
	 * @param pParams - 方法變數
	 * @param pOnEvent - 進入方法前 or 後 
	 */
	public IPlugInEvent invokeClassPlugIn(Class pClass, Method pMethod, Object[] pParams, OnEventType pOnEvent) 
		throws ServiceException;
	
	/**
	 * 在 New Transaction 中，對指定的 Class 作 PlugIn 機制。<br>
	 * @see PlugInManagerLocal#invokeClassPlugIn(Class, Method, Object[], OnEventType)
	 * @param pEvent IPlugInEvent
	 */
	public void invokeClassPlugInForNewTx(IPlugInEvent pEvent) 
		throws ServiceException;
	
	/**
	 * 在既有交易中，對 process-instance 作 PlugIn 機制。
	 * @param pInst ProcessInstance
	 * @param pProcEvent ProcessEventType
	 * @param pOnEvent OnEventType
	 * @return ProcessPlugInEvent 執行結果物件
	 * @throws ServiceException 
	 */
	public ProcessPlugInEvent invokeProcessPlugIn(ProcessInstance pInst, ProcessEventType pProcEvent, OnEventType pOnEvent)
	    throws ServiceException;
	
	/**
	 * 在 New Transaction 中，對 process-instance 作 PlugIn 機制。
	 * @see PlugInManagerLocal#invokeProcessPlugIn(ProcessInstance, ProcessEventType, OnEventType)
	 * @param pEvent ProcessPlugInEvent
	 */
	public void invokeProcessPlugInForNewTx(ProcessPlugInEvent pEvent)
	    throws ServiceException;
	
	/**
	 * 在既有交易中，對 workitem-instance 作 PlugIn 機制。
	 * @param pItem WorkItem
	 * @param pItemEvent WorkItemEventType
	 * @param pOnEvent OnEventType
	 * @return WorkItemPlugInEvent 執行結果物件
	 * @throws ServiceException
	 */
	public WorkItemPlugInEvent invokeWorkItemPlugIn(WorkItem pItem, WorkItemEventType pItemEvent, OnEventType pOnEvent)
	    throws ServiceException;
	
	/**
	 * 在 New Transaction 中，對 workitem-instance 作 PlugIn 機制。
	 * @see PlugInManagerLocal#invokeWorkItemPlugIn(WorkItem, WorkItemEventType, OnEventType)
	 * @param pEvent WorkItemPlugInEvent
	 * @throws ServiceException 
	 */
	public void invokeWorkItemPlugInForNewTx(WorkItemPlugInEvent pEvent)
	    throws ServiceException;	
	
}
