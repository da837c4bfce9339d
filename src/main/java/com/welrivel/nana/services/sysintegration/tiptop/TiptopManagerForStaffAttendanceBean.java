package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.tiptop.executor.CreateFormToTPExecutor;

/**
 * Session bean of TiptopManagerForStaffAttendance: creates in TIPTOP (TIPTOPGateWay.asmx, operation
 * CreateForm) the form of a staff attendance process of this server, through
 * CreateFormToTPExecutor. The first argument is the serial number of the process instance whose
 * main form is sent; the second, when given, names the integrated system applied to the process
 * afterwards.
 */
public class TiptopManagerForStaffAttendanceBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	/** @return the number TIPTOP gave the form */
	public String createFormToTP(String pProcessSerialNumber) throws Exception {
		return createFormToTP(pProcessSerialNumber, null);
	}

	/** @return the number TIPTOP gave the form */
	public String createFormToTP(String pProcessSerialNumber, String pIntegratedSystem) throws Exception {
		CreateFormToTPExecutor tExecutor = new CreateFormToTPExecutor();
		try {
			tExecutor.execute(pProcessSerialNumber, pIntegratedSystem);
		} catch (Exception e) {
			throw rollback("Form of process " + pProcessSerialNumber + " not created in TIPTOP.", e);
		}
		return tExecutor.getSourceFormNum();
	}
}
