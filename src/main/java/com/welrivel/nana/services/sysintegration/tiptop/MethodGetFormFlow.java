/*
 * Returns the process-trace URL by filling the configured "traceProcessURL" template from the
 * request through transTemplate, and logs it. No mapping entity is used. isRequestTargetExisted
 * reports whether the process instance is found on this server.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.exception.NotFoundException;

import org.w3c.dom.Element;

/**
 * Get information for tracing process.
 */
public class MethodGetFormFlow extends AbstractMethodGetUrl {
	private static final long serialVersionUID = 1L;

	/*
	 * @see AbstractTiptopMethod#iniMethodTag()
	 */
	protected void iniMethodTag() {
		setMethodTab("GetFormFlow");
	}

	@Override
	protected String getURL(Element pRequest) throws NotFoundException {
		String tURL=null;
		Object tTemplate=TiptopModelManager.getInstance().getModel().getConfigByKey("traceProcessURL");
		// String concatenation turns a missing config value into the text "null" before
		// templating.
		tURL=transTemplate(""+tTemplate,pRequest);
		
		if(getLog().isInfoEnabled()){
			getLog().info("Get URL for Tracing Process:"+tURL);
		}
		return tURL;
	}

	/*
	 * @see AbstractTiptopMethod#iniMappinEntity()
	 */
	protected void iniMappinEntity() throws NotFoundException {
		setThisMappingEntity(null);
	}
	
	/**
	 * False when the instance is null or not found; not-found is logged.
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
