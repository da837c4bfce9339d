package com.welrivel.nana.services.sysintegration.workflow;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote component view of the workflow-request service. Every method declares RemoteException
 * because calls may cross JVMs.
 */
public interface WorkflowManager extends EJBObject
{
    public WFRequestRecordModel findWFRequestRecordBySourceFormKey(String pSourceFormKey) throws RemoteException;
    
    /**
     * The boolean result reports whether the record was created; domain failures arrive as
     * ServiceException.
     */
    public boolean createWorkFlowRequestRecord(WFRequestRecordModel pRecordModel) throws RemoteException, ServiceException;
    /**
     * Search the WorkflowRequestRecord form database by the input RootKey, CompanyCode and AppCode
     *
     * @param pSourceFormKey The Primary key of the source Form
     * @param pCompanyCode The company where this WorkflowRequestRecord belong to
     * @param pAppCode The source form's application code
     * @return The instance of WFRequestRecordModel
     */
    public WFRequestRecordModel findWFRequestRecordWithSourceFormKeyByCompany(String pSourceFormKey,
                                                                              String pCompanyCode,
                String pAppCode) throws RemoteException;
}
