/*
 * Answers a GetApproveOpinion request with the address of the page that lists a process instance's
 * closed work items. getURL takes the web host from ReceiverIP when it looks like a full address
 * with a port, and otherwise from the default web server address. It then appends the trace page
 * path and the process instance OID. isRequestTargetExisted reports whether that process instance
 * can be found on this server.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;

import org.w3c.dom.Element;

/**
 * 显示某个签核流程某个任务的处理岗位以及签核意见一览表。 Input 参数说明
 * Request/EFLogonID[1..1]：员工登录ID。 Request/ReceiverIP[0..1]：签核流程当前所在主机IP地址。
 * Request/《业务字段标签》[1..1]：MappingTemplate 内容。
 * Output 说明 Output/ResultState[1..1]：结果回传状态（Y/N）。
 * Output/ContentText[0..1]：返回内容复文本。 Output/Memo[0..1]：备注。
 */
public class MethodGetApproveOpinion
	extends AbstractMethodGetUrl {
	private static final long serialVersionUID = 1L;
	
	/** 
	 * @see com.welrivel.nana.services.sysintegration.crm.AbstractMethodGetUrl#iniMethodTag()
	 */
	protected void iniMethodTag() {
		this.setMethodTab("GetApproveOpinion"); //$NON-NLS-1$
	}

	/** 
	 * @see com.welrivel.nana.services.sysintegration.crm.AbstractMethodGetUrl#getURL(org.w3c.dom.Element)
	 */
	protected String getURL(Element pRequest)
		throws NotFoundException {
        String tLogonID =
            CrmUtil.getInstance().getTextNodeValueByTag(
                pRequest,
                "EFLogonID", 1)[0];
        String tReceiverIP =
            CrmUtil.getInstance().getTextNodeValueByTag(
                pRequest,
                "ReceiverIP", 1)[0];

		String tURL = null;
		//Recieve from web server.
        if (tReceiverIP.indexOf(":", tReceiverIP.indexOf(":") + 1) > 0) {
			if (tReceiverIP.indexOf("/NaNaWeb/") >= 0) {
				tReceiverIP =
                    tReceiverIP.substring(0, tReceiverIP.indexOf("/NaNaWeb/"));
            } else {
                int tPortStart = tReceiverIP.indexOf(":", tReceiverIP.indexOf(":")+1);
				int tPortEnd = tReceiverIP.indexOf("/", tPortStart);

                // Cut off the path after the port, if there is one
                if (tPortEnd > 0) {
                    tReceiverIP = tReceiverIP.substring(0, tPortEnd);
                }
			}
            tURL = tReceiverIP + "/NaNaWeb/"
                   + "GP/WMS/TraceProcess/ViewAllClosedWorkItems" + "?hdnMethod=viewAllClosedWorkItems&hdnProcessInstOID="
                   + getProcessInstOID();
        } else {
            // The default address is used without a /NaNaWeb/ segment in the path, unlike the
            // branch above.
            tReceiverIP = getDefaultWebServerAddress();

            tURL = tReceiverIP
                   + "/GP/WMS/TraceProcess/ViewAllClosedWorkItems"
                   + "?hdnMethod=viewAllClosedWorkItems&hdnProcessInstOID="
                   + getProcessInstOID();
		}
		String tHttp = "http://";
		if (!tURL.startsWith(tHttp) && !tURL.startsWith("https://")) {
			tURL = tHttp + tURL;
		}

		return tURL;
	}

	/** 
	 * @see com.welrivel.nana.services.sysintegration.crm.AbstractMethodGetUrl#iniMappinEntity()
	 */
	protected void iniMappinEntity()
		throws NotFoundException {
	}

	/** 
	 * @see com.welrivel.nana.services.sysintegration.crm.AbstractMethodGetUrl#isRequestTargetExisted()
	 */
	protected boolean isRequestTargetExisted() {
		// Only NotFoundException turns into false; other exceptions from the lookup propagate.
		try {
            ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal =
                ServiceLocator.getInstance()
                    .getProcessInstanceDTOFactoryLocal();
            ProcessInstance tInstance =
                tProcessInstanceDTOFactoryLocal
                    .getProcessInstanceDTO(getProcessInstOID());
			return tInstance != null;
		} catch (NotFoundException e) {
			getLog().info(
                "ProcessInstance with serial no:" + getProcessInstOID()
                    + " does not existed in this app server.");
		}
		return false;
	}
}
