/*
 * Builds a ready-made EasyFlow server configuration with a fixed server ID, the default flag set,
 * and sample values for each connection and link key.
 */
package com.welrivel.nana.domain.sysintegration.easyflow.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;

public class EasyFlowServerCfg extends AbsSysServerCfg {
	private static final long serialVersionUID = 1L;

	public static EasyFlowServerCfg getTemplate(){
		EasyFlowServerCfg tCfg=new EasyFlowServerCfg();
		tCfg.setServerID("EasyFlow_Server01");
		tCfg.setDefault(true);
		tCfg.setDescription("EasyFlow Server configuration Template.");
		
		// Sets all eight keys that EasyFlowSysServers.isAddable checks, so the template passes
		// that check. The [IP] and <#...> markers in the links stay as literal text here.
		tCfg.putCfgValue(EasyFlowXmlTag.DATA_ACCESS_DEF_ID, "EF2K");
		tCfg.putCfgValue(EasyFlowXmlTag.EASYFLOW_SERVER_HOST, "127.0.0.1");
		tCfg.putCfgValue(EasyFlowXmlTag.EASYFLOW_SERVER_PORT, "80");
		tCfg.putCfgValue(EasyFlowXmlTag.INVOKE_LINK, "http://[IP]/EFGPToSP7/ReDirectory_GP.asp?UserID=<#userId>&FormID=<#formId>&ProgramID=<#programId>&HostName=<#hostName>");
		tCfg.putCfgValue(EasyFlowXmlTag.INVOKE_TITLE, "EasyFlow");
		tCfg.putCfgValue(EasyFlowXmlTag.INBOX_LINK, "http://[IP]/EFGPToSP7/ReDirectory_GP.asp?UserID=<#userId>&Action=Form_Inbox&HostName=<#hostName>");
		tCfg.putCfgValue(EasyFlowXmlTag.INBOX_TITLE, "EasyFlow Inbox");
		tCfg.putCfgValue(EasyFlowXmlTag.VERSION, "SP7");
		
		return tCfg;
	}
}
