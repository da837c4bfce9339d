/*
 * Builds a Tiptop server configuration template with a fixed server ID, a non-default flag, a
 * description and four config values, leaving both URL entries empty to be filled in later.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;

public class TiptopServerCfg extends AbsSysServerCfg{

	public static TiptopServerCfg getTemplate() {
		TiptopServerCfg tCfg = new TiptopServerCfg();
		tCfg.setServerID("TIPTOP_Server01");
		tCfg.setDefault(false);
		
		tCfg.setDescription("TIPTOP Server configuration Template.");
		tCfg.putCfgValue("PlantID", "plant id");
		tCfg.putCfgValue("SERVER_LOGON_ID", "tiptop");
		tCfg.putCfgValue("SERVER_URL", "");
		tCfg.putCfgValue("SERVER_SOAP_URL_PREFIX", "");
		return tCfg;
	}

}
