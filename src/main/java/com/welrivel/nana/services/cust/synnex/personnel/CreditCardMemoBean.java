package com.welrivel.nana.services.cust.synnex.personnel;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * CreditCardMemo: the memo of a company credit card request kept in the customer's HR system,
 * keyed by the request form's OID.
 */
public class CreditCardMemoBean extends AbstractCustSessionBean {

	private static final String SYSTEM = "HR-CREDITCARD";

	/**
	 * @return the memo kept for the form of the OID, as "name=value" pairs joined by ";"
	 * @throws Exception when the HR system holds none
	 */
	public String CreditCardMemo(String pOID, IFormInstance pForm) throws Exception {
		return callBackOffice(SYSTEM, "Q", pOID, null);
	}

	/**
	 * Stores the form's fields as its memo.
	 */
	public void CreditCardMemoUpdate(IFormInstance pForm) throws Exception {
		callBackOffice(SYSTEM, "U", pForm.getOID(), getFormFields(pForm));
	}
}
