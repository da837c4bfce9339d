package com.welrivel.nana.services.cust.synnex.personnel;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;

/**
 * PersonnelChanges: a personnel change form's record in the customer's HR system, keyed by the
 * OID the process gives (the form's OID).
 */
public class PersonnelChangesBean extends AbstractCustSessionBean {

	private static final String SYSTEM = "HR-PERSONNEL";

	/**
	 * @return the record, as "name=value" pairs joined by ";"
	 * @throws Exception when the HR system holds none
	 */
	public String PersonnelChanges(String pOID, IFormInstance pForm) throws Exception {
		return callBackOffice(SYSTEM, "Q", pOID, null);
	}

	/**
	 * @throws Exception when the HR system holds a record of the OID already
	 */
	public void PersonnelChangesInsert(String pOID, IFormInstance pForm) throws Exception {
		callBackOffice(SYSTEM, "A", pOID, getFormFields(pForm));
	}

	public void PersonnelChangesDelete(String pOID, IFormInstance pForm) throws Exception {
		callBackOffice(SYSTEM, "D", pOID, null);
	}
}
