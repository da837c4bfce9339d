/*
 * A server list whose isAddable accepts only a CrmServerCfg with a non-null server ID, and whose
 * default server comes from CrmServerCfg.getTemplate().
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;
import com.welrivel.nana.domain.sysintegration.AbsSysServers;

public class CrmSysServers extends AbsSysServers {
	private static final long serialVersionUID = 1L;

	public boolean isAddable(AbsSysServerCfg pSysCfg) {
		if ((pSysCfg instanceof CrmServerCfg)
				&& (null != pSysCfg.getServerID())) {
			return true;
		}
		return false;
	}

	protected AbsSysServerCfg generateDefaultServer() {
		return CrmServerCfg.getTemplate();
	}

}
