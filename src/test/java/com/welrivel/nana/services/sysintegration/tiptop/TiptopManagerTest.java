/*
 * Tests TiptopManagerLocal and nearby helpers against the TIPTOP gateway of an
 * IntegratedSystemsServer. start registers program apmt420 for plant TP-P1 and routes
 * GetProgramID, SetStatus and CheckConnection to the gateway through configure, which
 * TiptopDoFormCreateTest also calls. Every test that needs the integration calls switchOn itself,
 * and restore resets settings after each test, so a test that does not switch it on sees Tiptop
 * off. Calls in are built by request(), which wraps a method and its content in a fixed LogOnInfo.
 * assertRefused expects runMethod to throw FailToInvokeAppException with a given text. Other tests
 * call TiptopUtil, UpdFrmFieldAcsDef and WebServiceForTiptop directly, the last against a local
 * HttpServer.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.WebServiceForTiptop;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.XmlHelper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * TIPTOP through TiptopManager against the TIPTOP stand-in: calls out (GetProgramID,
 * CheckConnection), the calls in ColumnSet, GetApproveLog and GetFormInfo, and the checks of the
 * dispatcher.
 */
public class TiptopManagerTest {

	/**
	 * The server is shared by all tests and passed to configure for the gateway's address.
	 */
	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		// The program is registered before configure, so GetProgramID for plant TP-P1 can return
		// apmt420.
		systems.getTiptop().addProgram("TP-P1", "apmt420", "PO");
		SysIntFixture.switchOn("Tiptop");
		try {
			configure(systems, "TiptopT-GateWay", "GetProgramID", "SetStatus", "CheckConnection");
		} finally {
			SysIntFixture.restoreSettings();
		}
	}

	/** Makes the TIPTOP model send the methods to the stand-in's gateway. */
	static void configure(IntegratedSystemsServer pSystems, String pAppId, String... pMethods) throws Exception {
		// The model is reloaded first, so the update builds on the saved state. Callers switch
		// Tiptop on before calling and restore settings afterwards.
		TiptopManagerLocal tManager = ServiceLocator.getInstance().getTiptopManagerLocal();
		TiptopModel tModel = (TiptopModel) tManager.reloadModel();
		String tAddress = pSystems.getAddress("tiptop/gateway");
		WebServicesApplication tApp = TiptopModelManager.getInstance().getNewWSApp();
		tApp.setId(pAppId);
		tApp.setOperationName("TIPTOPGateWay");
		tApp.setWsdlURL(tAddress);
		// The gateway's WSDL is fetched once, and the same application object and WSDL are
		// registered under every method name given.
		String tWsdl = SysIntFixture.fetch(tAddress + "?wsdl");
		for (String tMethod : pMethods) {
			tModel.addAppDef(tMethod, tApp);
			tModel.addWsdl(tMethod, tWsdl);
		}
		tManager.updateModel(tModel);
		tManager.reloadModel();
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	private static TiptopManagerLocal manager() {
		return ServiceLocator.getInstance().getTiptopManagerLocal();
	}

	@Test
	public void getProgramIdAndCheckConnectionAskTiptop() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tReply = (String) manager().getProgramID("TiptopT-U1", "10.1.1.1", "10.2.2.2");
		assertTrue(tReply, tReply.contains("<Program>apmt420</Program>") && tReply.contains("<Language>Big5</Language>"));
		assertTrue(tReply, tReply.contains("<SenderIP>10.2.2.2</SenderIP>"));
		// runMethod also takes a Map, with the method in METHOD_NAME and the LogOnInfo fields as
		// further keys.
		Map tCheck = new HashMap();
		tCheck.put("METHOD_NAME", "CheckConnection");
		tCheck.put("EFLogonID", "TiptopT-U1");
		tCheck.put("SenderIP", "10.1.1.1");
		tCheck.put("ReceiverIP", "10.2.2.2");
		tReply = (String) manager().runMethod(tCheck);
		assertTrue(tReply, tReply.contains("TIPTOP is connected."));
	}

	@Test
	public void callsAreRefusedWhileTiptopIsOffAndUnknownMethodsAlways() throws Exception {
		// No switchOn precedes this call, so Tiptop is still off after the last restore and the
		// request is refused.
		assertRefused(request("GetFormFlow", ""), "not integrated");
		SysIntFixture.switchOn("Tiptop");
		// With Tiptop on, an unknown method is still refused, and the message names it.
		assertRefused(request("DeleteEverything", ""), "Unknown RequestMethod: DeleteEverything");
	}

	@Test
	public void getApproveLogAndGetFormInfoAreDispatched() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		try {
			// When TargetSheetNo names no process, GetApproveLog throws. The exception message
			// carries the response XML, with ResponseType GetApproveLog and ReturnStatus N.
			manager().runMethod(request("GetApproveLog", "<Form><TargetSheetNo>TiptopT-none</TargetSheetNo></Form>"));
			fail("GetApproveLog of a process that does not exist succeeded");
		} catch (FailToInvokeAppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("<ResponseType>GetApproveLog</ResponseType>"));
			assertTrue(e.getMessage(), e.getMessage().contains("<ReturnStatus>N</ReturnStatus>"));
		}
		String tReply = (String) manager().runMethod(request("GetFormInfo", "<Form><PlantID>TP-P1</PlantID>"
				+ "<TargetFormKind>Form_Inbox</TargetFormKind><TargetCurrentPage>1</TargetCurrentPage>"
				+ "<TargetPageSize>10</TargetPageSize><SearchCondition notificationMsg=\"\" requesterName=\"\""
				+ " relationManName=\"\" startTime=\"2000/01/01\" endTime=\"2099/12/31\" serialNo=\"\" subject=\"TiptopT\""
				+ " workitemName=\"\" performerOID=\"\" workItemState=\"1\" programId=\"\"/></Form>"));
		// No inbox item matches, so the answer is status Y with zero total pages rather than an
		// error.
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("<TargetTotalPage>0</TargetTotalPage>"));
	}

	@Test
	public void getFormInfoTakesASearchConditionOfOneField() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		// Only the subject attribute is given; the other search attributes are absent, and the
		// request is still answered with status Y.
		String tReply = (String) manager().runMethod(request("GetFormInfo", "<Form><PlantID>TP-P1</PlantID>"
				+ "<TargetFormKind>Form_Inbox</TargetFormKind><TargetCurrentPage>1</TargetCurrentPage>"
				+ "<TargetPageSize>10</TargetPageSize><SearchCondition subject=\"TiptopT\"/></Form>"));
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("<TargetTotalPage>0</TargetTotalPage>"));
	}

	@Test
	public void columnSetKeepsTheMemoColumnsOfTheProgram() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		// The two memo columns pmm02 and pmm03 must be kept in the model's memo config for program
		// TiptopT-apmt420, which gives the count of 2 checked below.
		String tReply = (String) manager().columnSet(request("ColumnSet", "<Language>Big5</Language>"
				+ "<Program name=\"TiptopT-apmt420\"><Head><pmm01 SecurityType=\"\"/></Head><Body/>"
				+ "<Memo><pmm02>Remark</pmm02><pmm03>Buyer note</pmm03></Memo></Program>"));
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		TiptopModel tModel = (TiptopModel) manager().getModel();
		assertEquals(2, tModel.getMemoConfigByProgramID("TiptopT-apmt420").getColumnCount());
	}

	@Test
	public void aModelWithTwoServersIsSavedAndReadBack() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		TiptopModel tModel = (TiptopModel) manager().reloadModel();
		// Each key joins server and environment with an underscore. The query string on each
		// address keeps the two values distinct, so the assertion compares two different entries
		// after the round trip.
		Map tServers = new HashMap(tModel.getTPServerIPsMap());
		tServers.put("10.7.7.1_topprod", systems.getAddress("tiptop/gateway?server=10.7.7.1&environment=topprod"));
		tServers.put("10.7.7.2_toptest", systems.getAddress("tiptop/gateway?server=10.7.7.2&environment=toptest"));
		tModel.setTPServerIPsMap(tServers);
		manager().updateModel(tModel);
		assertEquals(tServers, ((TiptopModel) manager().reloadModel()).getTPServerIPsMap());
	}

	@Test
	public void aFormWhoseCheckInFailsIsNotLeftCheckedOut() throws Exception {
		FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
				.lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
		FormDefinition tForm = new FormDefinition();
		tForm.setId("TiptopT-Form");
		tForm.setName("TiptopT-Form");
		tForm.setAuthorName("admin");
		// validFrom is set a minute back so the form is already valid when created.
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
		ListElementDefinition tKinds = kinds("A", "B");
		// each item of the list is bound to a field, so a third item from TIPTOP cannot be checked in
		tKinds.setUserObject("\"a\",\"b\"");
		tForm.addElementDefinition(tKinds);
		// The OID of the created form is kept for the checkout at the end.
		String tItemOID = tForms.create(tForm).getOID();
		SysIntFixture.switchOn("Tiptop");
		TiptopModel tModel = (TiptopModel) manager().reloadModel();
		// The model's access definition for the form lists A, B and C, one item more than the
		// form's list binds.
		tModel.setBodyFormFieldAccessDef("TiptopT-Form", kinds("A", "B", "C"));
		manager().updateModel(tModel);
		manager().reloadModel();
		try {
			UpdFrmFieldAcsDef.getInstance().updateSingleForm("TiptopT-Form", "administrator");
			fail("the list with an unbound item was checked in");
		} catch (FailToInvokeAppException expected) {
		}
		// No assertion follows: the test passes only if checkout under another holder id does not
		// throw after the failed update.
		tForms.checkout(tItemOID, "000000000000000TiptopTFormOther1");
	}

	/** A command line that cannot be started is answered with the error, not with a NullPointerException. */
	@Test
	public void aCommandLineThatCannotStartIsAnsweredWithTheError() {
		// The command is run with 1 as the second argument, and index 1 of the returned list holds
		// the error text with the command in parentheses.
		List tMessages = TiptopUtil.getInstance().exeuteCommandLine("rcp-not-installed", 1);
		assertEquals("Exception occurred while executing the command! (rcp-not-installed)", tMessages.get(1));
	}

	/** A DATETIME parameter finds the operation whose WSDL types it xsd:dateTime. */
	@Test
	public void aDateTimeParameterFindsItsOperation() throws Exception {
		// Port 0 makes the system pick a free port, which is read back and written into the WSDL's
		// soap:address.
		HttpServer tServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		String tBody = "<soap:body use=\"encoded\" namespace=\"urn:TT\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>";
		// The WSDL describes one rpc/encoded operation, stamp, whose input part "when" is typed
		// xsd:dateTime and whose output part is a string.
		String tWsdl = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:TT\" targetNamespace=\"urn:TT\">"
				+ "<message name=\"stampIn\"><part name=\"when\" type=\"xsd:dateTime\"/></message>"
				+ "<message name=\"stampOut\"><part name=\"stampReturn\" type=\"xsd:string\"/></message>"
				+ "<portType name=\"Stamp\"><operation name=\"stamp\"><input message=\"tns:stampIn\"/><output message=\"tns:stampOut\"/></operation></portType>"
				+ "<binding name=\"StampBinding\" type=\"tns:Stamp\"><soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
				+ "<operation name=\"stamp\"><soap:operation soapAction=\"\"/><input>" + tBody + "</input><output>" + tBody + "</output></operation></binding>"
				+ "<service name=\"StampService\"><port name=\"p\" binding=\"tns:StampBinding\"><soap:address location=\"http://localhost:"
				+ tServer.getAddress().getPort() + "/soap\"/></port></service></definitions>";
		// The handler drains and closes the request and always answers with a stampResponse whose
		// stampReturn is "stamped".
		tServer.createContext("/", pExchange -> {
			pExchange.getRequestBody().close();
			byte[] tBytes = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns:stampResponse"
					+ " xmlns:ns=\"urn:TT\"><stampReturn>stamped</stampReturn></ns:stampResponse></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			pExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The length passed is the byte count of the UTF-8 body, not its character count.
			pExchange.sendResponseHeaders(200, tBytes.length);
			try (OutputStream tOut = pExchange.getResponseBody()) {
				tOut.write(tBytes);
			}
		});
		tServer.start();
		try {
			WebServicesApplication tApp = new WebServicesApplication();
			tApp.setId("TiptopT-Stamp");
			tApp.setOperationName("stamp");
			tApp.addFormalParameter(formal("when", 1, ParameterMode.IN, BasicTypeType.DATETIME));
			tApp.addFormalParameter(formal("result", 2, ParameterMode.OUT, BasicTypeType.STRING));
			// The values follow the formal parameters' order: index 0 holds the IN datetime, and
			// index 1 is a null slot that invoke fills with the OUT result.
			List tValues = new ArrayList(Arrays.asList("2026-12-17T10:00:00Z", null));
			new WebServiceForTiptop().invoke(tApp, new ArrayList(), tValues, XmlHelper.getInstance().convertAsDOMNotSingleton(tWsdl));
			assertEquals("stamped", tValues.get(1));
		} finally {
			// stop(0) runs in finally so the port is freed even when invoke or the assertion
			// fails.
			tServer.stop(0);
		}
	}

	private static FormalParameter formal(String pId, int pIndex, ParameterMode pMode, BasicTypeType pType) {
		FormalParameter tFormal = new FormalParameter();
		tFormal.setId(pId);
		tFormal.setIndex(pIndex);
		tFormal.setMode(pMode);
		BasicType tType = new BasicType();
		tType.setType(pType);
		tFormal.setDataType(tType);
		return tFormal;
	}

	/**
	 * Each item takes its id as caption and its position as order, so kinds("A", "B") gives A with
	 * order 0 and B with order 1.
	 */
	private static ListElementDefinition kinds(String... pItemIds) {
		ListElementDefinition tList = new ListElementDefinition();
		tList.setId("Kinds");
		tList.setCssStyle("POSITION: absolute;left:0;top:0;width:100;height:20");
		for (int i = 0; i < pItemIds.length; i++) {
			ListItem tItem = new ListItem();
			tItem.setId(pItemIds[i]);
			tItem.setCaption(pItemIds[i]);
			tItem.setItemOrder(i);
			tList.addListItem(tItem);
		}
		return tList;
	}

	private static String request(String pMethod, String pContent) {
		return "<Request><RequestMethod>" + pMethod + "</RequestMethod><LogOnInfo><SenderIP>10.1.1.1</SenderIP>"
				+ "<ReceiverIP>10.2.2.2</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>administrator</EFLogonID>"
				+ "</LogOnInfo><RequestContent><ContentText>" + pContent + "</ContentText></RequestContent></Request>";
	}

	/**
	 * The request fails the test if runMethod returns normally. Otherwise the exception message
	 * must contain pMessage.
	 */
	private static void assertRefused(String pRequest, String pMessage) {
		try {
			manager().runMethod(pRequest);
			fail("accepted: " + pRequest);
		} catch (FailToInvokeAppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(pMessage));
		}
	}
}
