package com.welrivel.nana.services.sysintegration.tiptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;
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

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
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
		TiptopManagerLocal tManager = ServiceLocator.getInstance().getTiptopManagerLocal();
		TiptopModel tModel = (TiptopModel) tManager.reloadModel();
		String tAddress = pSystems.getAddress("tiptop/gateway");
		WebServicesApplication tApp = TiptopModelManager.getInstance().getNewWSApp();
		tApp.setId(pAppId);
		tApp.setOperationName("TIPTOPGateWay");
		tApp.setWsdlURL(tAddress);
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
		assertRefused(request("GetFormFlow", ""), "not integrated");
		SysIntFixture.switchOn("Tiptop");
		assertRefused(request("DeleteEverything", ""), "Unknown RequestMethod: DeleteEverything");
	}

	@Test
	public void getApproveLogAndGetFormInfoAreDispatched() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		try {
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
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("<TargetTotalPage>0</TargetTotalPage>"));
	}

	@Test
	public void getFormInfoTakesASearchConditionOfOneField() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tReply = (String) manager().runMethod(request("GetFormInfo", "<Form><PlantID>TP-P1</PlantID>"
				+ "<TargetFormKind>Form_Inbox</TargetFormKind><TargetCurrentPage>1</TargetCurrentPage>"
				+ "<TargetPageSize>10</TargetPageSize><SearchCondition subject=\"TiptopT\"/></Form>"));
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("<TargetTotalPage>0</TargetTotalPage>"));
	}

	@Test
	public void columnSetKeepsTheMemoColumnsOfTheProgram() throws Exception {
		SysIntFixture.switchOn("Tiptop");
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
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
		ListElementDefinition tKinds = kinds("A", "B");
		// each item of the list is bound to a field, so a third item from TIPTOP cannot be checked in
		tKinds.setUserObject("\"a\",\"b\"");
		tForm.addElementDefinition(tKinds);
		String tItemOID = tForms.create(tForm).getOID();
		SysIntFixture.switchOn("Tiptop");
		TiptopModel tModel = (TiptopModel) manager().reloadModel();
		tModel.setBodyFormFieldAccessDef("TiptopT-Form", kinds("A", "B", "C"));
		manager().updateModel(tModel);
		manager().reloadModel();
		try {
			UpdFrmFieldAcsDef.getInstance().updateSingleForm("TiptopT-Form", "administrator");
			fail("the list with an unbound item was checked in");
		} catch (FailToInvokeAppException expected) {
		}
		tForms.checkout(tItemOID, "000000000000000TiptopTFormOther1");
	}

	/** A command line that cannot be started is answered with the error, not with a NullPointerException. */
	@Test
	public void aCommandLineThatCannotStartIsAnsweredWithTheError() {
		List tMessages = TiptopUtil.getInstance().exeuteCommandLine("rcp-not-installed", 1);
		assertEquals("Exception occurred while executing the command! (rcp-not-installed)", tMessages.get(1));
	}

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

	private static void assertRefused(String pRequest, String pMessage) {
		try {
			manager().runMethod(pRequest);
			fail("accepted: " + pRequest);
		} catch (FailToInvokeAppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(pMessage));
		}
	}
}
