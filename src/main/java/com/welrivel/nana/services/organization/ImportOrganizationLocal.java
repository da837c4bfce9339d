/*
 * Local EJB view that processes already parsed DOM elements within one project in a single batch.
 */
package com.welrivel.nana.services.organization;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for ImportOrganization.
 */
public interface ImportOrganizationLocal extends EJBLocalObject {
	/**
	 * Returns one string map per result.
	 */
	public List<Map<String,String>> batchProcess(List<org.w3c.dom.Element> orgNodes,List<org.w3c.dom.Element> userNodes,org.w3c.dom.Element levelRoot
			,org.w3c.dom.Element relations,String projectId);
}
