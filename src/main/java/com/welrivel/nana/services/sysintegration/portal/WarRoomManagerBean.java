package com.welrivel.nana.services.sysintegration.portal;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.SysGateWayMgr;
import com.welrivel.nana.services.sysintegration.portal.util.PortalServiceCaller;

/**
 * Session bean of WarRoomManager: tells the war room (VPoint service of the portal server) about
 * the flow of forms. The event of a form is numbered by the digits of its serial number; it is
 * inserted for the form's creator with status 0 (open) and updated for the user who last changed
 * the form (its creator when none is kept) with status 1. Nothing is sent while the portal is not integrated.
 */
public class WarRoomManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	/** The product name NaNa's events carry in the war room. */
	public static final String PRODUCT_NAME = "EFGP";

	public void insertFlowEvent(IFormInstance pForm) throws Exception {
		if (isPortalIntegrated()) {
			new PortalServiceCaller().invoke(PortalServiceCaller.WAR_ROOM_SERVICE, "insertFlowEvent",
					new String[] { "eventId", "userId", "productName", "description", "status" },
					new Object[] { Integer.valueOf(getEventId(pForm)), userId(pForm.getCreatorOID()), PRODUCT_NAME,
							pForm.getFormID() + " " + pForm.getSerialNumber(), Integer.valueOf(0) }, null);
		}
	}

	public void updateFlowEvent(IFormInstance pForm) throws Exception {
		if (isPortalIntegrated()) {
			new PortalServiceCaller().invoke(PortalServiceCaller.WAR_ROOM_SERVICE, "updateFlowEvent",
					new String[] { "eventId", "userId", "status" },
					new Object[] { String.valueOf(getEventId(pForm)), userId(pForm.getLastModifiedUserOID() != null
							? pForm.getLastModifiedUserOID() : pForm.getCreatorOID()), "1" }, null);
		}
	}

	private static int getEventId(IFormInstance pForm) {
		String tDigits = pForm.getSerialNumber() == null ? "" : pForm.getSerialNumber().replaceAll("\\D", "");
		if (tDigits.length() == 0) {
			throw new IllegalArgumentException("Form " + pForm.getOID() + " has no serial number to number its event by.");
		}
		return Integer.parseInt(tDigits.length() > 9 ? tDigits.substring(tDigits.length() - 9) : tDigits);
	}

	private static String userId(String pUserOID) throws Exception {
		return ServiceLocator.getInstance().getOrgManagerLocal().findUser(pUserOID).getId();
	}

	private boolean isPortalIntegrated() {
		return SysGateWayMgr.getInstance().isSysIntegrated(IntegratedSys.SYS_DSC_PORTAL);
	}
}
