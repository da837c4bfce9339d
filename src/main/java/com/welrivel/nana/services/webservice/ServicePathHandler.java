package com.welrivel.nana.services.webservice;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Axis request handler of the http transport (server-config.wsdd). SimpleAxisServer maps only
 * /axis/services/&lt;Name&gt; to a service; this handler maps the server's URLs
 * /NaNaWeb/services/&lt;Name&gt; to the service &lt;Name&gt;, for calls and for their WSDL (?wsdl).
 */
public class ServicePathHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;

	private static final String SERVICES_PATH = "NaNaWeb/services/";

	public void generateWSDL(MessageContext pContext) throws AxisFault {
		invoke(pContext);
	}

	public void invoke(MessageContext pContext) throws AxisFault {
		String tPath = pContext.getStrProp(Constants.MC_RELATIVE_PATH);
		if (pContext.getService() != null || tPath == null) {
			return;
		}
		if (tPath.startsWith("/")) {
			tPath = tPath.substring(1);
		}
		if (tPath.startsWith(SERVICES_PATH)) {
			String tName = tPath.substring(SERVICES_PATH.length());
			int tSlash = tName.indexOf('/');
			pContext.setTargetService(tSlash < 0 ? tName : tName.substring(0, tSlash));
		}
	}
}
