/*
 * Exercises AppFormManager against the integrated-systems server: save status, menus, form XML,
 * schema import, field labels, EMS links and records, ESS leave forms and HRM organization rows.
 * AppFormMgr is a singleton that reads the AppForm switch when it is built. setUp therefore resets
 * it with the switch on and then restores the settings, leaving AppForm on for the rest of the
 * JVM. Each test registers its own data on the AppForm side and checks what the manager returns or
 * stores.
 */
package com.welrivel.nana.services.sysintegration.appform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.appform.MenuDataDTO;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.exception.AppFormWSException;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.AppFormSystem;
import sysintserver.IntegratedSystemsServer;

/**
 * AppForm and EMS through AppFormManager, against their stand-ins (menus, save status, links), and the organization rows HRM
 * sends. AppFormMgr reads its switch once, so AppForm is on for the whole test JVM from here.
 */
public class AppFormManagerTest {

	/**
	 * Shared server from SysIntFixture; tests register menus, forms and tables on its AppForm
	 * side.
	 */
	private static IntegratedSystemsServer systems;

	private static AppFormManager manager;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		// Must be on before the singleton is rebuilt, because the new instance reads the switch
		// only once.
		SysIntFixture.switchOn("AppForm");
		// the singleton reads the AppForm switch once: drop one made earlier in this JVM
		java.lang.reflect.Field tInstance = AppFormMgr.class.getDeclaredField("instance");
		tInstance.setAccessible(true);
		tInstance.set(null, null);
		// Built while the switch is on. Because the value is read only here, restoring the
		// settings next does not turn AppForm off for this instance.
		AppFormMgr.getInstance();
		SysIntFixture.restoreSettings();
		manager = ((AppFormManagerHome) EJBHomeFactory.getInstance().lookUpHome(AppFormManagerHome.class, "AppFormManager"))
				.create();
	}

	@Test
	public void theSaveStatusOfAFormIsAskedFromAppForm() throws Exception {
		// Registers save status 99 for this identifier; an identifier with nothing registered has
		// no status.
		systems.getAppForm().setAction("AfT-ID-1", "99");
		Map tParams = new HashMap();
		tParams.put("Identifier", "AfT-ID-1");
		assertEquals("99", manager.getSaveStatus(tParams));
		// An unknown identifier reaches the caller as a RemoteException whose cause is an
		// AppFormWSException that names the identifier.
		tParams.put("Identifier", "AfT-ID-unknown");
		try {
			manager.getSaveStatus(tParams);
			fail("a form unknown to AppForm has a save status");
		} catch (java.rmi.RemoteException e) {
			// AppFormWSException is a ServiceException (an EJBException): a system exception
			assertTrue(e.toString(), e.getCause() instanceof AppFormWSException && e.toString().contains("AfT-ID-unknown"));
		}
	}

	@Test
	public void onlyTheMenusWhoseFormExistsAreTakenFromAppForm() throws Exception {
		String tFormId = "AfTMenuForm";
		// The test expects createForm("AfTMenu") to produce the form with id AfTMenuForm.
		ProcessPackageFixture.createForm("AfTMenu");
		systems.getAppForm().addMenu("ESSPlus", tFormId, "http://appform/leave", "ROOT", "Leave");
		// This menu points at a form id with no form, so it must be left out of the result.
		systems.getAppForm().addMenu("ESSPlus", "AfTNoSuchForm", "http://appform/none", "ROOT", "None");
		Map tMenus = manager.getMenuData(new HashMap());
		MenuDataDTO tMenu = (MenuDataDTO) tMenus.get(tFormId);
		assertEquals("http://appform/leave", tMenu.getUrl());
		// The menu caption is returned under the key zh_TW.
		assertEquals("Leave", tMenu.getLanguage().get("zh_TW"));
		assertFalse(tMenus.containsKey("AfTNoSuchForm"));
	}

	@Test
	public void aFormIsReadFromAppForm() throws Exception {
		// The form has one head field and one grid, Days, with a single row; the XML must show the
		// field as an element and the grid cell as an item.
		AppFormSystem.Form tForm = systems.getAppForm().addForm("AfT-ID-2", "ESSF07");
		tForm.head.put("LeaveId", "L-7");
		tForm.grids.put("Days", Arrays.asList(Collections.singletonMap("Day", "2026/12/21")));
		Map tParams = new HashMap();
		tParams.put("Identifier", "AfT-ID-2");
		String tXml = manager.getFormXml(tParams).asXML();
		assertTrue(tXml, tXml.contains("<LeaveId id=\"LeaveId\" dataType=\"java.lang.String\">L-7</LeaveId>")
				&& tXml.contains("<item id=\"Day\" dataType=\"java.lang.String\">2026/12/21</item>"));
	}

	@Test
	public void theFieldsOfAFormAreTakenFromAppFormsTableSchema() throws Exception {
		ProcessPackageFixture.createForm("AfTSchema");
		systems.getAppForm().addMenu("ESSPlus", "AfTSchemaForm", "http://appform/schema", "ROOT", "Schema");
		AppFormSystem.Table tTable = systems.getAppForm().getTable("AfTSchemaForm");
		tTable.head.put("LeaveType", "Leave type");
		tTable.grids.put("Days", Collections.singletonMap("Day", "Day"));
		// "Finish" is the reply the manager is expected to return after importing the table
		// schemas.
		assertEquals("Finish", manager.getTableSchemaCustomXml(new HashMap()));
		List<Object> tIds = new ArrayList<Object>();
		for (Object tElement : ServiceLocator.getInstance().getFormDefinitionManagerLocal().fetchTheLastVersionFormDefById(
				"AfTSchemaForm").getElementDefinitions()) {
			tIds.add(((ElementDefinition) tElement).getId());
		}
		// Head fields come before grids, in that order.
		assertEquals(Arrays.asList((Object) "LeaveType", "Days"), tIds);
	}

	@Test
	public void eachFieldOfAFormKeepsItsOwnLabel() throws Exception {
		ProcessPackageFixture.createForm("AfTLabel");
		systems.getAppForm().addMenu("ESSPlus", "AfTLabelForm", "http://appform/label", "ROOT", "Label");
		AppFormSystem.Table tTable = systems.getAppForm().getTable("AfTLabelForm");
		tTable.head.put("LeaveType", "Leave type");
		tTable.head.put("Reason", "Reason");
		// A LinkedHashMap keeps Day before Hours in the grid.
		Map<String, String> tItems = new LinkedHashMap<String, String>();
		tItems.put("Day", "Day");
		tItems.put("Hours", "Hours");
		tTable.grids.put("Days", tItems);
		assertEquals("Finish", manager.getTableSchemaCustomXml(new HashMap()));
		Map<Object, Object> tLabels = new HashMap<Object, Object>();
		for (Object tElement : ServiceLocator.getInstance().getFormDefinitionManagerLocal().fetchTheLastVersionFormDefById(
				"AfTLabelForm").getElementDefinitions()) {
			// Labels are read for Locale.TAIWAN; list items are added too, so grid columns can be
			// checked by their own ids.
			tLabels.put(((ElementDefinition) tElement).getId(), ((ElementDefinition) tElement).getMultiZhMap().get(Locale.TAIWAN));
			if (tElement instanceof ListElementDefinition) {
				for (Object tItem : ((ListElementDefinition) tElement).getListItems()) {
					tLabels.put(((ListItem) tItem).getId(), ((ListItem) tItem).getMultiZhMap().get(Locale.TAIWAN));
				}
			}
		}
		assertEquals("Leave type", tLabels.get("LeaveType"));
		assertEquals("Reason", tLabels.get("Reason"));
		assertEquals("Day", tLabels.get("Day"));
		assertEquals("Hours", tLabels.get("Hours"));
	}

	@Test
	public void aRollbackWithoutFormDataDoesNothing() throws Exception {
		// Null form data must return without an exception.
		manager.rollbackProcess(null);
	}

	@Test
	public void emsKeepsTheLinkOfAFormAndItsRecord() throws Exception {
		Map tParams = new HashMap();
		// '|' separates the fields, and the text after '§' is used as the name. The expected
		// record shows EMSA001 stored as A001, the process OID placed in the URL, and zh_CN stored
		// as Lang03.
		tParams.put("hdnAdditionalInfo", "EMSA001|AfT-F01|x|y|Leave form§AfT Leave|zh_CN|AfT-PROC-1");
		manager.insertEFUrl(tParams);
		// Takes the most recently recorded link.
		String[] tKeys = systems.getAppForm().getEFUrls().get(systems.getAppForm().getEFUrls().size() - 1);
		assertEquals(Arrays.asList("A001", "AfT-F01", "AfT Leave"), Arrays.asList(tKeys).subList(0, 3));
		assertTrue(tKeys[3], tKeys[3].contains("hdnProcessInstOID=AfT-PROC-1"));
		assertEquals("Lang03", tKeys[5]);

		Emsmb tRecord = new Emsmb();
		tRecord.setEmsmb001("AfT-1");
		tRecord.setEmsmb002("AfT-2");
		tRecord.setEmsmb003("AfT-3");
		tRecord.setEmsmb004("AfT-4");
		manager.insertEmsmb(tRecord);
		Map tKeyMap = new HashMap();
		tKeyMap.put("pkey1", "AfT-1");
		tKeyMap.put("pkey2", "AfT-2");
		tKeyMap.put("pkey3", "AfT-3");
		// The three keys pkey1 to pkey3 match emsmb001 to emsmb003, and the read returns the
		// fourth field that was stored.
		Emsmb tRead = manager.getEmsmb(tKeyMap);
		assertEquals("AfT-4", tRead.getEmsmb004());
		// Removes the record so a rerun can insert the same keys again.
		manager.deleteEmsmb(tRead.getOID());
	}

	@Test
	public void anEssLeaveFormSetsTheAbsenceAndTheFirstSubstituteOfItsRequester() throws Exception {
		String tRequester = "000000000000000000000AfT-Leaver1";
		String tSubstitute = "00000000000000000000AfT-Standin1";
		for (String tOID : new String[] { tRequester, tSubstitute }) {
			// Each user's id is its OID from index 20 on.
			SqlSeed.insert("Users", "OID", tOID, "id", tOID.substring(20), "userName", tOID, "cost", 0, "enableSubstitute", 1);
		}
		// The form's Hrm_SerialNumber AfT-HRM-9 matches this employee, whose user is the
		// substitute.
		SqlSeed.insert("Employee", "OID", "0000000000000000000AfT-Employee1", "employeeId", "AfT-HRM-9", "userOID", tSubstitute);
		FormInstance tForm = new FormInstance();
		tForm.setCreatorOID(tRequester);
		tForm.setFieldValues("<ESSF07><Status>Y</Status><StartDate>2026/12/21 09:00</StartDate><EndDate>2026/12/21 18:00</EndDate>"
				+ "<AbsenceType>Annual</AbsenceType><LeaveId>L-1</LeaveId><ProcessID>AfT-P1</ProcessID>"
				+ "<Hrm_SerialNumber>AfT-HRM-9</Hrm_SerialNumber></ESSF07>");
		manager.updateAbsenceRecordFromESSF07(tForm);
		// Called twice on purpose: the query below expects one absence row, so a repeat must not
		// add a second.
		manager.updateAbsenceRecordFromESSF07(tForm);
		// The description joins AbsenceType and LeaveId with a space.
		assertEquals(Arrays.asList((Object) "Annual L-1"), SqlSeed.column("SELECT description FROM AbsenceRecord WHERE ownerOID = ?",
				tRequester));
		manager.updateFirstOrderDefaultSubstituteFromESSF07(tForm);
		// The employee found through Hrm_SerialNumber becomes the requester's first-order default
		// substitute.
		assertEquals(tSubstitute, SqlSeed.first("SELECT substituteOID FROM DefaultSubstituteDefinition WHERE ownerOID = ?"
				+ " AND substitutiveOrder = 1", tRequester));
	}

	@Test
	public void hrmOrganizationRowsAreStaged() throws Exception {
		Map tOrg = new HashMap();
		tOrg.put("orgId", "AfT-ORG");
		tOrg.put("orgName", "HRM company");
		// The ConfigFields call, with an empty list, is made before the OrgFields rows are sent.
		manager.syncOrgFromHRM("ConfigFields", Arrays.asList());
		manager.syncOrgFromHRM("OrgFields", Arrays.asList(tOrg));
		// The org row is expected to be staged in SYN_Org under its orgId.
		List<Object> tNames = SqlSeed.column("SELECT orgName FROM SYN_Org WHERE orgId = ?", "AfT-ORG");
		assertEquals(Arrays.asList((Object) "HRM company"), tNames);
	}
}
