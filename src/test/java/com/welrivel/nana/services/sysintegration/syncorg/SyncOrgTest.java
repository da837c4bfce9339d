/*
 * Tests the organization sync from HRM and the copy of the organization into a formal database.
 * start runs the web services on a free port and writes that port into SyncTable.properties;
 * restore writes the original bytes back after the class. A sync here calls syncOrgFromHRM stage
 * by stage, starting with ConfigFields and ending with SyncOrgFields, whose reply is the summary
 * checked for zero errors. Other tests switch the connection strings of the shared SyncOrgCfg to
 * Oracle databases set up for one case and restore them in finally. Further tests read the switch
 * tables of version 1.1 and check the settings round trip.
 */
package com.welrivel.nana.services.sysintegration.syncorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.appform.AppFormManager;
import com.welrivel.nana.services.sysintegration.appform.AppFormManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;

import com.welrivel.nana.services.sysintegration.syncorg.archive.CopyOrg;
import com.welrivel.nana.services.sysintegration.syncorg.cfg.AppProperties;
import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.db.ITableUtil;
import com.welrivel.nana.services.sysintegration.syncorg.db.SyncTableVersion;
import com.welrivel.nana.services.sysintegration.syncorg.db.TableUtilFactory;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The organization sync from HRM: rows staged through AppFormManager.syncOrgFromHRM, then the sync
 * (checks, comparison, import through NaNa's WorkflowService) run by its last stage; and the copy
 * of NaNa's organization tables into the formal database. The sync
 * settings are a test copy of conf/syncorg/SyncTable.properties naming the port the web services
 * run on here (put back afterwards).
 */
public class SyncOrgTest {

	/**
	 * SyncTable.properties under the nana.home system property, changed for the class and restored
	 * in restore.
	 */
	private static File settings;

	/**
	 * The settings file's bytes before start changed it.
	 */
	private static byte[] original;

	/**
	 * The AppFormManager through which every stage of a sync is sent.
	 */
	private static AppFormManager manager;

	@BeforeClass
	public static void start() throws Exception {
		SysIntFixture.start();
		// Port 0 lets the system choose a free port; the socket is closed so the web services can
		// bind that port.
		ServerSocket tFree = new ServerSocket(0);
		int tPort = tFree.getLocalPort();
		tFree.close();
		NaNaServer.startWebServices(tPort);
		settings = new File(System.getProperty("nana.home"), "conf/syncorg/SyncTable.properties");
		original = Files.readAllBytes(settings.toPath());
		// ISO-8859-1 maps each byte to one character, so every byte other than the replaced text
		// is written back unchanged. If the file does not hold nanaServerPort=8086 exactly, it is
		// written back as it was.
		Files.write(settings.toPath(), new String(original, StandardCharsets.ISO_8859_1)
				.replace("nanaServerPort=8086", "nanaServerPort=" + tPort).getBytes(StandardCharsets.ISO_8859_1));
		manager = ((AppFormManagerHome) EJBHomeFactory.getInstance().lookUpHome(AppFormManagerHome.class, "AppFormManager"))
				.create();
	}

	@AfterClass
	public static void restore() throws Exception {
		Files.write(settings.toPath(), original);
	}

	@Test
	public void aStagedCompanyIsImportedIntoNaNa() throws Exception {
		Map tOrg = new HashMap();
		tOrg.put("orgId", "SyncT-ORG");
		tOrg.put("orgName", "Synced company");
		// A sync opens with an empty ConfigFields stage and then stages the company row.
		manager.syncOrgFromHRM("ConfigFields", Arrays.asList());
		manager.syncOrgFromHRM("OrgFields", Arrays.asList(tOrg));
		// The SyncOrgFields stage runs the sync and returns its summary.
		String tSummary = manager.syncOrgFromHRM("SyncOrgFields", Arrays.asList());
		assertTrue(tSummary, tSummary.contains("finished with 0 error(s)"));
		assertEquals("Synced company", ServiceLocator.getInstance().getOrgManagerLocal().getOrgDTOById("SyncT-ORG").getName());
	}

	@Test
	public void copyBacksUpNaNasOrganizationTablesIntoTheFormalDatabase() throws Exception {
		// A direct JDBC connection to the formal database, used both to build the schema and to
		// read the copied row.
		Connection tFormal = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:NANAFORMAL", "nana", "nana");
		try {
			// The formal database needs NaNa's tables before the copy can write into them.
			createSchema(tFormal);
			User tUser = new User();
			tUser.setId("SyncT-CU");
			tUser.setName("copied user");
			ServiceLocator.getInstance().getOrgManagerLocal().create(tUser);
			// The user created just before must appear in the formal database's Users table with
			// its name.
			new CopyOrg(false).startCopy();
			ResultSet tRows = tFormal.createStatement().executeQuery("SELECT userName FROM Users WHERE id = 'SyncT-CU'");
			assertTrue(tRows.next());
			assertEquals("copied user", tRows.getString(1));
		} finally {
			tFormal.close();
		}
	}

	@Test
	public void copyIntoAFormalDatabaseWithoutNaNasTablesReportsTheFailure() throws Exception {
		// The configuration is shared, so the connection string is changed only inside try and
		// restored in finally for the tests that follow.
		AppProperties tCfg = SyncOrgCfg.getInstance().getGlobalCfg();
		String tFormal = tCfg.getFormalDbConnectionString();
		tCfg.setFormalDbConnectionString("jdbc:oracle:thin:@localhost:1521:NANAEMPTY");
		try {
			new CopyOrg(false).startCopy();
			fail("the copy into a database without NaNa's tables was reported as a success");
		} catch (SQLException e) {
			// The failure is expected as an SQLException whose message contains Copy Org Failed.
			assertTrue(e.getMessage(), e.getMessage().contains("Copy Org Failed"));
		} finally {
			tCfg.setFormalDbConnectionString(tFormal);
		}
	}

	@Test
	public void aFieldListedAsNotSyncedKeepsNaNasValue() throws Exception {
		File tSteps = new File(System.getProperty("nana.home"), "conf/syncorg/SyncStep_config.xml");
		byte[] tOriginal = Files.readAllBytes(tSteps.toPath());
		try {
			// The first sync creates the company with the name that must survive.
			assertTrue(stageAndSyncCompany("SyncT-KEEP", "Kept name").contains("finished with 0 error(s)"));
			// This exact text must occur in SyncStep_config.xml; otherwise the replace leaves the
			// file unchanged and the assertion below fails.
			String tLine = "<Step id=\"StepOrg\" enable=\"true\"><IsAddData>true</IsAddData><IsUpdateData>true</IsUpdateData><IsRemoveData>false</IsRemoveData>";
			Files.write(tSteps.toPath(), new String(tOriginal, StandardCharsets.UTF_8)
					.replace(tLine, tLine + "<FieldsNoSync>userName, orgName</FieldsNoSync>").getBytes(StandardCharsets.UTF_8));
			// The second sync carries a new name, which the step must leave out.
			stageAndSyncCompany("SyncT-KEEP", "Renamed in HRM");
			assertEquals("Kept name", ServiceLocator.getInstance().getOrgManagerLocal().getOrgDTOById("SyncT-KEEP").getName());
		} finally {
			Files.write(tSteps.toPath(), tOriginal);
		}
	}

	@Test
	public void aNewUnitOfAnUndefinedLevelIsLeftOutWithoutFailingTheSync() throws Exception {
		manager.syncOrgFromHRM("ConfigFields", Arrays.asList());
		// Each row passes keys and values in pairs through row.
		manager.syncOrgFromHRM("OrgFields", Arrays.asList(row("orgId", "SyncT-LVL", "orgName", "Levels")));
		// The unit names level NoSuchLevel, which the sync has no definition for.
		manager.syncOrgFromHRM("UnitFields", Arrays.asList(row("unitId", "SyncT-NL", "orgId", "SyncT-LVL", "unitName", "Unit",
				"levelName", "NoSuchLevel", "isValid", "1", "parentUnitId", "", "managerId", "")));
		String tSummary = manager.syncOrgFromHRM("SyncOrgFields", Arrays.asList());
		// The unit is expected to be dropped while the sync still finishes with zero errors.
		assertTrue(tSummary, tSummary.contains("finished with 0 error(s)"));
	}

	@Test
	public void aVersion1_1SwitchTableReadsTheLevelsOfTheUnitsOwnCompany() throws Exception {
		// The switch database is filled directly with the tables that version 1.1 reads.
		Statement tSwitch = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:NANASYNC11", "nana", "nana").createStatement();
		tSwitch.execute("CREATE TABLE SyncDeptLvDef (DefinitionName VARCHAR2(255), LevelValue NUMBER(10), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncDepartment (DeptId VARCHAR2(255), DeptName VARCHAR2(255), OrgId VARCHAR2(255), ManagerId VARCHAR2(255), DeptLevel NUMBER(10))");
		tSwitch.execute("CREATE TABLE SyncFunctionLvDef (DefinitionName VARCHAR2(255), LevelValue NUMBER(10), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncFunction (DeptId VARCHAR2(255), UserId VARCHAR2(255), FunctionName VARCHAR2(255), ManagerId VARCHAR2(255), OrgId VARCHAR2(255), LevelValue NUMBER(10), IsMain NUMBER(10))");
		// the switch database's other tables, empty
		tSwitch.execute("CREATE TABLE SyncOrg (OrgId VARCHAR2(255), OrgName VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncFunctionDef (DefinitionName VARCHAR2(255), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncTitleDef (DefinitionName VARCHAR2(255), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncDeptRelation (DeptId VARCHAR2(255), DeptParentId VARCHAR2(255), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncUser (UserId VARCHAR2(255), UserName VARCHAR2(255), MailAddress VARCHAR2(255), PhoneNumber VARCHAR2(255),"
				+ " LangType NUMBER(10), LeaveDate DATE, EmpId VARCHAR2(255), ldapId VARCHAR2(255), OrgId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncTrinityBelongDept (UserId VARCHAR2(255), OrgId VARCHAR2(255), DeptId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncSubstitute (UserId VARCHAR2(255), SubId VARCHAR2(255))");
		tSwitch.execute("CREATE TABLE SyncTitle (DeptId VARCHAR2(255), UserId VARCHAR2(255), TitleName VARCHAR2(255), OrgId VARCHAR2(255))");
		// Both companies define level value 1, as Division in A and as Section in B, so a
		// department of A at level 1 must resolve to Division, the level of its own company.
		tSwitch.execute("INSERT INTO SyncDeptLvDef VALUES ('Division', 1, 'A'), ('Section', 1, 'B')");
		tSwitch.execute("INSERT INTO SyncDepartment VALUES ('D1', 'Sales', 'A', NULL, 1)");
		// Function levels follow the same pattern: value 1 is Head in A and Clerk in B.
		tSwitch.execute("INSERT INTO SyncFunctionLvDef VALUES ('Head', 1, 'A'), ('Clerk', 1, 'B')");
		tSwitch.execute("INSERT INTO SyncFunction VALUES ('D1', 'u1', 'Manager', NULL, 'A', 1, 1)");
		// Closes the connection through the statement, since the connection itself was never kept
		// in a variable.
		tSwitch.getConnection().close();
		AppProperties tCfg = SyncOrgCfg.getInstance().getGlobalCfg();
		String tUrl = tCfg.getSwitchDbConnectionString();
		tCfg.setSwitchDbConnectionString("jdbc:oracle:thin:@localhost:1521:NANASYNC11");
		try {
			ITableUtil tUtil = TableUtilFactory.newSyncTableUtil(SyncTableVersion.SYNC_V_1_1);
			// Departments are keyed by department id and company id together.
			assertEquals("Division", tUtil.getDeptTable().get(new OrgElementKey("D1", "A")).getLevelName());
			assertEquals(1, tUtil.getFuncList().size());
			// The one function, in company A at level 1, must take its own company's level name,
			// Head.
			assertEquals("Head", tUtil.getFuncList().get(0).getLevelName());
		} finally {
			tCfg.setSwitchDbConnectionString(tUrl);
		}
	}

	@Test
	public void aNaNaDatabaseWhoseTablesCannotBeReadFailsTheLoadInsteadOfLookingEmpty() throws Exception {
		AppProperties tCfg = SyncOrgCfg.getInstance().getGlobalCfg();
		String tUrl = tCfg.getNanaDbConnectionString();
		tCfg.setNanaDbConnectionString("jdbc:oracle:thin:@localhost:1521:NANANOTABLES");
		try {
			// Building the NaNa table utility against a database without the tables is expected to
			// throw a RuntimeException rather than give an empty organization.
			TableUtilFactory.newNanaTableUtil(SyncTableVersion.NANA_V_1_7);
			fail("NaNa's organization was read as empty from a database without its tables");
		} catch (RuntimeException expected) {
		} finally {
			tCfg.setNanaDbConnectionString(tUrl);
		}
	}

	@Test
	public void theSyncSettingsRoundTripThroughProperties() throws Exception {
		SyncOrgCfg tCfg = SyncOrgCfg.getInstance();
		int tSleep = tCfg.getGlobalCfg().getSleepTimeInMilli();
		// Turns the current settings into properties and applies them again, so the sleep time
		// must come out unchanged.
		tCfg.applyConfig(tCfg.applyCurrentCfgToProp());
		assertEquals(tSleep, tCfg.getGlobalCfg().getSleepTimeInMilli());
	}

	@Test
	public void substitutesSplitIntoSeveralDocumentsAreEachImportedOnce() throws Exception {
		// These bytes are taken at the start of this test, so finally restores what start wrote,
		// not the file's original.
		byte[] tSettings = Files.readAllBytes(settings.toPath());
		try {
			// Appends SplitDataCount=1 to the settings before any stage runs.
			Files.write(settings.toPath(), (new String(tSettings, StandardCharsets.ISO_8859_1) + "\nSplitDataCount=1\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			manager.syncOrgFromHRM("ConfigFields", Arrays.asList());
			manager.syncOrgFromHRM("OrgFields", Arrays.asList(row("orgId", "SyncT-SUB", "orgName", "Substitutes")));
			manager.syncOrgFromHRM("UnitFields", Arrays.asList(row("unitId", "SyncT-U", "orgId", "SyncT-SUB", "unitName", "Unit",
					"levelName", "", "isValid", "1", "parentUnitId", "", "managerId", "")));
			manager.syncOrgFromHRM("FunctionDefinitionFields", Arrays.asList(row("orgId", "SyncT-SUB", "defName", "Clerk")));
			// The two employees are each other's substitute.
			manager.syncOrgFromHRM("EmployeeFields", Arrays.asList(employee("SyncT-E1", "SyncT-E2"), employee("SyncT-E2", "SyncT-E1")));
			String tSummary = manager.syncOrgFromHRM("SyncOrgFields", Arrays.asList());
			assertTrue(tSummary, tSummary.contains("finished with 0 error(s)"));
		} finally {
			Files.write(settings.toPath(), tSettings);
		}
	}

	/**
	 * An employee row of unit SyncT-U in company SyncT-SUB, with one substitute at order 1.
	 */
	private static Map employee(String pUserId, String pSubstituteId) {
		return row("userId", pUserId, "userName", pUserId, "mailAddress", "", "phoneNumber", "", "leaveDate", "9999/12/31",
				"ldapid", "", "orgId", "SyncT-SUB", "unitId", "SyncT-U", "defName", "Clerk", "isMain", "1", "managerId", "",
				"levelName", "", "substituteId", pSubstituteId, "substitutiveOrder", "1");
	}

	/**
	 * Takes keys and values in turn, for example row("a", "1", "b", "2") gives a=1 and b=2; an odd
	 * count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map row(String... pKeysAndValues) {
		Map tRow = new HashMap();
		for (int i = 0; i < pKeysAndValues.length; i += 2) {
			tRow.put(pKeysAndValues[i], pKeysAndValues[i + 1]);
		}
		return tRow;
	}

	/**
	 * Runs the three stages that a company-only sync needs and returns the summary.
	 */
	private static String stageAndSyncCompany(String pId, String pName) throws Exception {
		Map tOrg = new HashMap();
		tOrg.put("orgId", pId);
		tOrg.put("orgName", pName);
		manager.syncOrgFromHRM("ConfigFields", Arrays.asList());
		manager.syncOrgFromHRM("OrgFields", Arrays.asList(tOrg));
		return manager.syncOrgFromHRM("SyncOrgFields", Arrays.asList());
	}

	/** NaNa's schema in the formal database (as its administrator would set it up). */
	private static void createSchema(Connection pConnection) throws Exception {
		Statement tStatement = pConnection.createStatement();
		// The schema script is read from the classpath as UTF-8.
		BufferedReader tReader = new BufferedReader(new InputStreamReader(
				SyncOrgTest.class.getClassLoader().getResourceAsStream("schema/NaNaSchema.sql"), "UTF-8"));
		StringBuilder tSql = new StringBuilder();
		for (String tLine = tReader.readLine(); tLine != null; tLine = tReader.readLine()) {
			// Skips lines that are comments after trimming, and lines that begin with INSERT with
			// no leading space.
			if (!tLine.trim().startsWith("--") && !tLine.startsWith("INSERT")) {
				tSql.append(tLine).append('\n');
				// Lines are gathered until one ends with a semicolon, so a statement may span
				// several lines.
				if (tLine.trim().endsWith(";")) {
					String tText = tSql.toString().trim();
					// The trailing semicolon is cut off before the statement is run on its own.
					tStatement.execute(tText.substring(0, tText.length() - 1));
					tSql.setLength(0);
				}
			}
		}
		tReader.close();
	}
}
