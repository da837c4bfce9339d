/*
 * Tests CrmManager's OpenDocument and GetProgramID against the CRM side of the integrated-systems
 * server, both directly and over the Cross bus, along with CRM model saving, form check-in failure
 * and attachment copying. setUp registers a CRM form and program, then points both methods at the
 * server's gateway WSDL and saves the model with Crm switched on. Switches are restored after
 * setup and after each test, so each test turns on what it needs. Other tests in the same run can
 * reload and update the same shared CrmModel.
 */
package com.welrivel.nana.services.sysintegration.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * CRM through CrmManager against the CRM stand-in: OpenDocument and GetProgramID, directly and
 * over the Cross bus.
 */
public class CrmManagerTest {

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		// CF-0001 is the only form number CRM knows, so any other number gets status N.
		systems.getCrm().addForm("CR-P1", "crm100", "CF", "CF-0001");
		systems.getCrm().addProgram("CR-P1", "crm100", "CF");
		SysIntFixture.switchOn("Crm");
		try {
			CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
			// Reloads the stored model so the new definitions are added on top of it rather than
			// replacing it.
			CrmModel tModel = (CrmModel) tManager.reloadModel();
			String tAddress = systems.getAddress("crm/gateway");
			WebServicesApplication tApp = CrmModelManager.getInstance().getNewWSApp();
			tApp.setId("CrmT-GateWay");
			tApp.setOperationName("CrmGateWay");
			tApp.setWsdlURL(tAddress);
			// The WSDL is fetched from the gateway and stored with each method's application
			// definition.
			String tWsdl = SysIntFixture.fetch(tAddress + "?wsdl");
			for (String tMethod : new String[] { "OpenDocument", "GetProgramID" }) {
				tModel.addAppDef(tMethod, tApp);
				tModel.addWsdl(tMethod, tWsdl);
			}
			tManager.updateModel(tModel);
			// Reloads after saving so the running model holds the new definitions.
			tManager.reloadModel();
		} finally {
			// Turns Crm off again even if setup fails; each test switches it on itself.
			SysIntFixture.restoreSettings();
		}
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	private static CrmManager manager() throws Exception {
		return ((CrmManagerHome) EJBHomeFactory.getInstance().lookUpHome(CrmManagerHome.class, "CrmManager")).create();
	}

	/**
	 * Builds the OpenDocument request for the registered plant, program and form id; only the form
	 * number varies.
	 */
	private static Map document(String pFormNum) {
		Map tInfo = new HashMap();
		tInfo.put("SenderIP", "10.3.3.3");
		tInfo.put("ReceiverIP", "10.4.4.4");
		tInfo.put("FormCreatorID", "CrmT-U1");
		tInfo.put("PlantID", "CR-P1");
		tInfo.put("ProgramID", "crm100");
		tInfo.put("SourceFormID", "CF");
		tInfo.put("SourceFormNum", pFormNum);
		tInfo.put("Document", "contract.doc");
		tInfo.put("Unid", "U-77");
		return tInfo;
	}

	@Test
	public void openDocumentGetsTheDocumentOfTheCrmForm() throws Exception {
		SysIntFixture.switchOn("Crm");
		String tReply = manager().openDocument(document("CF-0001")).toString();
		// The link carries form and unid, and its '&' shows up escaped as &amp; in the XML reply.
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("form=CF-0001&amp;unid=U-77"));
		tReply = manager().openDocument(document("CF-9999")).toString();
		assertTrue(tReply, tReply.contains("<ReturnStatus>N</ReturnStatus>") && tReply.contains("CF-9999"));
	}

	@Test
	public void overCrossTheSignedRequestReachesCrmAlsoInBase64() throws Exception {
		SysIntFixture.switchOn("Crm", "Cross");
		// Counts invokeSrv calls on the server before the test. The two CRM calls made over Cross
		// must add exactly two.
		int tBefore = systems.getCalls("invokeSrv").size();
		String tReply = manager().getProgramID("CrmT-U1", "10.3.3.3", "10.4.4.4").toString();
		assertTrue(tReply, tReply.contains("<Program>crm100</Program>"));
		// The second call repeats the round trip with the Cross payload in Base64.
		SysIntFixture.set("CrossInBase64", "true");
		tReply = manager().openDocument(document("CF-0001")).toString();
		assertTrue(tReply, tReply.contains("unid=U-77"));
		assertEquals(tBefore + 2, systems.getCalls("invokeSrv").size());
	}

	@Test
	public void aSecondWebServiceWithTheSameQuotedIdIsRefused() throws Exception {
		SysIntFixture.switchOn("Crm");
		CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
		CrmModel tModel = (CrmModel) tManager.reloadModel();
		WebServicesApplication tApp = CrmModelManager.getInstance().getNewWSApp();
		// The id contains double quotes. Saving a second definition with the same id must fail,
		// with an EJBException whose cause mentions "Update CrmModel failed".
		tApp.setId("CrmT \"Quoted\"");
		tModel.addAppDef("CrmT-Quoted", tApp);
		tManager.updateModel(tModel);
		tModel = (CrmModel) tManager.reloadModel();
		tApp = CrmModelManager.getInstance().getNewWSApp();
		tApp.setId("CrmT \"Quoted\"");
		tModel.addAppDef("CrmT-QuotedAgain", tApp);
		try {
			tManager.updateModel(tModel);
			fail("a second web service with the same id was saved");
		} catch (EJBException e) {
			assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("Update CrmModel failed"));
		}
	}

	@Test
	public void aFormWhoseCheckInFailsIsNotLeftCheckedOut() throws Exception {
		FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
				.lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
		FormDefinition tForm = new FormDefinition();
		tForm.setId("CrmT-Form");
		tForm.setName("CrmT-Form");
		tForm.setAuthorName("admin");
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
		ListElementDefinition tKinds = kinds("A", "B");
		// each item of the list is bound to a field, so a third item from CRM cannot be checked in
		tKinds.setUserObject("\"a\",\"b\"");
		tForm.addElementDefinition(tKinds);
		String tItemOID = tForms.create(tForm).getOID();
		SysIntFixture.switchOn("Crm");
		CrmModel tModel = (CrmModel) manager().reloadModel();
		// The CRM model declares the list with a third item, C.
		tModel.setBodyFormFieldAccessDef("CrmT-Form", kinds("A", "B", "C"));
		manager().updateModel(tModel);
		manager().reloadModel();
		try {
			// Updating the form from the model must fail with FailToInvokeAppException.
			UpdFrmFieldAcsDef.getInstance().updateSingleForm("CrmT-Form", "administrator");
			fail("the list with an unbound item was checked in");
		} catch (FailToInvokeAppException expected) {
		}
		// A checkout by another user passes only if the failed update did not leave the form
		// checked out.
		tForms.checkout(tItemOID, "00000000000000CrmTFormOtherUser1");
	}

	/**
	 * Builds the Kinds list with an absolute position; each item's caption is its id, and its
	 * order is its index.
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

	@Test
	public void theConfiguredRemoteGetFileClassCopiesTheCrmAttachment() throws Exception {
		// Names the class used to fetch CRM attachments.
		SysIntFixture.set("Crm.RemoteGetFileClass", "sysintserver.ErpRemoteGetFile");
		// Registers the file content under the plant/program/form path that getFile asks for.
		systems.getTiptop().addFile("CR-P1/crm100/CF", "contract 1".getBytes("UTF-8"));
		File tFile = CrmUtil.getInstance().getFile("10.4.4.4", "CR-P1/crm100/CF", "CrmT-contract.doc", "crm");
		// The copied local file must hold the registered bytes.
		assertEquals("contract 1", new String(Files.readAllBytes(tFile.toPath()), "UTF-8"));
	}
}
