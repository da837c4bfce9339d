package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;
import com.welrivel.nana.domain.sysintegration.AbsSysServers;

/**
 * <p>Title: TRINITY Interface
 * @Type TrinitySysServers
 * <p>Description: TRINITY system servers list
 * </p>
 */
public class TrinitySysServers
    extends AbsSysServers {

  private static final long serialVersionUID = 1L;

  /**
   * Checks whether pSysCfg can be added to this servers cfg
   * <p/>
   * @param pSysCfg
   * @return true if pSysCfg is a TrinityServerCfg with an id and the required keys
   */
  public boolean isAddable(final AbsSysServerCfg pSysCfg) {
    // Rejects a null or non-Trinity config, a missing server ID, or any missing connection key;
    // HOME_CLASS and ERP_MODE are not required.
    if ( (pSysCfg instanceof TrinityServerCfg) && (pSysCfg != null)
        && (pSysCfg.getServerID() != null)
        && (pSysCfg.containsCfgKey(TrinityXmlTag.PROVIDER_IP))
        && (pSysCfg.containsCfgKey(TrinityXmlTag.JNDI_NAME))
        && (pSysCfg.containsCfgKey(TrinityXmlTag.PROVIDER_PORT))
        && (pSysCfg.containsCfgKey(TrinityXmlTag.SERVER_TYPE))) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Generate a default Trinity Server from the template configuration.
   * <p/>
   * @return TrinityServerCfg
   */
  protected AbsSysServerCfg generateDefaultServer() {
    // Built from the template, so it always passes isAddable.
    return TrinityServerCfg.getTemplate();
  }
}
