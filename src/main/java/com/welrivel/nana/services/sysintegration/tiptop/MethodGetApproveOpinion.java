/*
 * Builds the URL a requester opens to trace a process instance, and checks that the instance
 * exists on this server. getURL reads EFLogonID and ReceiverIP from the request. A ReceiverIP with
 * a port is trimmed to its base and given the /NaNaWeb trace path; otherwise the default web
 * server address is used.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;

import org.w3c.dom.Element;

/**
 * Get information for tracing process.
 */
public class MethodGetApproveOpinion extends AbstractMethodGetUrl {
	private static final long serialVersionUID = 1L;

	/*
	 * @see AbstractTiptopMethod#iniMethodTag()
	 */
	protected void iniMethodTag() {
		setMethodTab("GetFormFlow");
	}

	@Override
	protected String getURL(Element pRequest) throws NotFoundException {
		// Only the first value of each tag is used.
		String tLogonID=TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "EFLogonID", 1)[0];
		String tReceiverIP=TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ReceiverIP", 1)[0];
		String tURL=null;
		if(tReceiverIP.indexOf(":",tReceiverIP.indexOf(":")+1)>0)
		{
			if(tReceiverIP.indexOf("/NaNaWeb/")>=0){
				tReceiverIP=tReceiverIP.substring(0,tReceiverIP.indexOf("/NaNaWeb/"));
			}else{
				// With no /NaNaWeb/ segment, the address is cut at the first slash after the port;
				// if there is no such slash it is kept whole.
				int tPortStart=tReceiverIP.indexOf(":",tReceiverIP.indexOf(":")+1);
				int tPortEnd=tReceiverIP.indexOf("/",tPortStart);
				if(tPortEnd>0){
					tReceiverIP=tReceiverIP.substring(0,tPortEnd);
				}
			}
			
			tURL=tReceiverIP+"/NaNaWeb/WMS/TraceProcess/ProcessInstanceTraceResult.do?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="+getProcessInstOID()+"&hdnCurrentUserId="+tLogonID;
		}else
		{
			tReceiverIP=getDefaultWebServerAddress();
			// The path here omits the /NaNaWeb prefix used in the branch above.
			tURL=tReceiverIP+"/WMS/TraceProcess/ProcessInstanceTraceResult.do?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="+getProcessInstOID()+"&hdnCurrentUserId="+tLogonID;
		}

		String tHttp="http://";
		if(!tURL.startsWith(tHttp) && !tURL.startsWith("https://")){
			tURL=tHttp+tURL;
		}		
		return tURL;
	}

	/*
	 * @see AbstractTiptopMethod#iniMappinEntity()
	 */
	protected void iniMappinEntity() throws NotFoundException {
		//nothing will be done
	}
	
	/**
	 * Returns false both when the factory returns null and when it throws NotFoundException; the
	 * latter is logged at info level.
	 */
	protected boolean isRequestTargetExisted() {
		try{
			ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal=ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal();
			ProcessInstance tInstance=tProcessInstanceDTOFactoryLocal.getProcessInstanceDTO(getProcessInstOID());
			return (tInstance!=null);
		}catch(NotFoundException e){
			getLog().info("ProcessInstance with serial no:"+getProcessInstOID()+" does not existed in this app server.");
			return false;
		}
	}

}
