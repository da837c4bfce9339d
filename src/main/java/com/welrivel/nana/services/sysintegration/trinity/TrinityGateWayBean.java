package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityMethods;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.SysGateWayMgr;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

/**
 * Session bean of TrinityGateWay: the entry of Trinity's calls. A request (XML text) is handed
 * through the system gateway to Trinity's dispatcher (MethodDispatcher of this package, unless the
 * gateway model names another by GW_PTY_DISPATCHER), as a call that updates NaNa's data
 * (MethodUpdateNaNaOrgData); refused while Trinity is not integrated.
 */
public class TrinityGateWayBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	/** @return the dispatcher's answer as text */
	public String trinityGateWay(String pInputXML) {
		SysGateWayMgr tGateWay = SysGateWayMgr.getInstance();
		if (!tGateWay.isSysIntegrated(IntegratedSys.SYS_TRINITY)) {
			throw new ServiceException("Trinity is not integrated with this server.");
		}
		try {
			Object tAnswer = tGateWay.dispatch(IntegratedSys.SYS_TRINITY, pInputXML,
					TrinityMethods.METHOD_UPDATE_NANA_ORG_DATA.getDirectType());
			return tAnswer == null ? null : tAnswer.toString();
		} catch (FailToInvokeAppException e) {
			throw rollback("Trinity request failed.", new ServiceException(e.getMessage(), e));
		}
	}
}
