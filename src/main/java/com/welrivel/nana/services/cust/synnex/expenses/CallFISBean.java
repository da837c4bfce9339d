package com.welrivel.nana.services.cust.synnex.expenses;

import com.synnex.fis.FISClient;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * CallFIS: submits an expense application to the customer's financial information system (FIS)
 * and marks it submitted there (local status SUBMITTED, global status PROCESSING). FIS answers
 * later through FISReturnControl.
 */
public class CallFISBean extends AbstractCustSessionBean {

	/**
	 * @return the id of the FIS object of the application
	 */
	public String callFISControl(String pSecurityToken, String pApplyNumber, String pLogonUser) {
		FISClient tFIS = new FISClient();
		String tObjectID = tFIS.submitOrOccurObjectExecute(pSecurityToken, pApplyNumber, pLogonUser);
		tFIS.changeStatus(tObjectID, "SUBMITTED", "PROCESSING");
		getLog().info("Application " + pApplyNumber + " of " + pLogonUser + " submitted to FIS as " + tObjectID + ".");
		return tObjectID;
	}
}
