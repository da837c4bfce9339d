/*
 * Limits a server list to Tiptop configurations: only a TiptopServerCfg with a non-null server ID
 * is addable, and a null argument fails the instanceof test. The default server is a new instance
 * built by the Tiptop template.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;
import com.welrivel.nana.domain.sysintegration.AbsSysServers;

public class TiptopSysServers extends AbsSysServers {
	private static final long serialVersionUID = 1L;

	public boolean isAddable(AbsSysServerCfg pSysCfg) {
		if (pSysCfg instanceof TiptopServerCfg) {
			if (pSysCfg.getServerID() != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected AbsSysServerCfg generateDefaultServer() {		
		return TiptopServerCfg.getTemplate();
	}
}
