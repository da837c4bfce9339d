package com.welrivel.nana.services.cust.synnex.overseas;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * OverseasTravellApl: hands an overseas travel application form to the customer's XEAR (travel
 * applications) and XEVF systems, keyed by the form's serial number, in the mode the process
 * gives (A add, U update, D delete, Q query), and returns their answer.
 */
public class OverseasTravellAplBean extends AbstractCustSessionBean {

	public String OverseasTravellAplCallXEAR(String pOperateMode, IFormInstance pForm) throws Exception {
		return callBackOffice("XEAR", pOperateMode, getFormKey(pForm), getFormFields(pForm));
	}

	public String OverseasTravellAplCallXEVF(String pOperateMode, IFormInstance pForm) throws Exception {
		return callBackOffice("XEVF", pOperateMode, getFormKey(pForm), getFormFields(pForm));
	}
}
