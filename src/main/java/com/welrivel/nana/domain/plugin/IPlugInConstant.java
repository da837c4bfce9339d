package com.welrivel.nana.domain.plugin;

/**
 * Shared string keys for the plug-in configuration. PlugInConfig stores its enabled flag under
 * ATT_ENABLED, so changing that value changes which global entry isEnabled reads.
 */
public interface IPlugInConstant {
	
	static final String GLOBAL_HEADER = "NaNaPlugIn";

	static final String GLOBAL_CFG = "globalConfiguration";
	static final String ELE_HANDLER = "handler";
	static final String ELE_PARAM = "param";
	static final String ELE_DECODER = "decoder";
	
	static final String ATT_ID = "id";
	//to control global plugIn applying.
	static final String ATT_ENABLED= "enabled";
	static final String ATT_NAME = "name";
	//event of invocation.
	static final String ATT_ON_EVENT = "onEvent";
	static final String ATT_ON_EXCEPTION = "onException";
	//object to apply plugIn on.
	static final String ATT_CLAZZ = "clazz";
	static final String ATT_DESCRIPTION = "description";
	static final String ATT_VALUE = "value";
	static final String ATT_CHECKER = "checker";
	
	
	static final String PLUG_IN_CLASS = "classPlugIn";
	static final String ELE_METHOD = "method";
	static final String ELE_PARAMTYPES = "paramTypes";
	
	static final String PLUG_IN_ACTIVITY = "ActivityPlugIn";
	static final String PLUG_IN_PROCESS = "ProcessPlugIn";
	//event to trigger plugIn.
	static final String EVENT_BEGIN = "begin";
	static final String EVENT_END = "end";
	
	
	/**
	 * Get "Org" that belongs to Designer.
	 */
	static final String ORG_DESIGNER = "Org";
	/**
	 * Get "Form" that belongs to Designer.
	 */
	static final String FORM_DESIGNER = "Form";
	/**
	 * Get "Prs" that belongs to Designer.
	 */
	static final String PRS_DESIGNER = "Prs";
	/**
	 * ADMIN keeps a trailing colon, unlike the other designer names, so any comparison against it
	 * must include the colon.
	 */
	static final String ADMIN = "Admin:";
	static final String WEB = "Web";
}
