/*
 * Drives the organization import bean with XML and checks the results through the local
 * organization manager. The class setup starts the server and imports one generated Transaction
 * document, expecting no errors. That document holds users, a substitute, the organization,
 * definitions, approval levels, units, a group and their links. Every test reads or changes that
 * shared organization. Some tests send hand-written XML wrapped by importData: as Normal data,
 * failing steps are reported and the rest is kept, while as Transaction data one failure undoes
 * everything. The last test calls the local batchProcess directly with DOM elements.
 */
package com.welrivel.nana.services.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.syncorg.util.OrgXMLGenerator;
import com.welrivel.nana.services.sysintegration.syncorg.util.XmlHelper;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The organization import through the container, with data written by the syncorg client's own
 * generator: a whole organization in one transaction, per-step failures of Normal data, the
 * rollback of Transaction data, and the local batch view.
 */
public class ImportOrganizationTest {

	/**
	 * Organization id used in every generator call, in the hand-written XML and in the lookups;
	 * NAME is its name and is passed to the generator calls too.
	 */
	private static final String ORG = "ImpT-O1";
	private static final String NAME = "Import test";

	/**
	 * Remote import bean, created once in start; org is the local manager used only to read back
	 * results.
	 */
	private static ImportOrganization importer;
	private static OrganizationManagerLocal org;

	@BeforeClass
	public static void start() throws Exception {
		NaNaServer.start();
		importer = ((ImportOrganizationHome) EJBHomeFactory.getInstance().lookUpHome(ImportOrganizationHome.class,
				"ImportOrganization")).create();
		org = ServiceLocator.getInstance().getOrgManagerLocal();
		// The whole setup document is of the Transaction type, and the empty error list checked
		// below shows every step in it was applied.
		OrgXMLGenerator tGen = OrgXMLGenerator.newInstance("Transaction");
		Document tDoc = tGen.createBasicDoc();
		tDoc = tGen.UserOperation("add", "ImpT-U1", "User one", "secret", "u1@example.com", tDoc, "123", "", 1, null, true);
		tDoc = tGen.UserOperation("add", "ImpT-U2", "User two", null, "u2@example.com", tDoc, "", "", 0, null, true);
		// Per the assertions in aWholeOrganizationIsImported, this makes ImpT-U2 the default
		// substitute of ImpT-U1.
		tDoc = tGen.User2Sub("add", "ImpT-U2", "ImpT-U1", tDoc, 1);
		tDoc = tGen.OrgOperation("add", ORG, NAME, tDoc, true);
		tDoc = tGen.XDefOperation("add", "Engineer", "Engineer", ORG, "", tDoc, "FunctionDefinitions", NAME, true);
		tDoc = tGen.XDefOperation("add", "Senior", "Senior", ORG, "", tDoc, "TitleDefinitions", NAME, true);
		tDoc = tGen.XDefOperation("add", "Auditor", "Auditor", ORG, "", tDoc, "RoleDefinitions", NAME, true);
		tDoc = tGen.ApprovelLvlOperation("add", "FunctionLevels", "Staff", 5, "", ORG, tDoc, NAME, true);
		tDoc = tGen.ApprovelLvlOperation("add", "OrganizationUnitLevels", "Division", 1, "", ORG, tDoc, NAME, true);
		tDoc = tGen.UnitOperation("add", "department", "ImpT-D1", "Head office", null, "Division", ORG, tDoc, NAME, true);
		tDoc = tGen.UnitOperation("add", "department", "ImpT-D2", "Lab", "ImpT-U1", "", ORG, tDoc, NAME, true);
		tDoc = tGen.GrpOperation("add", "ImpT-G1", "Readers", "", ORG, tDoc, NAME, true);
		// This UserOperation overload takes the organization id; it adds ImpT-U1 to ORG with
		// employee id E-001, which the test reads back.
		tDoc = tGen.UserOperation("add", "ImpT-U1", "User one", null, "", "E-001", ORG, tDoc, "", "", "", 1, NAME, true);
		tDoc = tGen.Unit2Unit("department", "ImpT-D2", "ImpT-D1", ORG, tDoc, NAME, true);
		// Gives ImpT-U1 the Engineer function in ImpT-D2 at the Staff level (5) with ImpT-U2 as
		// specified manager; all three are checked later.
		tDoc = tGen.Unit2User("add", "ImpT-U1", "Function", "Engineer", "ImpT-D2", "department", "ImpT-U2", "Staff", true, ORG, tDoc, NAME, true);
		tDoc = tGen.Unit2User("add", "ImpT-U1", "Title", "Senior", "ImpT-D2", "department", "", "", true, ORG, tDoc, NAME, true);
		tDoc = tGen.Unit2User("add", "ImpT-U2", "Role", "Auditor", "ImpT-D1", "department", "", "", true, ORG, tDoc, NAME, true);
		tDoc = tGen.Grp2User("add", "ImpT-U1", "ImpT-G1", ORG, tDoc, NAME, true);
		// Sets ImpT-D1's valid status to 0, which the test later reads as isValid() being false.
		tDoc = tGen.UnitValidStatusOperation("department", "ImpT-D1", 0, ORG, tDoc, NAME, true);
		// ImportData returns one error map per failed step, so an empty list means nothing failed.
		assertEquals(Arrays.asList(), importer.ImportData(XmlHelper.getXmlString(tDoc)));
	}

	/** Data of one element (Normal or Transaction) holding the given XML. */
	private static List<Map<String, String>> importData(String pType, String pXml) throws Exception {
		// pXml goes in as is, so it must be well-formed; importData("Normal", "<Users/>") sends
		// <ImportOrganizationData><Normal><Users/></Normal></ImportOrganizationData>.
		return importer.ImportData("<ImportOrganizationData><" + pType + ">" + pXml + "</" + pType + "></ImportOrganizationData>");
	}

	@Test
	public void aWholeOrganizationIsImported() throws Exception {
		assertEquals(NAME, org.getOrgDTOById(ORG).getName());
		OrganizationUnit tHead = org.getOrgUnitDTO("ImpT-D1", ORG, null);
		OrganizationUnit tLab = org.getOrgUnitDTO("ImpT-D2", ORG, null);
		User tOne = org.getUserDTOById("ImpT-U1");
		User tTwo = org.getUserDTOById("ImpT-U2");
		assertEquals("Division", tHead.getLevel().getName());
		assertFalse(tHead.isValid());
		// D2 was made a sub-unit of D1 by Unit2Unit and given ImpT-U1 as manager by UnitOperation.
		assertEquals(tHead.getOID(), tLab.getSuperUnitOID());
		assertEquals(tOne.getOID(), tLab.getManagerOID());
		Function tFunction = (Function) tOne.getOccupiedFunctions().iterator().next();
		assertEquals("Engineer", tFunction.getDefinition().getName());
		assertEquals(5, tFunction.getApprovalLevel().getLevel());
		assertEquals(tTwo.getOID(), tFunction.getSpecifiedManagerOID());
		assertEquals(1, tOne.getOccupiedTitles().size());
		assertEquals(1, tTwo.getActedRoles().size());
		assertEquals("E-001", ((Employee) tOne.getEmployees().iterator().next()).getId());
		assertEquals(1, org.getGroupDTO("ImpT-G1", ORG).getMembers().size());
		assertEquals(tTwo.getOID(), ((DefaultSubstituteDefinition) tOne.getDefaultSubstituteDefinitions().iterator().next()).getSubstituteOID());
		assertEquals("zh_TW", tOne.getLocale().toString());
	}

	@Test
	public void normalDataReportsEachFailedStepAndKeepsTheOthers() throws Exception {
		// Five steps are sent, and only the add of ImpT-N1 may succeed. The four errors are the
		// repeated add of ImpT-U1, the unknown action leave, the add of ImpT-D9 and the removal of
		// ImpT-D2, read in the order the assertions below use.
		List<Map<String, String>> tErrors = importData("Normal",
				"<Users><User action='add' id='ImpT-U1' name='again'/><User action='add' id='ImpT-N1' name='new'/>"
				+ "<User action='leave' id='ImpT-nobody'/></Users>"
				+ "<Organization action='modify' id='" + ORG + "'><OrganizationUnits>"
				+ "<OrganizationUnit action='remove' type='department' id='ImpT-D2'/>"
				+ "<OrganizationUnit action='add' type='team' id='ImpT-D9'/></OrganizationUnits></Organization>");
		assertEquals(4, tErrors.size());
		assertEquals("2", tErrors.get(0).get(ImportConstants.MAP_KEY_ERROR_CODE));
		assertEquals("ImpT-U1", tErrors.get(0).get(ImportConstants.MAP_KEY_TARGET));
		assertEquals("1", tErrors.get(1).get(ImportConstants.MAP_KEY_ERROR_CODE));
		assertEquals("leave", tErrors.get(1).get(ImportConstants.MAP_KEY_OPERATION));
		// Code 5 belongs to the remaining failed step, the add of the team unit ImpT-D9.
		assertEquals("5", tErrors.get(2).get(ImportConstants.MAP_KEY_ERROR_CODE));
		// a function and a title are still held in the unit
		assertEquals("4", tErrors.get(3).get(ImportConstants.MAP_KEY_ERROR_CODE));
		assertEquals(ORG, tErrors.get(3).get(ImportConstants.MAP_KEY_ORGANIZATION_ID));
		// The one good step is kept although others in the same Normal element failed.
		assertEquals("new", org.getUserDTOById("ImpT-N1").getName());
		// getOrgUnitDTO would fail if ImpT-D2 were gone, so the call alone checks that the refused
		// removal changed nothing.
		org.getOrgUnitDTO("ImpT-D2", ORG, null);
	}

	@Test
	public void transactionDataIsUndoneByOneFailure() throws Exception {
		// The first step alone would succeed; the modify of an unknown user fails, and as
		// Transaction data the whole element is undone.
		List<Map<String, String>> tErrors = importData("Transaction",
				"<Users><User action='add' id='ImpT-T1' name='first'/><User action='modify' id='ImpT-nobody'/></Users>");
		// Only the failing step is reported, not the undone add before it.
		assertEquals(1, tErrors.size());
		assertEquals("ImpT-nobody", tErrors.get(0).get(ImportConstants.MAP_KEY_TARGET));
		assertTrue(tErrors.get(0).get(ImportConstants.MAP_KEY_MSG).contains("Nothing of the transaction"));
		try {
			// A NotFoundException here shows the add of ImpT-T1 was rolled back.
			org.getUserDTOById("ImpT-T1");
			throw new AssertionError("the user of the failed transaction exists");
		} catch (NotFoundException e) {
			// undone
		}
	}

	@Test
	public void batchProcessImportsPartsOfOneOrganization() throws Exception {
		// The elements are built directly rather than as an import document; batchProcess takes a
		// unit list, a user list, the levels element, a null fourth argument and the organization
		// id.
		Document tDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element tLevels = tDoc.createElement("FunctionLevels");
		Element tLevel = (Element) tLevels.appendChild(tDoc.createElement("FunctionLevel"));
		tLevel.setAttribute("action", "add");
		tLevel.setAttribute("name", "Lead");
		tLevel.setAttribute("level", "2");
		Element tUnit = tDoc.createElement("OrganizationUnit");
		tUnit.setAttribute("action", "modify");
		tUnit.setAttribute("id", "ImpT-D1");
		tUnit.setAttribute("name", "Headquarters");
		Element tUser = tDoc.createElement("User");
		tUser.setAttribute("action", "modify");
		tUser.setAttribute("id", "ImpT-U2");
		tUser.setAttribute("employeeId", "E-002");
		// The local batch view is reached through ServiceLocator instead of the remote home.
		List<Map<String, String>> tErrors = ServiceLocator.getInstance().getImportOrgLocal()
				.batchProcess(Arrays.asList(tUnit), Arrays.asList(tUser), tLevels, null, ORG);
		// The single error (code 1) comes from neither the unit nor the level step, since the last
		// two assertions find both applied.
		assertEquals(1, tErrors.size());
		assertEquals("1", tErrors.get(0).get(ImportConstants.MAP_KEY_ERROR_CODE));
		assertEquals("Headquarters", org.getOrgUnitDTO("ImpT-D1", ORG, null).getName());
		assertEquals(2, org.findApprovelLvl(ORG, null, "Lead").getLevel());
	}
}
