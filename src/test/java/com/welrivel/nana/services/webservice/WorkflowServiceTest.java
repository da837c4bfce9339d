package com.welrivel.nana.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;

import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP operation ImportOrganizationData of /NaNaWeb/services/WorkflowService, called over HTTP
 * the way the syncorg client's WsInvoker calls it.
 */
public class WorkflowServiceTest {

	private static String services;

	@BeforeClass
	public static void start() throws Exception {
		NaNaServer.start();
		ServerSocket tFree = new ServerSocket(0);
		int tPort = tFree.getLocalPort();
		tFree.close();
		NaNaServer.startWebServices(tPort);
		services = "http://localhost:" + tPort + "/NaNaWeb/services/";
	}

	/** A call as WsInvoker makes it, with the operation in the given namespace. */
	private static Object invoke(String pUrl, String pNamespace, String pXml) throws Exception {
		Call tCall = (Call) new Service().createCall();
		tCall.setTargetEndpointAddress(pUrl);
		tCall.setOperationName(new QName(pNamespace, "ImportOrganizationData"));
		tCall.setTimeout(Integer.valueOf(60000));
		return tCall.invoke(new Object[] { pXml });
	}

	@Test
	public void importAnswersAnEmptyListWhenEverythingIsImported() throws Exception {
		String tXml = "<ImportOrganizationData><Normal><Users>"
				+ "<User action='add' id='WsT-U1' name='soap user' language='2'/></Users></Normal></ImportOrganizationData>";
		assertEquals("<list/>", invoke(services + "WorkflowService?wsdl", "WorkflowService", tXml));
		assertEquals("zh_CN", ServiceLocator.getInstance().getOrgManagerLocal().getUserDTOById("WsT-U1").getLocale().toString());
	}

	@Test
	public void theServiceIsChosenByItsPathAndFailuresAreListed() throws Exception {
		String tXml = "<ImportOrganizationData><Normal><Users>"
				+ "<User action='modify' id='WsT-nobody'/></Users></Normal></ImportOrganizationData>";
		String tAnswer = (String) invoke(services + "WorkflowService", "urn:other", tXml);
		assertTrue(tAnswer, tAnswer.startsWith("<list>") && tAnswer.contains("WsT-nobody"));
		try {
			invoke(services + "WorkflowService", "WorkflowService", "no XML");
			fail("text that is no organization data was accepted");
		} catch (AxisFault e) {
			// a SOAP fault
		}
	}
}
