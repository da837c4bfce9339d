package com.welrivel.nana.services.sysintegration.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.form.AttachmentElementInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMemoCfgEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * CRM and the processes of its forms: CreateForm starts the mapped process, SetStatus tells the CRM
 * stand-in the status of its form, and DoFormCreate sends the data form of the process to CRM.
 */
public class CrmProcessTest {

	/**
	 * Used as the id of the form, of the process package and of the TargetSheetNo that the crm200
	 * mapping points to.
	 */
	private static final String PACKAGE = "CptPkg";

	/** A package of CRM program crm300 whose form has attachments and a grid g1 of c1 and c2. */
	private static final String GRID_PACKAGE = "CptGrid";

	/**
	 * One absolute-position style given to every element of the grid form.
	 */
	private static final String CSS_STYLE = "POSITION: absolute;left:0;top:0;width:100;height:20";

	/**
	 * Set by createGridPackage so the grid package is built once for the whole class, though two
	 * tests call it.
	 */
	private static boolean gridPackageCreated;

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		SysIntFixture.switchOn("Crm");
		// The CRM switch is only needed while the model is edited, so finally restores the
		// settings even when the edit fails.
		try {
			CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
			// Starts from the model as stored, so the entries added below are kept alongside what
			// is already there.
			CrmModel tModel = (CrmModel) tManager.reloadModel();
			String tAddress = systems.getAddress("crm/gateway");
			WebServicesApplication tApp = CrmModelManager.getInstance().getNewWSApp();
			tApp.setId("CptT-GateWay");
			tApp.setOperationName("CrmGateWay");
			tApp.setWsdlURL(tAddress);
			String tWsdl = SysIntFixture.fetch(tAddress + "?wsdl");
			for (String tMethod : new String[] { "SetStatus", "CheckConnection", "DoFormCreate" }) {
				tModel.addAppDef(tMethod, tApp);
				tModel.addWsdl(tMethod, tWsdl);
			}
			// Maps ProgramID crm200 to TargetSheetNo CptPkg, so a CreateForm request for program
			// crm200 starts a process of this package.
			CrmMappingEntity tEntity = new CrmMappingEntity(PACKAGE);
			tEntity.setKeyAtt("ProgramID", "crm200");
			tEntity.setValueAtt("TargetSheetNo", PACKAGE);
			tModel.addMappingEntity(tEntity);
			// The update is followed by a reload so the manager works from the model just saved.
			tManager.updateModel(tModel);
			tManager.reloadModel();
		} finally {
			SysIntFixture.restoreSettings();
		}
		// The organization must exist before the requests below name unit CPT-U and user CPT-bob.
		seedOrganization();
		ProcessPackageFixture.createForm(PACKAGE);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage(PACKAGE, null, null);
		// The package from newPackage holds the process the CRM variable is added to; only the
		// first process definition is taken.
		ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
		tProcess.addRelevantDataDefinition(crmProcessVariable());
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		tPackages.create(tPackage, null);
		// The package is looked up again by id, because release needs the OID it was stored under.
		tPackages.release(tPackages.findProcessPackageById(PACKAGE).getOID(), null);
	}

	/**
	 * Builds the string process variable CRM_PROCESS_VARIABLE, whose initial XML names Form as its
	 * DATA_FORM_ID; Form is also the relevant data that createGridForm later reads the form
	 * instance from.
	 */
	private static RelevantDataDefinition crmProcessVariable() {
		RelevantDataDefinition tData = new RelevantDataDefinition();
		tData.setId("CRM_PROCESS_VARIABLE");
		tData.setName("CRM_PROCESS_VARIABLE");
		tData.setIsArray(BooleanType.FALSE);
		BasicType tType = new BasicType();
		tType.setType(BasicTypeType.STRING);
		tData.setDataType(tType);
		tData.setInitialValue("<CRM_PROCESS_VARIABLE><DATA_FORM_ID>Form</DATA_FORM_ID></CRM_PROCESS_VARIABLE>");
		return tData;
	}

	/**
	 * Synchronized with the flag, so concurrent or repeated calls create the package only once;
	 * the CRM switch turned on here is put back by restore after the test.
	 */
	private static synchronized void createGridPackage() throws Exception {
		if (gridPackageCreated) {
			return;
		}
		// The flag is set before the work, so a later call returns at once even if this one fails
		// partway.
		gridPackageCreated = true;
		SysIntFixture.switchOn("Crm");
		CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
		CrmModel tModel = (CrmModel) tManager.reloadModel();
		// Maps ProgramID crm300 to CptGrid the same way as crm200 is mapped in start.
		CrmMappingEntity tEntity = new CrmMappingEntity(GRID_PACKAGE);
		tEntity.setKeyAtt("ProgramID", "crm300");
		tEntity.setValueAtt("TargetSheetNo", GRID_PACKAGE);
		tModel.addMappingEntity(tEntity);
		tManager.updateModel(tModel);
		tManager.reloadModel();
		FormDefinition tForm = new FormDefinition();
		tForm.setId(GRID_PACKAGE + "Form");
		tForm.setName(GRID_PACKAGE + "Form");
		tForm.setAuthorName("admin");
		// Validity begins one hour (3600000 ms) before now, so the form is already valid when the
		// process starts.
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
		AttachmentElementDefinition tAttachments = new AttachmentElementDefinition();
		tAttachments.setId("Attachments");
		tAttachments.setCssStyle(CSS_STYLE);
		tForm.addElementDefinition(tAttachments);
		ListElementDefinition tGrid = new ListElementDefinition();
		tGrid.setId("g1");
		tGrid.setCssStyle(CSS_STYLE);
		// Each column is an input element of type STRING wrapped in a list item with the same id.
		for (String tId : new String[] { "c1", "c2" }) {
			InputElementDefinition tInput = new InputElementDefinition();
			tInput.setId(tId);
			tInput.setControlType(InputControlType.INPUT);
			tInput.setDataType(FormFieldDataType.STRING);
			tInput.setCssStyle(CSS_STYLE);
			ListItem tItem = new ListItem();
			tItem.setId(tId);
			// The order is the count of items already added, so c1 gets 0 and c2 gets 1.
			tItem.setItemOrder(tGrid.getListItems().size());
			tItem.setElementDefinition(tInput);
			tGrid.addListItem(tItem);
		}
		tForm.addElementDefinition(tGrid);
		((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(FormDefinitionManagerHome.class,
				"FormDefinitionManager")).create().create(tForm);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage(GRID_PACKAGE, null, null);
		((ProcessDefinition) tPackage.getProcessDefinitions().iterator().next()).addRelevantDataDefinition(crmProcessVariable());
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		tPackages.create(tPackage, null);
		tPackages.release(tPackages.findProcessPackageById(GRID_PACKAGE).getOID(), null);
	}

	/** CreateForm of CRM form pFormNum of program crm300 with that content; the form of the process. */
	private static IFormInstance createGridForm(String pFormNum, String pContent) throws Exception {
		// The content is placed inside Form after the empty TargetFormID and TargetSheetNo
		// elements, and a reply without ReturnStatus Y fails the calling test.
		String tReply = (String) ServiceLocator.getInstance().getCrmManagerLocal().createForm("<Request><RequestMethod>CreateForm"
				+ "</RequestMethod><LogOnInfo><SenderIP>10.8.8.8</SenderIP><ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb"
				+ "</EFSiteName><EFLogonID>CPT-bob</EFLogonID></LogOnInfo><RequestContent><Form><OrgUnitID>CPT-U</OrgUnitID>"
				+ "<PlantID>CPT-P1</PlantID><ProgramID>crm300</ProgramID><SourceFormID>GR</SourceFormID><SourceFormNum>" + pFormNum
				+ "</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time><Status>0</Status><FormCreatorID>CPT-bob</FormCreatorID>"
				+ "<FormOwnerID>CPT-bob</FormOwnerID><TargetFormID/><TargetSheetNo/>" + pContent + "</Form></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		// The text between TargetSheetNo tags is the id of the started process. The offset 15 is
		// the length of <TargetSheetNo>, so for <TargetSheetNo>X</TargetSheetNo> the substring is
		// X. The value of relevant data Form in that process is returned as the form instance.
		return (IFormInstance) ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTO(
				tReply.substring(tReply.indexOf("<TargetSheetNo>") + 15, tReply.indexOf("</TargetSheetNo>"))).getContext()
				.findRelevantData("Form").getValue();
	}

	/**
	 * Runs after every test, so a switch a test turned on does not carry into the next one.
	 */
	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	/**
	 * Creates company, department, clerk function definition and level 5 before the user, because
	 * the user's employee and main function refer to their OIDs, which create fills in.
	 */
	private static void seedOrganization() throws Exception {
		OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
		Organization tCompany = new Organization();
		tCompany.setId("CPT-CO");
		tCompany.setName("CPT company");
		tOrg.create(tCompany);
		OrganizationUnit tUnit = new OrganizationUnit();
		tUnit.setId("CPT-U");
		tUnit.setName("CPT unit");
		tUnit.setType(OrganizationUnitType.DEPARTMENT);
		tUnit.setOrganizationOID(tCompany.getOID());
		tOrg.create(tUnit);
		FunctionDefinition tClerk = new FunctionDefinition();
		tClerk.setName("CPT clerk");
		tClerk.setOrganizationOID(tCompany.getOID());
		tOrg.create(tClerk);
		FunctionLevel tLevel = new FunctionLevel();
		tLevel.setName("CPT staff");
		tLevel.setLevel(5);
		tLevel.setOrganizationOID(tCompany.getOID());
		tOrg.create(tLevel);
		User tUser = new User();
		tUser.setId("CPT-bob");
		tUser.setName("CPT bob");
		Employee tEmployee = new Employee("E-CPT-bob");
		tEmployee.setOrganizationOID(tCompany.getOID());
		tUser.addEmployee(tEmployee);
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(tUnit.getOID());
		tFunction.setDefinitionOID(tClerk.getOID());
		tFunction.setApprovalLevelOID(tLevel.getOID());
		tFunction.setIsMain(true);
		tUser.addOccupiedFunction(tFunction);
		tOrg.create(tUser);
	}

	@Test
	public void aCrmFormStartsAProcessWhoseStatusAndDataFormGoBackToCrm() throws Exception {
		SysIntFixture.switchOn("Crm");
		systems.getCrm().addForm("CPT-P1", "crm200", "QU", "QU-0001");
		CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
		String tReply = (String) tManager.createForm("<Request><RequestMethod>CreateForm</RequestMethod><LogOnInfo>"
				+ "<SenderIP>10.8.8.8</SenderIP><ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb</EFSiteName>"
				+ "<EFLogonID>CPT-bob</EFLogonID></LogOnInfo><RequestContent><Form><OrgUnitID>CPT-U</OrgUnitID>"
				+ "<PlantID>CPT-P1</PlantID><ProgramID>crm200</ProgramID><SourceFormID>QU</SourceFormID>"
				+ "<SourceFormNum>QU-0001</SourceFormNum><Date>2026/12/17</Date><Time>10:00:00</Time><Status>0</Status>"
				+ "<FormCreatorID>CPT-bob</FormCreatorID><FormOwnerID>CPT-bob</FormOwnerID><TargetFormID/><TargetSheetNo/>"
				+ "<ContentText><title>Quote 1</title></ContentText></Form></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		// The reply's TargetSheetNo is a process instance OID (offset 15 as in createGridForm).
		// processAgreed and doCreateForm take the serial number, so it is looked up from that OID.
		String tSerialNumber = (String) SqlSeed.first("SELECT serialNumber FROM ProcessInstance WHERE OID = ?",
				tReply.substring(tReply.indexOf("<TargetSheetNo>") + 15, tReply.indexOf("</TargetSheetNo>")));

		tManager.processAgreed(tSerialNumber);
		assertEquals("[" + CrmStatus.AGREED.getStatus() + "]", systems.getCrm().getForm("CPT-P1", "QU-0001").statuses.toString());

		// Goes through the remote home rather than the local interface.
		tReply = ((CrmManagerHome) EJBHomeFactory.getInstance().lookUpHome(CrmManagerHome.class, "CrmManager")).create()
				.doCreateForm(tSerialNumber).toString();
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		String tCreated = tReply.substring(tReply.indexOf("<SourceFormNum>") + 15, tReply.indexOf("</SourceFormNum>"));
		assertEquals("QU", systems.getCrm().getForm("CPT-P1", tCreated).sourceFormId);
		List<IntegratedSystemsServer.Call> tCalls = systems.getCalls("CrmGateWay");
		// The last CrmGateWay call is the DoFormCreate request; its first parameter value is the
		// XML that was sent.
		String tSent = tCalls.get(tCalls.size() - 1).params.values().iterator().next();
		assertTrue(tSent, tSent.contains("<RequestMethod>DoFormCreate</RequestMethod>")
				&& tSent.contains("<TargetSheetNo>" + tSerialNumber + "</TargetSheetNo>") && tSent.contains("<PlantID>CPT-P1</PlantID>"));
	}

	@Test
	public void aCrmAttachmentWithoutSizeIsAddedToTheForm() throws Exception {
		createGridPackage();
		SysIntFixture.switchOn("Crm");
		// The document element carries key, desc, Unid and type but no size, which is the case
		// under test.
		List tAttachments = createGridForm("GR-0001", "<ContentText><title>Grid 1</title></ContentText>"
				+ "<attachment><document key=\"contract.doc\" desc=\"contract\" Unid=\"U-1\" type=\"DOC\"/></attachment>")
				.getAttachments();
		// The attachment's original file name is expected to come from the document's key.
		assertEquals("contract.doc", ((AttachmentElementInstance) tAttachments.get(0)).getOriginalFileName());
	}

	@Test
	public void columnSetMasksEveryMarkedColumnOfTheGridOfACrmForm() throws Exception {
		createGridPackage();
		SysIntFixture.switchOn("Crm");
		PerDataPro tRule = new PerDataPro();
		// The fixed id CptT-Phone is the value the SecurityType attributes below refer to.
		tRule.setOID("CptT-PerDataPro-0000000000000001");
		tRule.setId("CptT-Phone");
		tRule.setPerDataProName("Phone number");
		tRule.setTypeId("PHONE");
		// Positions 4 to 7 with symbol asterisk. The expected values below count them from 1,
		// inclusive: 0911111111 keeps 091, masks four digits and keeps 111, giving 091****111.
		tRule.setMaskStartingPos("4");
		tRule.setMaskEndPos("7");
		tRule.setMaskSymbol("*");
		((PerDataProManagerHome) EJBHomeFactory.getInstance().lookUpHome(PerDataProManagerHome.class, "PerDataProManager"))
				.create().addPerDataPro(tRule);
		// The program name is the grid form's id, and columns c1 and c2 are both marked with the
		// phone rule.
		String tReply = (String) ServiceLocator.getInstance().getCrmManagerLocal().columnSet("<Request><RequestMethod>ColumnSet"
				+ "</RequestMethod><LogOnInfo><SenderIP>10.8.8.8</SenderIP><ReceiverIP>10.1.1.1</ReceiverIP><EFSiteName>NaNaWeb"
				+ "</EFSiteName><EFLogonID>CPT-bob</EFLogonID></LogOnInfo><RequestContent><ContentText><Language>Big5</Language>"
				+ "<Program name=\"" + GRID_PACKAGE + "Form\"><Head/><Body><c1 SecurityType=\"CptT-Phone\"/>"
				+ "<c2 SecurityType=\"CptT-Phone\"/></Body></Program></ContentText></RequestContent></Request>");
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		// The form is created after ColumnSet succeeded, so the marks are in place when the
		// record's values are masked.
		String tMask = createGridForm("GR-0002", "<ContentText><title>Grid 2</title><body><record><c1>0911111111</c1>"
				+ "<c2>0922222222</c2></record></body></ContentText>").getMaskFieldValues();
		assertTrue(tMask, tMask.contains("091****111") && tMask.contains("092****222"));
	}

	@Test
	public void aFormValueFromCrmComesBackAsItWasEscaped() throws Exception {
		// The value holds both a raw less-than sign and the already escaped text, so both kinds of
		// text must come back unchanged.
		String tValue = "a<b is written a&lt;b";
		CrmUtil tUtil = CrmUtil.getInstance();
		// Applies mode 1 and then mode 0, and expects the input back.
		assertEquals(tValue, tUtil.changeSpecialValue(tUtil.changeSpecialValue(tValue, 1), 0));
	}

	@Test
	public void aMemoWithoutColumnsGivesAnEmptyColumnArray() throws Exception {
		// A Memo element without any columns must give the empty array text rather than fail.
		CrmMemoCfgEntity tCfg = new CrmMemoCfgEntity(DocumentHelper.parseText("<Program name=\"crm300\"><Memo/></Program>").getRootElement());
		assertEquals("[]", tCfg.toArrayString());
	}
}
