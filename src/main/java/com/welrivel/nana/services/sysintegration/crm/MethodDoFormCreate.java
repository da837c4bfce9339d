package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Outbound method DoFormCreate for CRM. Creating forms from a data form in the target plants is
 * a TIPTOP (GSEO) service that CRM does not offer: the call is refused with the process named, and
 * nothing is sent.
 */
public class MethodDoFormCreate extends AbstractCrmMethod {

	private static final long serialVersionUID = 1L;

	protected void iniDirection() {
		setIsIn(false);
	}

	protected void iniMethodTag() {
		setMethodTab("DoFormCreate");
	}

	protected void iniRequiredTags() {
	}

	protected Element generateOutputContentText() {
		return null;
	}

	protected void iniRequestForCallIn() throws NotFoundException {
	}

	/** Refuses the call: nothing is sent to CRM. */
	public Object runMethod(Object pInput) throws FailToInvokeAppException {
		throw new FailToInvokeAppException("CRM offers no DoFormCreate (process "
				+ (pInput instanceof Map ? ((Map) pInput).get("TargetSheetNo") : pInput)
				+ "): forms are created from a data form in TIPTOP only.");
	}

	protected Element iniInputForCallOut(Map pData) throws NotFoundException {
		return null;
	}

	protected void iniMappinEntity() throws NotFoundException {
	}

	protected void runCrmMethod() throws FailToInvokeAppException {
	}
}
