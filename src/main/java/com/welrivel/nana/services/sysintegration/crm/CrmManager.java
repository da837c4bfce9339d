/*
 * Remote EJB 2.x component interface for the CRM integration bean. Clients get it from
 * CrmManagerHome.create(), and every call crosses RMI, so each method declares RemoteException and
 * arguments and results travel by value. The operations form three groups. One maintains the CRM
 * model (get, update, reload, correct mapping). Another runs form and web-service actions that
 * take untyped Object parameters. The third is a family of process* callbacks keyed by an OID
 * string and overloaded by the extra arguments they carry. Most results are typed
 * java.lang.Object, so callers cast them to whatever the bean actually returns.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmFormFormat;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * CrmManagerLocal does not offer the same set of operations, so code moved between the remote and
 * local views must check that each method it calls exists in both.
 */
public interface CrmManager extends EJBObject {
	public String testEJB(java.lang.String str) throws java.rmi.RemoteException;

	/**
	 * The model comes back as Object, while updateModel takes a CrmModel, so a caller that edits
	 * and saves it must cast the result first.
	 */
	public java.lang.Object getModel()
			throws java.rmi.RemoteException;

	public void updateModel(CrmModel model)
			throws java.rmi.RemoteException;
	
	/**
	 * The raw List gives no element type, so the compiler cannot check what the caller puts in it.
	 */
	public void updateModel(CrmModel model, List crmOIDList)
	   		throws java.rmi.RemoteException;
	
	public java.lang.Object reloadModel()
			throws java.rmi.RemoteException;
	
	public boolean isSysExisted() throws java.rmi.RemoteException;
	
	public boolean isSysExistedWith(IntegratedSys sysDef) throws java.rmi.RemoteException;

	 /**
	  * This method declares plain Exception, so remote callers must catch Exception here; the
	  * local version narrows it to FailToInvokeAppException.
	  */
	 public java.lang.Object columnSet(java.lang.Object params) throws Exception, java.rmi.RemoteException;


     public java.lang.Object getTemplateFormFieldDef(java.lang.String templateOid) throws java.rmi.RemoteException;

	/**
	 * The form and web-service operations take a single untyped Object, so the signature checks
	 * nothing about its shape, and a wrong argument only shows up at runtime inside the bean.
	 */
	public java.lang.Object createForm(java.lang.Object params) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object getFormFlow(java.lang.Object param) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object getApproveOpinion(java.lang.Object params) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object runMethod(java.lang.Object params) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object doCreateForm(java.lang.String contextOid)  throws FailToInvokeAppException, java.rmi.RemoteException;
	
	 public java.lang.Object getProgramID(java.lang.String sysOid, java.lang.String webserviceAppName, java.lang.String programName) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	 public java.lang.Object openDocument(Map oidForwardURLMap) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	 public WebServicesApplication getWebServicesApplicationByMethodName(String methodName) throws java.rmi.RemoteException;
	 
	 public WebServicesApplication getWebServicesApplicationByOID(String oid) throws java.rmi.RemoteException;
	  

     /**
      * processInvoked has only this single-argument form, while the other process* events also
      * have overloads with extra arguments.
      */
     public java.lang.Object processInvoked(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
     public java.lang.Object processAborted(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
     
    public java.lang.Object processAgreed(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object processDisAgreed(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;

	
     public java.lang.Object processCompleted(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
     public java.lang.Object processTerminated(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
    public java.lang.Object processCancelled(java.lang.String OID) throws FailToInvokeAppException, java.rmi.RemoteException;
   	
	 /**
	  * The second setStatus overload adds a CrmFormFormat; this one passes only the OID and the
	  * status.
	  */
	 public java.lang.Object setStatus(java.lang.String OID, CrmStatus status) throws FailToInvokeAppException, java.rmi.RemoteException;
	 

	 /**
	  * processAborted, processAgreed, processDisAgreed and processCancelled each have a (String,
	  * String) and a (String, Integer) overload. A call whose second argument is a literal null is
	  * ambiguous and will not compile unless the null is cast to String or Integer.
	  */
	 public java.lang.Object processAborted(java.lang.String OID, java.lang.String nextUserOID)  throws FailToInvokeAppException, java.rmi.RemoteException;
	 
    public java.lang.Object processAgreed(java.lang.String OID, java.lang.String nextUserOID) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object processDisAgreed(java.lang.String OID, java.lang.String nextUserOID) throws FailToInvokeAppException, java.rmi.RemoteException;

     public java.lang.Object processCancelled(java.lang.String OID, java.lang.String remark) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	 public java.lang.Object setStatus(java.lang.String OID, CrmStatus status, CrmFormFormat format) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	public java.lang.Object processAborted(java.lang.String oid, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public Object processAgreed(java.lang.String oid, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
   
	public java.lang.Object processDisAgreed(java.lang.String OID, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	public java.lang.Object processCompleted(java.lang.String oid, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	public java.lang.Object processTerminated(java.lang.String oid, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	public java.lang.Object processCancelled(java.lang.String oid, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
   	
	/**
	 * These three-argument overloads combine the String remark and the Integer of the two-argument
	 * forms in one call.
	 */
	public java.lang.Object processAborted(java.lang.String oid, java.lang.String remark, java.lang.Integer seq)  throws FailToInvokeAppException, java.rmi.RemoteException;

	 public java.lang.Object processAgreed(java.lang.String oid, java.lang.String remark,  java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	 
	 public java.lang.Object processDisAgreed(java.lang.String oid, java.lang.String remark, java.lang.Integer seq)  throws FailToInvokeAppException, java.rmi.RemoteException;

	public java.lang.Object processCancelled(java.lang.String oid, java.lang.String remark, java.lang.Integer seq) throws FailToInvokeAppException, java.rmi.RemoteException;
	
	
	
	/**
	 * This is the only method here that declares NotFoundException and ServiceException, and it
	 * returns a typed CrmModel rather than Object.
	 */
	public CrmModel correctMappingSet() throws com.welrivel.nana.services.exception.NotFoundException, com.welrivel.nana.services.exception.ServiceException, java.rmi.RemoteException;
	
	public List getCacheInfo() throws java.rmi.RemoteException;
	
	/**
	 * Keys are passed as a String array; an empty array is still a valid call at the type level.
	 */
	public void removeCacheInfo(String[] keyArr) throws java.rmi.RemoteException;
}
