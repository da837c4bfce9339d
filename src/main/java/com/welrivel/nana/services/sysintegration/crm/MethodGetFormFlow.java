/*
 * Answers a GetFormFlow request with the URL of the process tracing page. The URL comes from the
 * traceProcessURL template in the CRM model configuration, which transTemplate fills in from the
 * request. isRequestTargetExisted checks that the process instance for getProcessInstOID exists on
 * this server.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.exception.NotFoundException;

import org.w3c.dom.Element;

public class MethodGetFormFlow extends AbstractMethodGetUrl {
	private static final long serialVersionUID = 1L;

    /** 
     * 用户可看到的流程：
     * <ul>
     * <li>签核中的流程：流程追踪或是BOR待办工作。 </li>
     * <li>已完成的流程：已办工作中某单据要先取出RefNO  〈〈Jpdl表单名称〉〉  〈〈FormInstance OID 〉〉，以此查找相关流程。 </li>
     * </ul>
     * Input 参数说明
     *    Request/EFLogonID[1..1]：员工登录ID。
     *    Request/ReceiverIP[0..1]：签核流程当前所在主机IP地址。
     *    Request/DocType[1..1]：当前表单类型
     *    Request/DocNo[1..1]：某单据号码。
     *    Request/FormName[1..1]：业务表单名称。（《业务表单名称》可由 MappingTemplate 设定值中取得。）
     *    Request/Action[1..1]：要执行的动作名称（Approve、NeedNote、TurnDesk、Reject、Downward、Return、Preview、Comment、Revoke、Monitor、Sign、Save）。备注：回退不一定是Return（上来可能是多种），也可能是Reject！
     *    Request/Task/ProcessInstanceOID		流程实例编号
     *    Request/《业务字段标签》[1..1]：MappingTemplate 内容。
	 *  
	 * Output 说明
     *    Output/ResultState[1..1]：结果回传状态（Y/N）。
     *    Output/ContentText[0..1]：返回内容复文本。
	 *    Output/Memo[0..1]：备注。 
	 */
    protected void iniMethodTag() {
		this.setMethodTab("GetFormFlow"); //$NON-NLS-1$
	}

	protected String getURL(Element pRequest)
		throws NotFoundException {
        String tURL = null;
		Object tTemplate =
            CrmModelManager.getInstance().getModel().getConfigByKey(
                "traceProcessURL");

        // String concatenation turns the config object into text; if the key is missing, the
        // template becomes the text null.
        tURL = this.transTemplate(tTemplate + "", pRequest);

		if (this.getLog().isInfoEnabled())
			this.getLog().info("Get URL for Tracing Process:" + tURL);
		return tURL;
	}

	protected void iniMappinEntity()
		throws NotFoundException {
        // No mapping entity is used for this method.
        this.setThisMappingEntity(null);
	}

	protected boolean isRequestTargetExisted() {
		// A NotFoundException makes the answer false; any other exception from the lookup
		// propagates to the caller.
		try {
            ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal =
                ServiceLocator.getInstance()
                    .getProcessInstanceDTOFactoryLocal();
            ProcessInstance tInstance =
                tProcessInstanceDTOFactoryLocal
                    .getProcessInstanceDTO(getProcessInstOID());
            this.getLog().info(
                "ProcessInstance with serial no:" + getProcessInstOID());
			return tInstance != null;
		} catch (NotFoundException e) {
            this.getLog().info(
                "ProcessInstance with serial no:" + getProcessInstOID()
                    + " does not existed in this app server.");
		}
		return false;
	}

}
