/*
 * Integration tests that send requests to TiptopManagerLocal and related beans and check both the
 * replies and what the IntegratedSystemsServer from SysIntFixture recorded: forms, statuses, files
 * and calls. The class setup registers form PO-0001 on that server and points the manager's model
 * at the server's gateway under one server key. It also adds a mapping entity that routes one
 * plant, program and source form to the PACKAGE process, seeds an organization with the single
 * user alice, and releases a package whose relevant data includes TIPTOP_PROCESS_VARIABLE and
 * TIPTOP_RELE_ID. The tests share the static fields filled by start, so start must run first. Each
 * test that needs the integration switches it on itself, and restore resets settings after every
 * test.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessDispatcher;
import com.welrivel.nana.services.engine.ProcessDispatcherHome;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.parahandler.HandlerFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * TIPTOP and the processes of its forms: CreateForm starts a process for a TIPTOP form and completes
 * its first activity; GetApproveOpinion answers where to trace a process; SetStatus tells the TIPTOP stand-in the status of the form behind a running
 * process (its TIPTOP_PROCESS_VARIABLE), and a refusal is kept in the process's relevant data
 * TIPTOP_RELE_ID by a transaction of its own.
 */
public class TiptopProcessTest {

	/**
	 * One id used three ways: it names the process package, it is the mapping entity's
	 * TargetSheetNo, and with Form appended it is the id of the form definition and of the first
	 * relevant data. Renaming it changes all three together.
	 */
	private static final String PACKAGE = "TtsPkg";

	/**
	 * Set once by start and read by the tests to inspect forms, files and recorded calls.
	 */
	private static IntegratedSystemsServer systems;

	/**
	 * Created by seedOrganization. Its OID starts every invoked process, and its id TTS-alice is
	 * the logon id in requests.
	 */
	private static User alice;

	/**
	 * OID of the department alice's main function sits in. It is passed as the unit of every
	 * invoked process.
	 */
	private static String unitOID;

	/**
	 * Order matters here: the model must map the server key to the gateway before any request is
	 * sent, and the organization must exist before processes that use alice and unitOID are
	 * started.
	 */
	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		// Only this form number is registered for plant TTS-P1, so status calls for PO-0001
		// succeed and a call for a number such as PO-9999 finds nothing.
		systems.getTiptop().addForm("TTS-P1", "apmt420", "PO", "PO-0001");
		// The switch is on only while the model is configured. The finally block restores settings
		// even when configuration throws.
		SysIntFixture.switchOn("Tiptop");
		try {
			TiptopManagerTest.configure(systems, "TtsT-GateWay", "SetStatus", "CheckConnection");
			TiptopManagerLocal tManager = ServiceLocator.getInstance().getTiptopManagerLocal();
			TiptopModel tModel = (TiptopModel) tManager.reloadModel();
			// The map is copied into a new HashMap before the entry is added. The key has the form
			// server IP, underscore, environment, the same two values the requests carry in
			// TPServerIP and TPServerEnv.
			Map tServers = new HashMap(tModel.getTPServerIPsMap());
			tServers.put("10.9.9.9_topprod", systems.getAddress("tiptop/gateway"));
			tModel.setTPServerIPsMap(tServers);
			// The logon user for that server key. createFormToTPGetsTheNumberTiptopGaveTheForm
			// expects requests to log on as tiptop, while
			// aFileAttachmentOfATiptopServerWithoutItsUserIdIsKept adds a key that has no entry in
			// this map.
			tModel.setTPServerUserIDsMap(new HashMap(Collections.singletonMap("10.9.9.9_topprod", "tiptop")));
			// The key attributes must equal the PlantID, ProgramID, SourceFormID and empty
			// StatSlip that the tests' requests and variables carry. The value TargetSheetNo names
			// the package to start.
			TiptopMappingEntity tEntity = new TiptopMappingEntity(PACKAGE);
			tEntity.setKeyAtt("PlantID", "TTS-P1");
			tEntity.setKeyAtt("ProgramID", "apmt420");
			tEntity.setKeyAtt("SourceFormID", "PO");
			tEntity.setKeyAtt("StatSlip", "");
			tEntity.setValueAtt("TargetSheetNo", PACKAGE);
			// With fromType AllData, the whole ReturnDescribe of a reply is copied into relevant
			// data TIPTOP_RELE_ID. The refusal test reads it back through answerKept.
			tEntity.setPropertyByString("<PROPERTY_ROOT><UPDATE_PARA target=\"TIPTOP_RELE_ID\" tartype=\"RelevantData\""
					+ " from=\"ReturnDescribe\" fromType=\"AllData\"/></PROPERTY_ROOT>");
			tModel.addMappingEntity(tEntity);
			// updateModel stores the model. The reloadModel after it reads the stored copy back,
			// so later calls in the manager use the new mapping and server maps.
			tManager.updateModel(tModel);
			tManager.reloadModel();
		} finally {
			SysIntFixture.restoreSettings();
		}
		// Must come before the process package is used, since invoke passes alice's OID and
		// unitOID.
		seedOrganization();
		FormDefinition tForm = new FormDefinition();
		tForm.setId(PACKAGE + "Form");
		tForm.setName(PACKAGE + "Form");
		tForm.setAuthorName("admin");
		// Valid from one hour ago (3600000 ms), so the definition is already in effect when
		// processes start right after.
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
		AttachmentElementDefinition tAttachments = new AttachmentElementDefinition();
		tAttachments.setId("Attachments");
		tAttachments.setCssStyle("POSITION: absolute;left:0;top:0;width:100;height:20");
		tForm.addElementDefinition(tAttachments);
		((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(FormDefinitionManagerHome.class,
				"FormDefinitionManager")).create().create(tForm);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage(PACKAGE, null, null);
		ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
		// attachments find their form instance by the id of its relevant data: the form id
		((RelevantDataDefinition) tProcess.getRelevantDataDefinitions().iterator().next()).setId(PACKAGE + "Form");
		// Both added relevant data are plain strings. invoke fills TIPTOP_PROCESS_VARIABLE with
		// the form's XML and sets TIPTOP_RELE_ID to none.
		tProcess.addRelevantDataDefinition(text("TIPTOP_PROCESS_VARIABLE"));
		tProcess.addRelevantDataDefinition(text("TIPTOP_RELE_ID"));
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		// Create then release. Release needs the OID assigned on create, so the package is looked
		// up again by its id.
		tPackages.create(tPackage, null);
		tPackages.release(tPackages.findProcessPackageById(PACKAGE).getOID(), null);
	}

	@After
	public void restore() throws Exception {
		// Runs after each test, so a switch turned on by one test is reset before the next.
		SysIntFixture.restoreSettings();
	}

	/**
	 * Builds a scalar STRING relevant data definition whose id and name are both pId.
	 */
	private static RelevantDataDefinition text(String pId) {
		RelevantDataDefinition tData = new RelevantDataDefinition();
		tData.setId(pId);
		tData.setName(pId);
		tData.setIsArray(BooleanType.FALSE);
		BasicType tType = new BasicType();
		tType.setType(BasicTypeType.STRING);
		tData.setDataType(tType);
		return tData;
	}

	/**
	 * Creates company, department, function definition, function level and then alice, in that
	 * order. Each later object takes OIDs read from the earlier ones after their create calls, so
	 * the order cannot change.
	 */
	private static void seedOrganization() throws Exception {
		OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
		Organization tCompany = new Organization();
		tCompany.setId("TTS-CO");
		tCompany.setName("TTS company");
		tOrg.create(tCompany);
		OrganizationUnit tUnit = new OrganizationUnit();
		tUnit.setId("TTS-U");
		tUnit.setName("TTS unit");
		tUnit.setType(OrganizationUnitType.DEPARTMENT);
		tUnit.setOrganizationOID(tCompany.getOID());
		tOrg.create(tUnit);
		// Kept for invoke. CreateForm requests name the same department by its id TTS-U instead.
		unitOID = tUnit.getOID();
		FunctionDefinition tClerk = new FunctionDefinition();
		tClerk.setName("TTS clerk");
		tClerk.setOrganizationOID(tCompany.getOID());
		tOrg.create(tClerk);
		FunctionLevel tLevel = new FunctionLevel();
		tLevel.setName("TTS staff");
		// Approval level 5 is attached to alice's only function through tLevel's OID.
		tLevel.setLevel(5);
		tLevel.setOrganizationOID(tCompany.getOID());
		tOrg.create(tLevel);
		alice = new User();
		alice.setId("TTS-alice");
		alice.setName("TTS alice");
		Employee tEmployee = new Employee("E-TTS-alice");
		tEmployee.setOrganizationOID(tCompany.getOID());
		alice.addEmployee(tEmployee);
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(unitOID);
		tFunction.setDefinitionOID(tClerk.getOID());
		tFunction.setApprovalLevelOID(tLevel.getOID());
		// The only function alice has, marked main and tying together the department, the clerk
		// definition and the level.
		tFunction.setIsMain(true);
		alice.addOccupiedFunction(tFunction);
		tOrg.create(alice);
	}

	/** A running process of the package whose form is TIPTOP's form pFormNum; its serial number. */
	private static String invoke(String pFormNum) throws Exception {
		ProcessDispatcher tDispatcher = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(
				ProcessDispatcherHome.class, "ProcessDispatcher")).create();
		Map tData = new HashMap();
		// The variable names plant TTS-P1, program apmt420, source form PO and pFormNum. These are
		// the values status calls later use to find the form on the server, and its TPServerIP and
		// TPServerEnv select the mapped server key.
		tData.put("TIPTOP_PROCESS_VARIABLE", "<TIPTOP_PROCESS_VARIABLE><PlantID>TTS-P1</PlantID><ProgramID>apmt420</ProgramID>"
				+ "<SourceFormID>PO</SourceFormID><SourceFormNum>" + pFormNum + "</SourceFormNum><SenderIP>10.9.9.9</SenderIP>"
				+ "<ReceiverIP>10.1.1.1</ReceiverIP><StatSlip/><TPServerIP>10.9.9.9</TPServerIP><TPServerEnv>topprod</TPServerEnv>"
				+ "</TIPTOP_PROCESS_VARIABLE>");
		// Starts as none, so a value written later by the UPDATE_PARA of the mapping is plain to
		// see.
		tData.put("TIPTOP_RELE_ID", "none");
		String tPackageOID = ProcessPackageFixture.packages().findProcessPackageById(PACKAGE).getOID();
		// Takes package OID, creator OID, unit OID and the relevant data map. The serial number
		// returned is the handle every later call uses for this instance.
		return tDispatcher.invokeProcessForCHT(tPackageOID, alice.getOID(), unitOID, tData, null).getSerialNumber();
	}

	/**
	 * Loads a fresh DTO by serial number, so it returns the TIPTOP_RELE_ID stored after a call
	 * rather than the value set at invoke time.
	 */
	private static String answerKept(String pSerialNumber) throws Exception {
		return ((StringWorkflowRuntimeValue) ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(pSerialNumber).getContext().findRelevantData("TIPTOP_RELE_ID").getValue())
				.getStringValue();
	}

	/**
	 * processAgreed and processCompleted each send one status to the server for PO-0001. The
	 * recorded list grows from [3] to [3, 3], so both calls send the status 3.
	 */
	@Test
	public void tiptopIsToldTheStatusOfTheProcess() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tSerialNumber = invoke("PO-0001");
		ServiceLocator.getInstance().getTiptopManagerLocal().processAgreed(tSerialNumber);
		assertEquals("[3]", systems.getTiptop().getForm("TTS-P1", "PO-0001").statuses.toString());
		ServiceLocator.getInstance().getTiptopManagerLocal().processCompleted(tSerialNumber);
		assertEquals("[3, 3]", systems.getTiptop().getForm("TTS-P1", "PO-0001").statuses.toString());
	}

	/**
	 * PO-9999 is not registered on the server, so processAborted is refused and throws
	 * FailToInvokeAppException. The reply's description must still be stored in TIPTOP_RELE_ID.
	 * answerKept runs twice, once for the failure message and once for the check.
	 */
	@Test
	public void aRefusalOfTiptopFailsTheCallAndIsKeptInTheProcess() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tSerialNumber = invoke("PO-9999");
		try {
			ServiceLocator.getInstance().getTiptopManagerLocal().processAborted(tSerialNumber);
			fail("TIPTOP's refusal passed");
		} catch (FailToInvokeAppException e) {
			// refused: the form is not TIPTOP's
		}
		assertTrue(answerKept(tSerialNumber), answerKept(tSerialNumber).contains("PO-9999 of plant TTS-P1 does not exist"));
	}

	/**
	 * A first CreateForm for PO-0100 starts the mapped package, answers Y for both statuses and
	 * gives a ProcessSNo. A second identical request is answered as already invoked, without
	 * another connection check.
	 */
	@Test
	public void createFormStartsTheMappedProcessAndCompletesItsFirstActivity() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tRequest = "<Request><RequestMethod>CreateForm</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
				+ "<ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTS-alice</EFLogonID>"
				+ "<TPServerIP>10.9.9.9</TPServerIP><TPServerEnv>topprod</TPServerEnv></LogOnInfo><RequestContent><Form>"
				+ "<OrgUnitID>TTS-U</OrgUnitID><PlantID>TTS-P1</PlantID><ProgramID>apmt420</ProgramID><SourceFormID>PO</SourceFormID>"
				+ "<SourceFormNum>PO-0100</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time><Status>0</Status>"
				+ "<FormCreatorID>TTS-alice</FormCreatorID><FormOwnerID>TTS-alice</FormOwnerID><TargetFormID/><TargetSheetNo/>"
				+ "<ContentText><title>Order 100</title></ContentText></Form></RequestContent></Request>";
		// Taken before the call because tests run earlier in the class may already have made
		// checks. Only the difference is asserted.
		int tChecks = checkConnections();
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().createForm(tRequest);
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>") && tReply.contains("<ActionStatus>Y</ActionStatus>"));
		// 12 is the length of the tag ProcessSNo with its angle brackets, so the substring starts
		// right after the opening tag. For example, a reply containing that tag around X9 gives
		// X9.
		String tSerialNumber = tReply.substring(tReply.indexOf("<ProcessSNo>") + 12, tReply.indexOf("</ProcessSNo>"));
		ProcessInstance tInstance = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(tSerialNumber);
		// The new instance has participant activities ACT1 and ACT2. Sorting by definitionId makes
		// the list comparison independent of row order.
		assertEquals(Arrays.asList((Object) "ACT1", "ACT2"), SqlSeed.column(
				"SELECT definitionId FROM ParticipantActivityInstance WHERE containerOID = ? ORDER BY definitionId", tInstance.getOID()));
		String tVariable = ((StringWorkflowRuntimeValue) tInstance.getContext().findRelevantData("TIPTOP_PROCESS_VARIABLE")
				.getValue()).getStringValue();
		assertTrue(tVariable, tVariable.contains("<SourceFormNum>PO-0100</SourceFormNum>"));
		// Exactly one CheckConnection request came from the first createForm.
		assertEquals("TIPTOP is asked once whether it is reachable", tChecks + 1, checkConnections());

		tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().createForm(tRequest);
		assertTrue(tReply, tReply.contains("This TIPTOP's Form had been invoked."));
		// The count is still one more than at the start, so the duplicate request made no check.
		assertEquals(tChecks + 1, checkConnections());
	}

	/**
	 * A DOC attachment whose content names a file stored on the server becomes a NoCmDocument of
	 * the new process. Both the document manager and getTiptopFileData return the file's bytes,
	 * decoded here as UTF-8.
	 */
	@Test
	public void aTiptopAttachmentBecomesADocumentOfTheFormAndItsBytesComeBack() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		// Stored under the key plant/program/source form. The request's content attribute and the
		// last three arguments of getTiptopFileData name the same key.
		systems.getTiptop().addFile("TTS-P1/apmt420/PO", "order 200".getBytes("UTF-8"));
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().createForm(
				"<Request><RequestMethod>CreateForm</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
				+ "<ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTS-alice</EFLogonID>"
				+ "<TPServerIP>10.9.9.9</TPServerIP><TPServerEnv>topprod</TPServerEnv></LogOnInfo><RequestContent><Form>"
				+ "<OrgUnitID>TTS-U</OrgUnitID><PlantID>TTS-P1</PlantID><ProgramID>apmt420</ProgramID><SourceFormID>PO</SourceFormID>"
				+ "<SourceFormNum>PO-0200</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time><Status>0</Status>"
				+ "<FormCreatorID>TTS-alice</FormCreatorID><FormOwnerID>TTS-alice</FormOwnerID><TargetFormID/><TargetSheetNo/>"
				+ "<ContentText><title>Order 200</title></ContentText><attachment><document type=\"DOC\" content=\"TTS-P1/apmt420/PO\""
				+ " desc=\"order\"/></attachment></Form></RequestContent></Request>");
		String tSerialNumber = tReply.substring(tReply.indexOf("<ProcessSNo>") + 12, tReply.indexOf("</ProcessSNo>"));
		// Takes the first document id of the process. This test's request carries a single
		// attachment.
		Object tDocId = SqlSeed.first("SELECT id FROM NoCmDocument WHERE processInstanceOID = ?", ServiceLocator.getInstance()
				.getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(tSerialNumber).getOID());
		assertEquals("order 200", new String(ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocManager()
				.getDocument((String) tDocId), "UTF-8"));
		assertEquals("order 200", new String(((TiptopManagerHome) EJBHomeFactory.getInstance().lookUpHome(TiptopManagerHome.class,
				"TiptopManager")).create().getTiptopFileData("10.9.9.9", "TTS-P1", "apmt420", "PO"), "UTF-8"));
	}

	/**
	 * Adds a second server key with a gateway address but no entry in the user-id map. A FILE
	 * attachment from that server still gives a Y reply and exactly one NoCmDocument for the
	 * process.
	 */
	@Test
	public void aFileAttachmentOfATiptopServerWithoutItsUserIdIsKept() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		TiptopManagerLocal tManager = ServiceLocator.getInstance().getTiptopManagerLocal();
		TiptopModel tModel = (TiptopModel) tManager.reloadModel();
		Map tServers = new HashMap(tModel.getTPServerIPsMap());
		tServers.put("10.9.9.8_topprod", systems.getAddress("tiptop/gateway"));
		tModel.setTPServerIPsMap(tServers);
		// The added key is stored in the model, and this test does not remove it itself.
		tManager.updateModel(tModel);
		String tReply = (String) tManager.createForm("<Request><RequestMethod>CreateForm</RequestMethod><LogOnInfo>"
				+ "<SenderIP>10.9.9.8</SenderIP><ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName>"
				+ "<EFLogonID>TTS-alice</EFLogonID><TPServerIP>10.9.9.8</TPServerIP><TPServerEnv>topprod</TPServerEnv></LogOnInfo>"
				+ "<RequestContent><Form><OrgUnitID>TTS-U</OrgUnitID><PlantID>TTS-P1</PlantID><ProgramID>apmt420</ProgramID>"
				+ "<SourceFormID>PO</SourceFormID><SourceFormNum>PO-0300</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time>"
				+ "<Status>0</Status><FormCreatorID>TTS-alice</FormCreatorID><FormOwnerID>TTS-alice</FormOwnerID><TargetFormID/>"
				+ "<TargetSheetNo/><ContentText><title>Order 300</title></ContentText><attachment><document type=\"FILE\""
				+ " content=\"/u1/out/po300.pdf\" desc=\"order\"/></attachment></Form></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		String tSerialNumber = tReply.substring(tReply.indexOf("<ProcessSNo>") + 12, tReply.indexOf("</ProcessSNo>"));
		assertEquals(1, SqlSeed.count("SELECT COUNT(*) FROM NoCmDocument WHERE processInstanceOID = ?", ServiceLocator
				.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(tSerialNumber).getOID()));
	}

	/**
	 * Invokes one more process and asks for page 1 with page size 100. A total of 1 page is
	 * expected: while the matching processes number from 1 to 100, the last part page still counts
	 * as one page.
	 */
	@Test
	public void getFormInfoCountsAPartPageAsAPage() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		invoke("PO-0005");
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().runMethod(
				"<Request><RequestMethod>GetFormInfo</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
						+ "<ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTS-alice</EFLogonID>"
						+ "</LogOnInfo><RequestContent><ContentText><Form><PlantID>TTS-P1</PlantID><TargetFormKind>Form_Sent"
						+ "</TargetFormKind><TargetCurrentPage>1</TargetCurrentPage><TargetPageSize>100</TargetPageSize>"
						+ "<SearchCondition subject=\"\"/></Form></ContentText></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<TargetTotalPage>1</TargetTotalPage>"));
	}

	/**
	 * TargetSheetNo carries the process instance OID. The reply must hold a trace URL whose query
	 * has that OID and the logon id, with each ampersand written as &amp; inside the XML.
	 */
	@Test
	public void getApproveOpinionAnswersTheTraceAddressOfTheProcess() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tOID = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(invoke("PO-0002")).getOID();
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().getApproveOpinion(
				"<Request><RequestMethod>GetApproveOpinion</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
						+ "<ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTS-alice</EFLogonID>"
						+ "</LogOnInfo><RequestContent><ContentText><Form><TargetSheetNo>" + tOID + "</TargetSheetNo></Form>"
						+ "</ContentText></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("ProcessInstanceTraceResult.do?hdnMethod=traceProcessFromExternalWeb&amp;hdnProcessInstOID="
				+ tOID + "&amp;hdnCurrentUserId=TTS-alice"));
	}

	/**
	 * When ReceiverIP is a full https address with a port and path, the trace URL must keep that
	 * scheme, host and port and go under the WMS/TraceProcess path.
	 */
	@Test
	public void getApproveOpinionKeepsTheSecureSchemeOfTheReceiver() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tOID = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(invoke("PO-0006")).getOID();
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().getApproveOpinion(
				"<Request><RequestMethod>GetApproveOpinion</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
						+ "<ReceiverIP>https://10.1.1.1:8443/NaNaWeb/Main</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName>"
						+ "<EFLogonID>TTS-alice</EFLogonID></LogOnInfo><RequestContent><ContentText><Form><TargetSheetNo>" + tOID
						+ "</TargetSheetNo></Form></ContentText></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<URL>https://10.1.1.1:8443/NaNaWeb/WMS/TraceProcess/ProcessInstanceTraceResult.do?"));
	}

	@Test
	public void getApproveLogListsTheApprovalsOfTheProcess() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		String tOID = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(invoke("PO-0004")).getOID();
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().runMethod(
				"<Request><RequestMethod>GetApproveLog</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP>"
						+ "<ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTS-alice</EFLogonID>"
						+ "</LogOnInfo><RequestContent><ContentText><Form><TargetSheetNo>" + tOID + "</TargetSheetNo></Form>"
						+ "</ContentText></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ActName>") && tReply.contains("<EmpolyeeName>TTS-alice_TTS alice</EmpolyeeName>"));
	}

	/**
	 * No switch is turned on here. The PACKAGE process has no ProgramID relevant data, so
	 * createFormToTP must fail, and the failure arrives as a RemoteException whose text names the
	 * missing variable.
	 */
	@Test
	public void aProcessWithoutItsTiptopDataIsNotCreatedInTiptop() throws Exception {
		TiptopManagerForStaffAttendance tManager = ((TiptopManagerForStaffAttendanceHome) EJBHomeFactory.getInstance()
				.lookUpHome(TiptopManagerForStaffAttendanceHome.class, TiptopManagerForStaffAttendanceHome.JNDI_NAME)).create();
		String tSerialNumber = invoke("PO-0003");
		try {
			tManager.createFormToTP(tSerialNumber);
			fail("a process without ProgramID was sent to TIPTOP");
		} catch (java.rmi.RemoteException e) {
			assertTrue(e.toString(), e.toString().contains("Process Variable [ProgramID] does not exist."));
		}
	}

	@Test
	public void createFormToTPGetsTheNumberTiptopGaveTheForm() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		FormDefinition tForm = new FormDefinition();
		tForm.setId("TtsTpForm");
		tForm.setName("TtsTpForm");
		tForm.setAuthorName("admin");
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
		Map tFields = new HashMap();
		// SourceFormID and SourceFormNum start empty. The number the server assigns is checked in
		// the stored field values afterwards.
		tFields.put("SourceFormID", "");
		tFields.put("SourceFormNum", "");
		tFields.put("TipTopModel", systems.getAddress("tiptop/gateway"));
		tFields.put("hdnPlantID", "TTS-P2");
		// Each map key becomes one text input field. HashMap iteration order decides element
		// order, which nothing here depends on.
		for (Object tId : tFields.keySet()) {
			InputElementDefinition tField = new InputElementDefinition();
			tField.setId((String) tId);
			tField.setControlType(InputControlType.INPUT);
			tField.setDataType(FormFieldDataType.STRING);
			tField.setCssStyle("POSITION: absolute;left:0;top:0;width:100;height:20");
			tForm.addElementDefinition(tField);
		}
		((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(FormDefinitionManagerHome.class,
				"FormDefinitionManager")).create().create(tForm);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage("TtsTp", null, null);
		ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
		tProcess.addRelevantDataDefinition(text("TIPTOP_PROCESS_VARIABLE"));
		RelevantDataDefinition tProgram = text("ProgramID");
		tProgram.setInitialValue("apmt430");
		tProcess.addRelevantDataDefinition(tProgram);
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		tPackages.create(tPackage, null);
		tPackages.release(tPackages.findProcessPackageById("TtsTp").getOID(), null);
		// invokeProcessForTrinity takes the field values tFields and the form id TtsTpForm along
		// with package OID, creator, unit and a subject, so the instance gets a filled form.
		ProcessInstance tInstance = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(ProcessDispatcherHome.class,
				"ProcessDispatcher")).create().invokeProcessForTrinity(tPackages.findProcessPackageOID("TtsTp"), alice.getOID(), unitOID,
				"to TIPTOP", null, tFields, "TtsTpForm", null);

		String tNumber = ((TiptopManagerForStaffAttendanceHome) EJBHomeFactory.getInstance().lookUpHome(
				TiptopManagerForStaffAttendanceHome.class, TiptopManagerForStaffAttendanceHome.JNDI_NAME)).create()
				.createFormToTP(tInstance.getSerialNumber());
		assertEquals("apmt430", systems.getTiptop().getForm("TTS-P2", tNumber).program);
		// Finds the form instance through the LocalRelevantData of the process context. The CAST
		// turns the stored field values into text that contains can search.
		assertTrue(((String) SqlSeed.first("SELECT CAST(f.fieldValues AS VARCHAR(4000)) FROM FormInstance f, LocalRelevantData d,"
				+ " ProcessInstance p WHERE d.valueOID = f.OID AND d.containerOID = p.contextOID AND p.OID = ?", tInstance.getOID()))
				.contains(tNumber));
		String tVariable = ((StringWorkflowRuntimeValue) ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(tInstance.getSerialNumber()).getContext().findRelevantData("TIPTOP_PROCESS_VARIABLE")
				.getValue()).getStringValue();
		assertTrue(tVariable, tVariable.contains("<SourceFormNum>" + tNumber + "</SourceFormNum>"));
		// the user the request to TIPTOP logged on with, the one of the matched server
		assertTrue(tVariable, tVariable.contains("<EFLogonID>tiptop</EFLogonID>"));
	}

	/** The CheckConnection requests TIPTOP got so far. */
	private static int checkConnections() {
		// Counts the recorded TIPTOPGateWay calls whose first parameter value holds a
		// CheckConnection request. Only the first value of each call's params is read.
		int tCount = 0;
		for (IntegratedSystemsServer.Call tCall : systems.getCalls("TIPTOPGateWay")) {
			if (tCall.params.values().iterator().next().contains("<RequestMethod>CheckConnection</RequestMethod>")) {
				tCount++;
			}
		}
		return tCount;
	}

	@Test
	public void aFormValueFromTiptopComesBackAsItWasEscaped() throws Exception {
		// The value already contains an escaped sequence. Mode 1 followed by mode 0 must return it
		// unchanged, so the round trip neither loses nor doubles the escaping.
		String tValue = "a<b is written a&lt;b";
		TiptopUtil tUtil = TiptopUtil.getInstance();
		assertEquals(tValue, tUtil.changeSpecialValue(tUtil.changeSpecialValue(tValue, 1), 0));
	}

	@Test
	public void anUpdateParaInAttributeModeTakesTheAttributeOfTheNamedElement() throws Exception {
		Element tPara = DocumentHelper.createElement("UPDATE_PARA");
		tPara.addAttribute("target", "TIPTOP_RELE_ID").addAttribute("tartype", "RelevantData")
				.addAttribute("from", "ReturnInfo.code").addAttribute("fromType", "Attribute.code");
		StringWorkflowRuntimeValue tTarget = new StringWorkflowRuntimeValue("none");
		Map tData = new HashMap();
		tData.put("UPDATE_FROM_VALUE", "<Response><ReturnInfo code=\"42\"/></Response>");
		// The map holds the runtime value object itself, so the handler changes tTarget in place,
		// and the test reads it afterwards.
		tData.put("TIPTOP_RELE_ID", tTarget);
		HandlerFactory.getHandler("UPDATE_PARA").processData(tPara, tData);
		assertEquals("\n42\n", tTarget.getStringValue());
	}
}
