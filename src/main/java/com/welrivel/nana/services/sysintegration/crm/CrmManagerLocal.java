/*
 * Local EJB 2.x view of the CRM integration bean for callers in the same container. Its methods
 * declare no RemoteException, and arguments are passed by reference rather than serialized. It
 * repeats most remote operations with the same overload pattern. It leaves out several, including
 * isSysExisted, getTemplateFormFieldDef, doCreateForm, openDocument, correctMappingSet, the cache
 * methods and the List overload of updateModel, and it adds updateRelevantDataForNewTransaction.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.sysintegration.crm.model.CrmFormFormat;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface CrmManagerLocal extends EJBLocalObject {

	public String testEJB(java.lang.String str);
	
	public void updateModel(CrmModel model);
	
	public java.lang.Object getModel();
	
	public java.lang.Object reloadModel();
	
	/**
	 * This declares FailToInvokeAppException where the remote columnSet declares plain Exception,
	 * so local callers catch the narrower type.
	 */
	public  Object columnSet(Object params) throws FailToInvokeAppException;
	
	public Object createForm(Object params) throws FailToInvokeAppException;
	
    public Object getFormFlow(Object param) throws FailToInvokeAppException;
    
	public Object getApproveOpinion(java.lang.Object params) throws FailToInvokeAppException;
	
    public java.lang.Object runMethod(java.lang.Object params) throws FailToInvokeAppException;
   
	public Object getProgramID(String oid, String webserviceAppId, String programName) throws FailToInvokeAppException;
    public Object processInvoked(String oid) throws FailToInvokeAppException;
	
    public Object processAborted(String oid) throws FailToInvokeAppException;

    public Object processAgreed(String oid) throws FailToInvokeAppException;
	
	public Object processDisAgreed(String oid) throws FailToInvokeAppException;
	
    public Object processCompleted(String oid) throws FailToInvokeAppException;

    public Object processTerminated(String oid) throws FailToInvokeAppException;
 
    public Object processCancelled(String oid) throws FailToInvokeAppException;
   	
	public Object setStatus(String oid, CrmStatus status) throws FailToInvokeAppException;
	
	
	
	/**
	 * Because processAborted, processAgreed, processDisAgreed and processCancelled also have
	 * (String, Integer) overloads, a literal null second argument needs a cast to String or
	 * Integer to compile.
	 */
	public Object processAborted(String oid, String nextUserOID) throws FailToInvokeAppException;

	public Object processAgreed(String oid, String nextUserOID) throws FailToInvokeAppException;

	public Object processDisAgreed(String oid, String nextUserOID) throws FailToInvokeAppException;
	
	public Object processCancelled(String oid, String remark) throws FailToInvokeAppException;
	
	public Object setStatus(String oid, CrmStatus status, CrmFormFormat format) throws FailToInvokeAppException;

	
	
	/**
	 * These take the same position and type as the Integer parameter of the remote overloads; only
	 * the parameter name differs.
	 */
	public Object processAborted(String oid, Integer chartId) throws FailToInvokeAppException;

	public Object processAgreed(String oid, Integer chartId) throws FailToInvokeAppException;
	   
	public Object processDisAgreed(String oid, Integer chartId) throws FailToInvokeAppException;
	
	public Object processCompleted(String oid, Integer chartId) throws FailToInvokeAppException;

	public Object processTerminated(String oid, Integer chartId) throws FailToInvokeAppException;
 
	public Object processCancelled(String oid, Integer chartId) throws FailToInvokeAppException;
	
	public Object processAborted(String oid, String remark, Integer chartId)  throws FailToInvokeAppException;

	public Object processAgreed(String oid, String remark,  Integer chartId) throws FailToInvokeAppException;
	 
	public Object processDisAgreed(String oid, String remark, Integer chartId)  throws FailToInvokeAppException;
	
	public Object processCancelled(String oid, String remark, Integer chartId) throws FailToInvokeAppException;

	
	/**
	 * The two lookups return a typed WebServicesApplication and declare no checked exception,
	 * unlike the Object-returning operations above.
	 */
	public WebServicesApplication getWebServicesApplicationByMethodName(String nanaAppFullName);
	
	public WebServicesApplication getWebServicesApplicationByOID(String nanaAppOID);
	
	/**
	 * This operation exists only in the local view. It takes the OID of the relevant data and a
	 * raw Map with no declared key or value types, and it can fail with CannotUpdateException as
	 * well as FailToInvokeAppException.
	 */
	public void updateRelevantDataForNewTransaction(String relevantDataOid,
			Map oldTransactionVidMap) throws FailToInvokeAppException, CannotUpdateException;
}
