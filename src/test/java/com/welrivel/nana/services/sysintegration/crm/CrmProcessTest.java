package com.welrivel.nana.services.sysintegration.crm;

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
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * CRM and the processes of its forms: CreateForm starts the mapped process, SetStatus tells the CRM
 * stand-in the status of its form, and DoFormCreate sends the data form of the process to CRM.
 */
public class CrmProcessTest {

	private static final String PACKAGE = "CptPkg";

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		SysIntFixture.switchOn("Crm");
		try {
			CrmManagerLocal tManager = ServiceLocator.getInstance().getCrmManagerLocal();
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
			CrmMappingEntity tEntity = new CrmMappingEntity(PACKAGE);
			tEntity.setKeyAtt("ProgramID", "crm200");
			tEntity.setValueAtt("TargetSheetNo", PACKAGE);
			tModel.addMappingEntity(tEntity);
			tManager.updateModel(tModel);
			tManager.reloadModel();
		} finally {
			SysIntFixture.restoreSettings();
		}
		seedOrganization();
		ProcessPackageFixture.createForm(PACKAGE);
		ProcessPackage tPackage = ProcessPackageFixture.newPackage(PACKAGE, null, null);
		ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
		RelevantDataDefinition tData = new RelevantDataDefinition();
		tData.setId("CRM_PROCESS_VARIABLE");
		tData.setName("CRM_PROCESS_VARIABLE");
		tData.setIsArray(BooleanType.FALSE);
		BasicType tType = new BasicType();
		tType.setType(BasicTypeType.STRING);
		tData.setDataType(tType);
		tData.setInitialValue("<CRM_PROCESS_VARIABLE><DATA_FORM_ID>Form</DATA_FORM_ID></CRM_PROCESS_VARIABLE>");
		tProcess.addRelevantDataDefinition(tData);
		ProcessPackageManager tPackages = ProcessPackageFixture.packages();
		tPackages.create(tPackage, null);
		tPackages.release(tPackages.findProcessPackageById(PACKAGE).getOID(), null);
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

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
		String tSerialNumber = (String) SqlSeed.first("SELECT serialNumber FROM ProcessInstance WHERE OID = ?",
				tReply.substring(tReply.indexOf("<TargetSheetNo>") + 15, tReply.indexOf("</TargetSheetNo>")));

		tManager.processAgreed(tSerialNumber);
		assertEquals("[" + CrmStatus.AGREED.getStatus() + "]", systems.getCrm().getForm("CPT-P1", "QU-0001").statuses.toString());

		tReply = ((CrmManagerHome) EJBHomeFactory.getInstance().lookUpHome(CrmManagerHome.class, "CrmManager")).create()
				.doCreateForm(tSerialNumber).toString();
		assertTrue(tReply, tReply.contains("<ReturnStatus>Y</ReturnStatus>"));
		String tCreated = tReply.substring(tReply.indexOf("<SourceFormNum>") + 15, tReply.indexOf("</SourceFormNum>"));
		assertEquals("QU", systems.getCrm().getForm("CPT-P1", tCreated).sourceFormId);
		List<IntegratedSystemsServer.Call> tCalls = systems.getCalls("CrmGateWay");
		String tSent = tCalls.get(tCalls.size() - 1).params.values().iterator().next();
		assertTrue(tSent, tSent.contains("<RequestMethod>DoFormCreate</RequestMethod>")
				&& tSent.contains("<TargetSheetNo>" + tSerialNumber + "</TargetSheetNo>") && tSent.contains("<PlantID>CPT-P1</PlantID>"));
	}
}
