package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;

/**
 * <p>Title: Trinity Server Configuration.
 * @Type TrinityServerCfg
 * </p>
 */
public class TrinityServerCfg extends AbsSysServerCfg {

  /**
   * Generates domain object of trinity server.
   * <p/>
   * @return TrinityServerCfg filled with template defaults.
   */
  public static TrinityServerCfg getTemplate() {
    // The template sets every key that TrinitySysServers.isAddable requires (IP, JNDI name, port,
    // server type); HOME_CLASS is left empty and the server is not default.
    TrinityServerCfg tCfg = new TrinityServerCfg();
    //server id
    tCfg.setServerID("Trinity_Server01");
    tCfg.setDefault(false);

    tCfg.setDescription("Trinity Server configuration Template.");
    //server config
    tCfg.putCfgValue(TrinityXmlTag.PROVIDER_IP, TrinityXmlTag.DEFAULT_IP);
    tCfg.putCfgValue(TrinityXmlTag.JNDI_NAME, TrinityXmlTag.DEFAULT_JNDI_NAME);
    tCfg.putCfgValue(TrinityXmlTag.PROVIDER_PORT,
                     TrinityXmlTag.DEFAULT_PORT);
    tCfg.putCfgValue(TrinityXmlTag.SERVER_TYPE, //server type
                     TrinityXmlTag.DEFAULT_SERVER_TYPE);
    tCfg.putCfgValue(TrinityXmlTag.HOME_CLASS, "");
    //default ERP mode
    tCfg.putCfgValue(TrinityXmlTag.ERP_MODE, TrinityXmlTag.DEFAULT_ERP_MODE);

    return tCfg;
  }

}
