/*
 * Sets up, once for the class, a TIPTOP model that sends DoFormCreate and CheckConnection to the
 * integrated systems server's TIPTOP gateway. It also adds a mapping entity for plant TTD-P1, an
 * organization with one user, and a released process package that carries a
 * TIPTOP_PROCESS_VARIABLE. The test posts a CreateForm request through TiptopManagerLocal and
 * reads the ProcessSNo from the reply. It then runs doCreateForm for that serial number through
 * the remote TiptopManager and checks the form the gateway stored in TTD-P1. Settings are restored
 * in the finally block and after each test, so each step that needs Tiptop switches it on itself.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * DoFormCreate of TIPTOP: the engine signs in to TIPTOP's form creation service for each target
 * plant of the process (the WS_PARA of its TIPTOP_PROCESS_VARIABLE), sends the DataSet of the form
 * and takes the number TIPTOP gives the new form.
 */
public class TiptopDoFormCreateTest {

	/**
	 * Besides naming the package, this id is the mapping entity's TargetSheetNo and the prefix of
	 * the data form id "TtdPkgForm".
	 */
	private static final String PACKAGE = "TtdPkg";

	private static IntegratedSystemsServer systems;

	private static String unitOID;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		SysIntFixture.switchOn("Tiptop");
		// The finally block restores the settings even if configuring fails, so the Tiptop switch
		// does not leak into the later setup or other classes.
		try {
			TiptopManagerTest.configure(systems, "TtdT-GateWay", "DoFormCreate", "CheckConnection");
			TiptopManagerLocal tManager = ServiceLocator.getInstance().getTiptopManagerLocal();
			TiptopModel tModel = (TiptopModel) tManager.reloadModel();
			// The servers map is copied into a new HashMap, extended and handed back through
			// setTPServerIPsMap, so the change reaches the model only through its setter.
			Map tServers = new HashMap(tModel.getTPServerIPsMap());
			tServers.put("10.9.9.9_topprod", systems.getAddress("tiptop/gateway"));
			tModel.setTPServerIPsMap(tServers);
			// The key attributes PlantID, ProgramID and SourceFormID carry the same values as the
			// Form element of the test's CreateForm request.
			TiptopMappingEntity tEntity = new TiptopMappingEntity(PACKAGE);
			tEntity.setKeyAtt("PlantID", "TTD-P1");
			tEntity.setKeyAtt("ProgramID", "apmt500");
			tEntity.setKeyAtt("SourceFormID", "RQ");
			tEntity.setKeyAtt("StatSlip", "");
			tEntity.setValueAtt("TargetSheetNo", PACKAGE);
			tModel.addMappingEntity(tEntity);
			tManager.updateModel(tModel);
			// The model is reloaded after the update so the manager works from what was saved.
			tManager.reloadModel();
		} finally {
			SysIntFixture.restoreSettings();
		}
		seedOrganization();
		ProcessPackageFixture.createForm(PACKAGE);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage(PACKAGE, null, null);
		ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
		// DoFormCreate finds the data form's definition by the id of its relevant data.
		for (Iterator it = tProcess.getRelevantDataDefinitions().iterator(); it.hasNext();) {
			RelevantDataDefinition tData = (RelevantDataDefinition) it.next();
			// The id is renamed to "TtdPkgForm" so it matches the DATA_FORM_ID inside
			// TIPTOP_PROCESS_VARIABLE.
			if ("Form".equals(tData.getId())) {
				tData.setId(PACKAGE + "Form");
			}
		}
		RelevantDataDefinition tVar = new RelevantDataDefinition();
		tVar.setId("TIPTOP_PROCESS_VARIABLE");
		tVar.setName("TIPTOP_PROCESS_VARIABLE");
		tVar.setIsArray(BooleanType.FALSE);
		BasicType tType = new BasicType();
		tType.setType(BasicTypeType.STRING);
		tVar.setDataType(tType);
		// This XML declares operation CreateData with a SignIn input, a DataSet input, and a
		// Result output. The DataSet's col_prefix is "occ", and its one WS_P_CONS row sets occ01
		// and occ02, so the test later expects occ02 "Customer 100" in the created form.
		tVar.setInitialValue("<TIPTOP_PROCESS_VARIABLE><DATA_FORM_ID>" + PACKAGE + "Form</DATA_FORM_ID><WS_OPNAME>CreateData</WS_OPNAME>"
				+ "<WS_PARA index=\"0\" name=\"SignIn\" type=\"IN\" datatype=\"string\" col_prefix=\"\"/>"
				+ "<WS_PARA index=\"1\" name=\"DataSet\" type=\"IN\" datatype=\"string\" col_prefix=\"occ\">"
				+ "<WS_P_CONS occ01=\"C-100\" occ02=\"Customer 100\"/></WS_PARA>"
				+ "<WS_PARA index=\"2\" name=\"Result\" type=\"OUT\" datatype=\"string\" col_prefix=\"\"/></TIPTOP_PROCESS_VARIABLE>");
		tProcess.addRelevantDataDefinition(tVar);
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		// The package is created, then found again by id to get the OID that release needs.
		tPackages.create(tPackage, null);
		tPackages.release(tPackages.findProcessPackageById(PACKAGE).getOID(), null);
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	/**
	 * Each create must come after the ones before it, because later objects take the company's OID
	 * and the unit's, definition's and level's OIDs as read right after their create calls. The
	 * user gets one employee in the company and one main function in the unit, at level 5.
	 */
	private static void seedOrganization() throws Exception {
		OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
		Organization tCompany = new Organization();
		tCompany.setId("TTD-CO");
		tCompany.setName("TTD company");
		tOrg.create(tCompany);
		OrganizationUnit tUnit = new OrganizationUnit();
		tUnit.setId("TTD-U");
		tUnit.setName("TTD unit");
		tUnit.setType(OrganizationUnitType.DEPARTMENT);
		tUnit.setOrganizationOID(tCompany.getOID());
		tOrg.create(tUnit);
		unitOID = tUnit.getOID();
		FunctionDefinition tClerk = new FunctionDefinition();
		tClerk.setName("TTD clerk");
		tClerk.setOrganizationOID(tCompany.getOID());
		tOrg.create(tClerk);
		FunctionLevel tLevel = new FunctionLevel();
		tLevel.setName("TTD staff");
		tLevel.setLevel(5);
		tLevel.setOrganizationOID(tCompany.getOID());
		tOrg.create(tLevel);
		User tUser = new User();
		tUser.setId("TTD-carol");
		tUser.setName("TTD carol");
		Employee tEmployee = new Employee("E-TTD-carol");
		tEmployee.setOrganizationOID(tCompany.getOID());
		tUser.addEmployee(tEmployee);
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(unitOID);
		tFunction.setDefinitionOID(tClerk.getOID());
		tFunction.setApprovalLevelOID(tLevel.getOID());
		tFunction.setIsMain(true);
		tUser.addOccupiedFunction(tFunction);
		tOrg.create(tUser);
	}

	@Test
	public void doFormCreateCreatesTheFormInTheTargetPlant() throws Exception {
		SysIntFixture.switchOn("Tiptop");
		// The LogOnInfo's TPServerIP and TPServerEnv pick the server key set in start. PlantID,
		// ProgramID and SourceFormID match the mapping entity, and OrgUnitID and EFLogonID name
		// the seeded unit and user.
		String tReply = (String) ServiceLocator.getInstance().getTiptopManagerLocal().createForm("<Request><RequestMethod>"
				+ "CreateForm</RequestMethod><LogOnInfo><SenderIP>10.9.9.9</SenderIP><ReceiverIP>10.1.1.1</ReceiverIP>"
				+ "<EFSiteName>NaNaWeb</EFSiteName><EFLogonID>TTD-carol</EFLogonID><TPServerIP>10.9.9.9</TPServerIP>"
				+ "<TPServerEnv>topprod</TPServerEnv></LogOnInfo><RequestContent><Form><OrgUnitID>TTD-U</OrgUnitID>"
				+ "<PlantID>TTD-P1</PlantID><ProgramID>apmt500</ProgramID><SourceFormID>RQ</SourceFormID>"
				+ "<SourceFormNum>RQ-0001</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time><Status>0</Status>"
				+ "<FormCreatorID>TTD-carol</FormCreatorID><FormOwnerID>TTD-carol</FormOwnerID><TargetFormID/><TargetSheetNo/>"
				+ "<ContentText><title>Request 1</title></ContentText></Form></RequestContent></Request>");
		// 12 is the length of "<ProcessSNo>", so for "<ProcessSNo>X9</ProcessSNo>" the substring
		// starts just after the tag and yields "X9".
		String tSerialNumber = tReply.substring(tReply.indexOf("<ProcessSNo>") + 12, tReply.indexOf("</ProcessSNo>"));

		// doCreateForm runs on a bean created from the remote home looked up by JNDI name, not on
		// the local manager used for createForm.
		tReply = ((TiptopManagerHome) EJBHomeFactory.getInstance().lookUpHome(TiptopManagerHome.class, "TiptopManager"))
				.create().doCreateForm(tSerialNumber).toString();
		// code="0" in the reply marks success; the reply is the assertion message, so a failure
		// shows it.
		assertTrue(tReply, tReply.contains("code=\"0\""));
		// 13 is the length of `description="`, so the substring runs from after that attribute's
		// opening quote to its closing quote and gives the number of the new form.
		String tCreated = tReply.substring(tReply.indexOf("description=\"") + 13, tReply.indexOf("\"", tReply.indexOf("description=\"") + 13));
		Map<String, String> tContent = systems.getTiptop().getForm("TTD-P1", tCreated).content;
		// userId holds the logon id the engine signed in with.
		assertEquals("TTD-carol", tContent.get("userId"));
		assertEquals("Customer 100", tContent.get("occ02"));
		// occud02 holds the OID of the process instance found by the serial number.
		assertEquals(ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(tSerialNumber)
				.getOID(), tContent.get("occud02"));
	}
}
