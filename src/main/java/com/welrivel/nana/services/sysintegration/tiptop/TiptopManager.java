package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopFormFormat;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * TiptopManager Interface
 */
public interface TiptopManager extends EJBObject {

    /**
     * Every method here declares RemoteException, as an EJB remote interface requires, so callers
     * handle transport failures too.
     */
    public String testEJB(String input) throws RemoteException;

    /**
     * 有關Tiptop System的一些資料.
     * 
     * @return com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel
     * @throws java.rmi.RemoteException
     */
    public Object getModel() throws RemoteException;

    /**
     * Takes a typed TiptopModel, while getModel and reloadModel return Object that callers must
     * cast.
     */
    public void updateModel(com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel pTiptopModel) throws RemoteException;
    
    /**
     * The signature does not fix the element type of the relevant-data list.
     */
    public void updateModel(com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel pTiptopModel, List pRelevantList) throws RemoteException;
    
    /**
     * Returns Object like getModel, so a cast is needed.
     */
    public Object reloadModel() throws RemoteException;


    /**
     *Sys test
     */	
    public boolean isSysExisted() throws RemoteException;
    

    /**
     *Sys test
     */
    public boolean isSysExistedWith(IntegratedSys pSys) throws RemoteException;
    



    /**
     * <tt>ColumnSet</tt>
     * @param pColumnSetInput
     * @return Object
     * @throws java.rmi.RemoteException
     */
    public Object columnSet(Object pColumnSetInput) throws Exception, RemoteException;

    /**
     * Form definition is looked up by form ID string and returned untyped.
     */
    public Object getTemplateFormFieldDef(String pFormId) throws RemoteException;
    /**
     * <tt>CreateForm</tt>
     * @param pFormInput
     * @return Object
     * @throws com.welrivel.nana.services.tool_agent.FailToInvokeAppException
     * @throws java.rmi.RemoteException
     */
    public Object createForm(Object pFormInput) throws FailToInvokeAppException, RemoteException;

    /**
     * <tt>GetFormFlow</tt>
     * @param pFormInput
     * @return Object
     * @throws java.rmi.RemoteException
     * @throws FailToInvokeAppException
     */
    public Object getFormFlow(Object pFormInput) throws FailToInvokeAppException, RemoteException;

    /**
     * <tt>GetApproveOpinion</tt>
     * @param pFormInput
     * @return Object
     * @throws java.rmi.RemoteException
     * @throws FailToInvokeAppException
     */
    public Object getApproveOpinion(Object pFormInput) throws FailToInvokeAppException, RemoteException;

    /**
     *  
     * @param pMethodInput
     * @return Object
     * @throws FailToInvokeAppException
     */
    public Object runMethod(Object pMethodInput) throws FailToInvokeAppException, RemoteException;
    
    /**
     * Takes only a form number, unlike createForm, which takes an untyped input object.
     */
    public Object doCreateForm(String pFormNumber) throws FailToInvokeAppException, RemoteException;
    
    /**
     *  
     * @return Object
     * @throws FailToInvokeAppException, RemoteException
     */
    public Object getProgramID(String pLogOnID, String pSenderIP, String pReceiverIP) throws FailToInvokeAppException, RemoteException;

    /**
     * Lookup by method name, returning the WebServicesApplication typed.
     */
    public WebServicesApplication getWebServicesApplicationByMethodName(String name) throws RemoteException;
    
    /**
     * Lookup by OID string.
     */
    public WebServicesApplication getWebServicesApplicationByOID(String oid) throws RemoteException;
   
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException 
     */
    public Object processInvoked(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAborted(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;

    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAgreed(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;

    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processDisAgreed(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processCompleted(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;

    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processTerminated(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;
 
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processCancelled(String pProcessSerialNumber) throws FailToInvokeAppException, RemoteException;

    /**
     *  
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @param pStatus		: Tiptop's File Status
     * @return Object
     * @throws FailToInvokeAppException
     */
    public Object setStatus(String pProcessSerialNumber,TiptopStatus pStatus) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID (For tiptop's askSerialNumber)
     * @param pFormNumber: NaNa's Business Form Number
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAborted(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException, RemoteException;
    
    /**
     * Same shape as processAborted(String, String): NaNa instance ID plus business form number. A
     * bare null second argument is ambiguous against the Integer overload and needs a cast.
     */
    public Object processAgreed(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException, RemoteException;
    
    /**
     * Same shape and null-argument ambiguity as processAgreed(String, String).
     */
    public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException, RemoteException;
    
    /**
     * Same shape and null-argument ambiguity as processAgreed(String, String).
     */
    public Object processCancelled(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: (taskTriggedKey, Tiptop's File key)
     * @param pStatus
     * @param pFormFormat
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object setStatus (String pProcessSerialNumber, TiptopStatus pStatus, TiptopFormFormat pFormFormat ) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence : Approve Sequence 
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAborted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processDisAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processCompleted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * First argument is a taskTriggedKey, not a NaNa instance ID, as in the other Integer-sequence
     * overloads.
     */
    public Object processTerminated(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * Same taskTriggedKey plus sequence shape as processTerminated(String, Integer).
     */
    public Object processCancelled(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence 
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAborted(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    /**
     * 
     * @param pProcessSerialNumber
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
  /**
    * 
    * @param pProcessSerialNumber taskTriggedKey
   * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     * @throws RemoteException
     */
    public Object processCancelled(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException, RemoteException;
    
    /**
     * Returns a typed TiptopModel and also declares NotFoundException and ServiceException, unlike
     * getModel.
     */
    public TiptopModel correctMappingSet()throws NotFoundException, ServiceException, RemoteException;
    
    /**
     * 
     * @return List : 回傳放在 Cache 裡的 TIPTOP 產單的資訊 
     * @throws RemoteException
     */
    public List getCacheInfo ()throws RemoteException;
    
    /**
     * 
     * @param pKeys: Cache 裡之key值
     * @throws RemoteException
     */
    void removeCacheInfo (String[] pKeys) throws RemoteException;
    
    /**
     * Returns raw bytes for the file identified by server IP, plant, program ID and source form
     * ID.
     */
    public byte[] getTiptopFileData(String pServerIP, String pPlant, String pProgramId, String pSourceFormId) throws RemoteException;
    
}
