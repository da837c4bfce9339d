/*
 * Server configuration for CRM; getTemplate returns a new, non-default configuration with ID
 * CRM_Server01 and starter entries for plant ID, logon ID, server URL and SOAP URL prefix, with
 * both URLs empty.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;

public class CrmServerCfg extends AbsSysServerCfg {
    public CrmServerCfg(){
    }
    
    public static CrmServerCfg getTemplate(){
        CrmServerCfg tCfg = new CrmServerCfg();
        tCfg.setServerID("CRM_Server01");
        tCfg.setDefault(false);
        tCfg.setDescription("TIPTOP Server configuration Template.");
        tCfg.putCfgValue("PlantID","plant id");
        tCfg.putCfgValue("SERVER_LOGON_ID","crm");
        tCfg.putCfgValue("SERVER_URL","");
        tCfg.putCfgValue("SERVER_SOAP_URL_PREFIX","");
        return tCfg;
    }
}
