/*
 * Names the XML elements and configuration keys used by the EasyFlow model and its server
 * settings.
 */
package com.welrivel.nana.domain.sysintegration.easyflow.model;

public class EasyFlowXmlTag {
	/**
	 * getPersistenceXml nests MODEL_CONFIG and SERVERS_CONFIG directly under EASYFLOW_CONFIG, as
	 * the indentation shows.
	 */
	public static final String 	EASYFLOW_CONFIG=					"EASYFLOW_CONFIG";
		public static final String 	MODEL_CONFIG=					"MODEL_CONFIG";
		public static final String 	SERVERS_CONFIG=					"SERVERS_CONFIG";

	/**
	 * Each key from here down is one that isAddable requires in a server configuration.
	 */
	public static final String 	EASYFLOW_SERVER_HOST=				"EasyFlowServerHost";
	public static final String 	EASYFLOW_SERVER_PORT=				"EasyFlowServerPort";
	
	public static final String 	DATA_ACCESS_DEF_ID=					"DataAccessDefinitionId";
	public static final String 	INVOKE_TITLE=		"invokeTitle";
	public static final String 	INVOKE_LINK=		"invokeLink";
	public static final String 	INBOX_TITLE=							"inboxTitle";
	public static final String 	INBOX_LINK=								"inboxLink";
	
	public static final String 	VERSION=								"version";
	
}
