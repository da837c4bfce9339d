package com.welrivel.nana.services.webservice;

import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.organization.ImportOrganization;
import com.welrivel.nana.services.organization.ImportOrganizationHome;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

/**
 * SOAP service WorkflowService (Axis java:RPC, /NaNaWeb/services/WorkflowService): the organization
 * import the syncorg client calls.
 */
public class WorkflowService {

	private static final NaNaLog log = NaNaLogFactory.getLog(WorkflowService.class);

	/**
	 * Imports an ImportOrganizationData document through the ImportOrganization bean.
	 *
	 * @param pOrgXml the document
	 * @return the XML (XStream) of the list of failed items: "&lt;list/&gt;" when everything was
	 *         imported
	 * @throws WSException if the bean cannot be reached or fails as a whole
	 */
	public String ImportOrganizationData(String pOrgXml) throws WSException {
		try {
			ImportOrganization tImport = ((ImportOrganizationHome) EJBHomeFactory.getInstance()
					.lookUpHome(ImportOrganizationHome.class, "ImportOrganization")).create();
			List tErrors = tImport.ImportData(pOrgXml);
			if (!tErrors.isEmpty()) {
				log.warn(tErrors.size() + " item(s) of the organization data were not imported.");
			}
			return XmlHelper.getInstance().object2Xml(tErrors);
		} catch (Exception e) {
			log.error("Fail to import the organization data.", e);
			throw new WSException("Fail to import the organization data.", e);
		}
	}
}
