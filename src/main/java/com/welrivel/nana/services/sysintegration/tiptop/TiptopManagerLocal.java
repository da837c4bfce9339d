package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopFormFormat;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * TiptopManagerLocal EJB 的本地Business Interface
 */

public interface TiptopManagerLocal  extends EJBLocalObject {

    /**
     * Local view of the manager. Calls stay in the same JVM, so no method declares
     * RemoteException.
     */
    public String testEJB(String input);
    /**
     * 有關Tiptop System的一些資料.
     * 
     * @param pTiptopModel
     */
    public void updateModel(com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel pTiptopModel);
    
    /**
     * Returns Object, so callers must cast.
     */
    public Object getModel();
    
    /**
     * Returns Object like getModel.
     */
    public Object reloadModel();
    
    /**
     * Narrows to FailToInvokeAppException, whereas the remote columnSet declares Exception.
     */
    public Object columnSet(Object pColumnSetInput) throws
            FailToInvokeAppException;
    
    /**
     * Input and result are untyped; caller and implementation must agree on the concrete types.
     */
    public Object createForm(Object pFormInput) throws
            FailToInvokeAppException;
    
    /**
     * Untyped input and result, as in createForm.
     */
    public Object getFormFlow(Object pInput) throws
            FailToInvokeAppException;
    
    /**
     * Untyped input and result, as in createForm.
     */
    public Object getApproveOpinion(Object pInputParameters) throws
            FailToInvokeAppException;
    
    /**
     * Untyped input and result, as in createForm.
     */
    public Object runMethod(Object pMethodInput)throws FailToInvokeAppException;
    
    /**
     *  
     * @return Object
     * @throws FailToInvokeAppException
     */
    public Object getProgramID(String pLogOnID, String pSenderIP, String pReceiverIP)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processInvoked(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAborted(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAgreed(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processDisAgreed(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processCompleted(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processTerminated(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processCancelled(String pProcessSerialNumber)throws FailToInvokeAppException;
    
    /**
     *  
     * @param pProcessSerialNumber: NaNa's Instance ID
     * @param pStatus
     * @return Object
     * @throws FailToInvokeAppException
     */
    public Object setStatus(String pProcessSerialNumber,TiptopStatus pStatus) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: NaNa's Instance ID (For tiptop's askSerialNumber)
     * @param pFormNumber: NaNa's Business Form Number
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAborted(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException;
    
    /**
     * NaNa instance ID plus business form number. A bare null second argument is ambiguous against
     * the Integer overload.
     */
    public Object processAgreed(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException;
    
    /**
     * Same shape and null-argument ambiguity as processAgreed(String, String).
     */
    public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException;
    
    /**
     * Same shape and null-argument ambiguity as processAgreed(String, String).
     */
    public Object processCancelled(String pProcessSerialNumber, String pFormNumber) throws  FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: (taskTriggedKey, Tiptop's File key)
     * @param pStatus
     * @param pFormFormat
     * @return
     * @throws FailToInvokeAppException
     */
    public Object setStatus (String pProcessSerialNumber,TiptopStatus pStatus , TiptopFormFormat pFormFormat) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence : Approve Sequence 
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAborted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processDisAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processCompleted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * First argument is a taskTriggedKey, as in the other Integer-sequence overloads.
     */
    public Object processTerminated(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * Same taskTriggedKey plus sequence shape.
     */
    public Object processCancelled(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * 
     * @param pProcessSerialNumber: taskTriggedKey
     * @param pSequence 
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAborted(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException;
    /**
     * 
     * @param pProcessSerialNumber
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException;
  /**
    * 
    * @param pProcessSerialNumber taskTriggedKey
   * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException;
    /**
     * 
     * @param pProcessSerialNumber taskTriggedKey
     * @param pSequence
     * @return
     * @throws FailToInvokeAppException
     */
    public Object processCancelled(String pProcessSerialNumber, String pFormNumber, Integer pSequence) throws FailToInvokeAppException;
    
    /**
     * Same lookup as the remote method, without RemoteException.
     */
    public WebServicesApplication getWebServicesApplicationByMethodName(String name);
    /**
     * Lookup by OID string, without RemoteException.
     */
    public WebServicesApplication getWebServicesApplicationByOID(String oid);
    
    /**
     * 修改現有業務單的相關資訊
     * @param pProcessSerialNumber  business form number
     * @param pRelevantData
     */
    public void updateRelevantDataForNewTransaction(String pProcessSerialNumber, Map pRelevantData) throws FailToInvokeAppException, CannotUpdateException;

}
