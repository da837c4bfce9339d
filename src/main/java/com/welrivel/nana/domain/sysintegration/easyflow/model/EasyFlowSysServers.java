/*
 * Specializes the server list for EasyFlow: the default server comes from
 * EasyFlowServerCfg.getTemplate, and only EasyFlow configurations carrying all required keys are
 * accepted.
 */
package com.welrivel.nana.domain.sysintegration.easyflow.model;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;
import com.welrivel.nana.domain.sysintegration.AbsSysServers;

public class EasyFlowSysServers extends AbsSysServers{
	private static final long serialVersionUID = 1L;

	/**
	 * 生成默认服务
	 */
	@Override
	protected AbsSysServerCfg generateDefaultServer() {
		return EasyFlowServerCfg.getTemplate();
	}

	/**
	 * 是否可以添加
	 */
	@Override
	public boolean isAddable(AbsSysServerCfg pSysCfg) {
		// Anything other than an EasyFlowServerCfg, null included, fails instanceof and returns
		// false. Otherwise a server ID and all eight keys must be present, though their values are
		// not checked, so a config missing only VERSION is rejected.
		if(pSysCfg instanceof EasyFlowServerCfg){
			//注意：ServerID以及host以及port这三点是必须要的
			if(pSysCfg==null||pSysCfg.getServerID()==null||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.DATA_ACCESS_DEF_ID)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.EASYFLOW_SERVER_HOST)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.EASYFLOW_SERVER_PORT)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.INVOKE_LINK)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.INVOKE_TITLE)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.INBOX_LINK)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.INBOX_TITLE)||
				!pSysCfg.containsCfgKey(EasyFlowXmlTag.VERSION))
			{
				return false;
			}
			else{
				return true;
			}
		}
		return false;
	}
	

}
