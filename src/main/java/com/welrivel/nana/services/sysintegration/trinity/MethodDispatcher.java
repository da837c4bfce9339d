package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityMethods;
import com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import org.w3c.dom.Document;

/**
 * The dispatcher of Trinity's requests (TrinityGateWay): every request of Trinity updates NaNa's
 * organization data, so it is run by the method class TrinityMethods names for that
 * (MethodUpdateNaNaOrgData in this package), on the request document's root element.
 */
public class MethodDispatcher extends AbstractMethodDispatcher {

	private static MethodDispatcher instance = null;

	public static MethodDispatcher getInstance() {
		if (instance == null) {
			instance = new MethodDispatcher();
		}
		return instance;
	}

	private MethodDispatcher() {
	}

	public void iniRefSystem() {
		setRefSystem(IntegratedSys.SYS_TRINITY);
	}

	/** The root element of the request (XML text or document). */
	protected Object convertInput(Object pInput) throws FailToInvokeAppException {
		try {
			return (pInput instanceof Document ? (Document) pInput : XmlHelper.getInstance().convertAsDOM((String) pInput))
					.getDocumentElement();
		} catch (SystemException e) {
			throw new FailToInvokeAppException("Trinity's request is no XML document: " + pInput, e);
		}
	}

	protected String getMethodFullName(Object pInput) {
		return getClass().getPackage().getName() + "." + TrinityMethods.METHOD_UPDATE_NANA_ORG_DATA.getMethodName();
	}

	protected Object getDispathContent(Object pInput) {
		return pInput;
	}
}
