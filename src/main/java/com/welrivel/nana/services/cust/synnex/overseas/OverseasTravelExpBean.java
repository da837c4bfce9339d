package com.welrivel.nana.services.cust.synnex.overseas;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * OverseasTravelExp: the expenses of an overseas travel. The expense form names the travel
 * application (the application form's serial number) in its field applyNo; an expense is only
 * handed to the XEPDS expense system for an application XEAR holds.
 */
public class OverseasTravelExpBean extends AbstractCustSessionBean {

	/**
	 * @throws Exception when XEAR holds no application of the form's applyNo
	 */
	public void checkProcessControl(String pOperateMode, IFormInstance pForm) throws Exception {
		String tApplyNo = pForm.getValueByElementID("applyNo").trim();
		try {
			callBackOffice("XEAR", "Q", tApplyNo, null);
		} catch (Exception e) {
			throw new Exception("No overseas travel application " + tApplyNo + " for the expenses: " + e.getMessage());
		}
	}

	public String OverseasTravelExpCallXEPDS(String pOperateMode, IFormInstance pForm) throws Exception {
		checkProcessControl(pOperateMode, pForm);
		return callBackOffice("XEPDS", pOperateMode, getFormKey(pForm), getFormFields(pForm));
	}
}
