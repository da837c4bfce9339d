package com.welrivel.nana.domain.workflow_definition.app;

/**
 * <p> interface defines some const values of URLs for WebApplications </p>
 * 
 */

public interface DefaultWebApplicationURLs {
	//URL to call form-handler for WebApplication.
	public final String FORM_HANDLER_URL="../PerformWorkItem/CallFormHandler.do?hdnMethod=handleForm";
	
	//URL to call Attachment-handler for WebApplication. 
	public final String ATTACHMENT_HANDLER_URL="../PerformWorkItem/CallAttachmentHandler.do?hdnMethod=handleAttachment";
	
	//URL to call external-web-handler for WebApplication.
	public final String EXTERNAL_HANDLER_URL="../PerformWorkItem/CallExternalWebHandler.do?hdnMethod=handleExternalWeb";
	
	//basic URL to call other handler for WebApplication.
	public final String BASIC_HANDLER_URL="";
}
