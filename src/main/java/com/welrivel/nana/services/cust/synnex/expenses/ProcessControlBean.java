package com.welrivel.nana.services.cust.synnex.expenses;

import com.synnex.fis.FISClient;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * ProcessControl: once FIS has returned an application, the process closes it there (action
 * CLOSE, global status DONE) and goes on from the activity where it waits; the expense form
 * confirms it by its field fisAction.
 */
public class ProcessControlBean extends AbstractCustSessionBean {

	/**
	 * @return "success" or "fail"
	 */
	public String processControl(String pObjectID, IFormInstance pForm) {
		try {
			FISClient tFIS = new FISClient();
			String[] tStatus = tFIS.processBeforeExecute(pObjectID, pForm.getValueByElementID("fisAction").trim());
			FISReturnControlBean.moveOnProcessOf(pObjectID);
			tFIS.changeStatus(pObjectID, tStatus[1], "DONE");
			getLog().info("FIS: " + tFIS.processAfterExecute(pObjectID));
			return "success";
		} catch (RuntimeException e) {
			getLog().warn("FIS object " + pObjectID + " not moved on: " + e.getMessage());
			return "fail";
		}
	}
}
