/*
 * Server list for AppForm that accepts only AppFormSysServerCfg entries and supplies the sample
 * template whenever the parent needs a default server.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;
import com.welrivel.nana.domain.sysintegration.AbsSysServers;

public class AppFormSysServers extends AbsSysServers {

    private static final long serialVersionUID = 1L;

	public AppFormSysServers() {
		super();
	}
	
    /**
     * A null argument gives false, because instanceof is false for null.
     */
    public boolean isAddable(AbsSysServerCfg pSysCfg) {
        return (pSysCfg instanceof AppFormSysServerCfg);
    }

    protected AbsSysServerCfg generateDefaultServer() {
        return AppFormSysServerCfg.getTemplate();
    }
}
