package com.welrivel.nana.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The SOAP service /NaNaWeb/services/OrganizationService called over HTTP with Axis's Call: the
 * project tree (organization units of type 1) of a seeded organization with their managers.
 */
public class OrganizationServiceTest {

	private static final String ORG = "00000000000000000000OrgWsOrg0001";
	private static final String PROJECT = "Project";

	private static String service;

	@BeforeClass
	public static void start() throws Exception {
		NaNaServer.start();
		ServerSocket tFree = new ServerSocket(0);
		int tPort = tFree.getLocalPort();
		tFree.close();
		NaNaServer.startWebServices(tPort);
		service = "http://localhost:" + tPort + "/NaNaWeb/services/OrganizationService";

		SqlSeed.update("INSERT INTO Users (OID, id, userName) VALUES (?, ?, ?)", "000000000000000000OrgWsManager01", "OrgWs-m1", "Carl");
		SqlSeed.update("INSERT INTO Users (OID, id, userName) VALUES (?, ?, ?)", "000000000000000000OrgWsManager02", "OrgWs-m2", "Dora");
		unit("000000000000000000OrgWsProject01", "OrgWs-P1", "Bridge", 1, ORG, null, "000000000000000000OrgWsManager01");
		unit("000000000000000000OrgWsProject11", "OrgWs-P11", "Pillars", 1, ORG, "000000000000000000OrgWsProject01", "000000000000000000OrgWsManager02");
		unit("000000000000000000OrgWsProject02", "OrgWs-P2", "Tunnel", 1, ORG, "", null);
		// a department and a project of another organization are no projects of this one
		unit("000000000000000000OrgWsDepartmt1", "OrgWs-D1", "Sales", 0, ORG, null, null);
		unit("000000000000000000OrgWsProject03", "OrgWs-P3", "Dam", 1, "00000000000000000000OrgWsOrg0002", null, null);
	}

	private static void unit(String pOID, String pId, String pName, int pType, String pOrg, String pSuper, String pManager)
			throws Exception {
		SqlSeed.update("INSERT INTO OrganizationUnit (OID, id, organizationUnitName, organizationUnitType, organizationOID,"
				+ " superUnitOID, managerOID) VALUES (?, ?, ?, ?, ?, ?, ?)", pOID, pId, pName, pType, pOrg, pSuper, pManager);
	}

	/** The Project elements directly inside pParent's list element pList. */
	private static List<Element> projects(Element pParent, String pList) {
		List<Element> tRtn = new ArrayList<Element>();
		for (Node tList = pParent.getFirstChild(); tList != null; tList = tList.getNextSibling()) {
			if (pList.equals(tList.getNodeName())) {
				for (Node tItem = tList.getFirstChild(); tItem != null; tItem = tItem.getNextSibling()) {
					if (tItem.getNodeName().endsWith(PROJECT)) {
						tRtn.add((Element) tItem);
					}
				}
			}
		}
		return tRtn;
	}

	/** The text of pProject's own element pName, or null. */
	private static String text(Element pProject, String pName) {
		for (Node tChild = pProject.getFirstChild(); tChild != null; tChild = tChild.getNextSibling()) {
			if (pName.equals(tChild.getNodeName())) {
				return tChild.getTextContent();
			}
		}
		return null;
	}

	@Test
	public void projectTreeOfAnOrganization() throws Exception {
		Call tCall = (Call) new Service().createCall();
		tCall.setTargetEndpointAddress(service);
		tCall.setOperationName(new QName("OrganizationService", "fetchProjects"));
		String tXml = (String) tCall.invoke(new Object[] { ORG });
		Element tRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(tXml.getBytes("UTF-8"))).getDocumentElement();

		List<Element> tTop = projects(tRoot, "projects");
		assertEquals(tXml, 2, tTop.size());
		Element tBridge = "OrgWs-P1".equals(text(tTop.get(0), "id")) ? tTop.get(0) : tTop.get(1);
		Element tTunnel = tBridge == tTop.get(0) ? tTop.get(1) : tTop.get(0);
		assertEquals("Bridge", text(tBridge, "name"));
		assertEquals("OrgWs-m1", text(tBridge, "managerId"));
		assertEquals("Carl", text(tBridge, "managerName"));
		assertEquals("OrgWs-P2", text(tTunnel, "id"));
		assertEquals(null, text(tTunnel, "managerId"));
		assertTrue(projects(tTunnel, "subProjects").isEmpty());

		List<Element> tSub = projects(tBridge, "subProjects");
		assertEquals(1, tSub.size());
		assertEquals("Pillars", text(tSub.get(0), "name"));
		assertEquals("Dora", text(tSub.get(0), "managerName"));
	}
}
