package com.welrivel.nana.services.sysintegration.workflow;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import javax.ejb.EJBLocalObject;

/**
 * Local view with the same operations as WorkflowManager. Failures surface as
 * FailToInvokeAppException instead of RemoteException or ServiceException.
 */
public interface WorkflowManagerLocal extends EJBLocalObject
{
    public WFRequestRecordModel findWFRequestRecordBySourceFormKey(String pSourceFormKey) throws FailToInvokeAppException;
    
    public boolean createWorkFlowRequestRecord(WFRequestRecordModel pRecordModel) throws FailToInvokeAppException;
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
                String pAppCode) throws FailToInvokeAppException;
}
