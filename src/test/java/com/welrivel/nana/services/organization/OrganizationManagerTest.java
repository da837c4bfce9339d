/*
 * Tests the organization manager through its local, remote, API and integration views. The
 * organization seeded once is a company with HQ and RD below it; boss manages RD and alice works
 * there as an approver. The helpers level and unit create what they build. user and function only
 * build DTOs, which are stored later through create on a user. Tests read the OIDs set on these
 * same objects after create, share the seeded state, and add their own objects under distinct ids.
 * Several tests check that a failing call, single or batch, leaves stored data unchanged.
 */
package com.welrivel.nana.services.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO;
import com.welrivel.nana.data_transfer.enumTypes.OrgNodeType;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.OrgManagerConstants;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.Role;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The organization core through the container: the tree, users, approval levels and
 * participants, export, the batch and integration views, and the error paths.
 */
public class OrganizationManagerTest {

	/**
	 * An OID no stored object has, used to provoke NotFoundException on lookups, updates and
	 * deletes.
	 */
	private static final String UNKNOWN_OID = "000000000000000000000OrgTMissing";

	/**
	 * Local manager used by seed, the helpers and most checks.
	 */
	private static OrganizationManagerLocal org;
	/**
	 * Seeded objects shared by all tests for their ids and OIDs.
	 */
	private static Organization company;
	private static OrganizationUnit hq;
	private static OrganizationUnit rd;
	private static User boss;
	private static User alice;

	/** One organization: HQ with RD below it; boss manages RD at level 1, alice works there and approves. */
	@BeforeClass
	public static void seed() throws Exception {
		// Order matters: levels, definitions and units need the company's OID, and functions need
		// unit, definition and level OIDs, so each is created before it is referred to.
		NaNaServer.start();
		org = ServiceLocator.getInstance().getOrgManagerLocal();
		company = new Organization();
		company.setId("OrgT-CO");
		company.setName("OrgT company");
		org.create(company);
		// Manager (1) and Staff (5) are the levels approvalLevelsAndParticipants and the API test
		// look up by name.
		FunctionLevel tManager = level("Manager", 1);
		FunctionLevel tStaff = level("Staff", 5);
		FunctionDefinition tEngineer = new FunctionDefinition();
		tEngineer.setName("Engineer");
		tEngineer.setOrganizationOID(company.getOID());
		org.create(tEngineer);
		RoleDefinition tApprover = new RoleDefinition();
		tApprover.setName("Approver");
		tApprover.setOrganizationOID(company.getOID());
		org.create(tApprover);
		hq = unit("OrgT-HQ", null);
		rd = unit("OrgT-RD", hq);
		boss = user("OrgT-boss");
		boss.addOccupiedFunction(function(rd, tEngineer, tManager));
		org.create(boss);
		alice = user("OrgT-alice");
		// Set as plain text here; usersCreateUpdateLeaveFind checks the stored value differs.
		alice.setPassword("secret");
		alice.addOccupiedFunction(function(rd, tEngineer, tStaff));
		Role tRole = new Role();
		tRole.setDefinitionOID(tApprover.getOID());
		tRole.setOrganizationUnitOID(rd.getOID());
		alice.addActedRole(tRole);
		org.create(alice);
		// RD's manager is set only now, because boss has an OID only after his create.
		rd.setManagerOID(boss.getOID());
		org.update(rd);
	}

	/**
	 * Creates a function level of the company and returns it with its stored OID.
	 */
	private static FunctionLevel level(String pName, int pValue) throws Exception {
		FunctionLevel tLevel = new FunctionLevel();
		tLevel.setName(pName);
		tLevel.setLevel(pValue);
		tLevel.setOrganizationOID(company.getOID());
		org.create(tLevel);
		return tLevel;
	}

	/**
	 * Every unit is a DEPARTMENT named after its id; a null pSuper makes a top-level unit of the
	 * company.
	 */
	private static OrganizationUnit unit(String pId, OrganizationUnit pSuper) throws Exception {
		OrganizationUnit tUnit = new OrganizationUnit();
		tUnit.setId(pId);
		tUnit.setName(pId);
		tUnit.setType(OrganizationUnitType.DEPARTMENT);
		tUnit.setOrganizationOID(company.getOID());
		tUnit.setSuperUnitOID(pSuper == null ? null : pSuper.getOID());
		org.create(tUnit);
		return tUnit;
	}

	/**
	 * Builds but does not store a user. user("OrgT-alice") gets LDAP uid OrgT-alice-ldap and one
	 * employee E-OrgT-alice of the company, both of which are looked up later.
	 */
	private static User user(String pId) {
		User tUser = new User();
		tUser.setId(pId);
		tUser.setName(pId);
		tUser.setLdapUid(pId + "-ldap");
		Employee tEmployee = new Employee("E-" + pId);
		tEmployee.setOrganizationOID(company.getOID());
		tUser.addEmployee(tEmployee);
		return tUser;
	}

	/**
	 * Builds an unstored main function; it is written when its user is created.
	 */
	private static Function function(OrganizationUnit pUnit, FunctionDefinition pDef, FunctionLevel pLevel) {
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(pUnit.getOID());
		tFunction.setDefinitionOID(pDef.getOID());
		tFunction.setApprovalLevelOID(pLevel.getOID());
		tFunction.setIsMain(true);
		return tFunction;
	}

	@Test
	public void treeAndMembers() throws Exception {
		OrganizationUnitTreeDTO tTree = org.getOrgUnitTree(company.getId());
		// The root holds one sub-unit, HQ, and RD sits below HQ.
		assertEquals(1, tTree.getSubUnits().size());
		OrganizationUnitTreeDTO tHq = (OrganizationUnitTreeDTO) tTree.getSubUnits().iterator().next();
		assertEquals("OrgT-HQ", tHq.getId());
		assertEquals("OrgT-RD", ((OrganizationUnitTreeDTO) tHq.getSubUnits().iterator().next()).getId());
		assertEquals(Collections.singleton(hq), org.getFirstLevelChildrenOfOrg(company.getOID(), OrgNodeType.DEPARTMENT));
		assertEquals(Collections.singleton(hq.getOID()), org.fetchSuperOrgUnitOIDs(rd.getOID()));
		Set tMemberOIDs = new HashSet();
		// The members of RD come from their functions there: boss and alice.
		for (Object tMember : org.getOrgUnitDTO(rd.getOID()).fetchMembers()) {
			tMemberOIDs.add(((User) tMember).getOID());
		}
		assertEquals(new HashSet(Arrays.asList(boss.getOID(), alice.getOID())), tMemberOIDs);
		assertEquals(rd.getOID(), org.fetchOrgUnitOfUserId("OrgT-alice"));
		try {
			// Putting HQ below RD would place a unit under its own sub-unit, so it is refused with
			// CannotUpdateException.
			org.updateUnitRelation(hq.getId(), rd.getId());
			fail("a unit cannot go below its own sub-unit");
		} catch (CannotUpdateException expected) {
		}
	}

	@Test
	public void batchRelationKeepsTheEntriesThatPass() throws Exception {
		// Both new units are created below RD for this test alone.
		OrganizationUnit tTarget = unit("OrgT-BTARGET", rd);
		unit("OrgT-BMOVED", rd);
		Map tRelations = new HashMap();
		tRelations.put("OrgT-BMOVED", "OrgT-BTARGET");
		tRelations.put("OrgT-RD", "OrgT-BTARGET");
		// Moving RD below BTARGET would put RD under its own sub-unit, so only that key comes back
		// as failed, while the BMOVED move is kept.
		assertEquals(Collections.singleton("OrgT-RD"), org.batchUpdateRelation(tRelations).keySet());
		assertEquals(tTarget.getOID(), org.fetchSuperOrgUnitOIDs("OrgT-BMOVED").iterator().next());
	}

	@Test
	public void firstOrderSubstituteIsNeverTheUserHimself() throws Exception {
		org.create(user("OrgT-self"));
		// Setting boss as substitute succeeds; the self-substitution after it must fail and leave
		// boss in place.
		org.updateFirstOrderDefSubstitute("OrgT-self", "OrgT-boss");
		try {
			org.updateFirstOrderDefSubstitute("OrgT-self", "OrgT-self");
			fail("a user cannot substitute himself");
		} catch (EJBException expected) {
		}
		assertEquals(boss.getOID(), ((DefaultSubstituteDefinition) org.getUserDTOById("OrgT-self")
				.getDefaultSubstituteDefinitions().iterator().next()).getSubstituteOID());
	}

	@Test
	public void usersCreateUpdateLeaveFind() throws Exception {
		User tStored = org.getUserDTOById("OrgT-alice");
		assertEquals(alice.getOID(), tStored.getOID());
		// The stored password differs from the plain text set in seed.
		assertFalse("the password is stored hashed", "secret".equals(tStored.getPassword()));
		assertEquals(alice.getOID(), org.getUserDTO("OrgT-alice", company.getId()).getOID());
		assertEquals(alice.getOID(), org.getUserDTOByLdapId("OrgT-alice-ldap").getOID());
		// The map is keyed by organization id, giving the employee id per organization.
		assertEquals("E-OrgT-alice", org.fetchEmployeeIdByUserId(alice.getOID()).get("OrgT-CO"));
		OrganizationManager tRemote = ((OrganizationManagerHome) EJBHomeFactory.getInstance()
				.lookUpHome(OrganizationManagerHome.class, "OrganizationManager")).create();
		assertEquals(alice.getOID(), tRemote.getUserDTOById("OrgT-alice").getOID());
		// Without an include set the remote DTO leaves functions out; with INCLUDE_UNIT_FUNCTIONS
		// it holds the two functions seed placed in RD.
		assertTrue("unasked parts stay behind", tRemote.getOrgUnitDTO(rd.getOID()).getFunctions().isEmpty());
		assertEquals(2, tRemote.getOrgUnitDTO(rd.getOID(),
				Collections.singleton(OrgManagerConstants.INCLUDE_UNIT_FUNCTIONS)).getFunctions().size());

		User tLeaver = user("OrgT-leaver");
		org.create(tLeaver);
		assertTrue(org.isPresence("OrgT-leaver"));
		User tDTO = org.getUserDTOById("OrgT-leaver");
		tDTO.setName("Leaves today");
		// A leave date one minute in the past makes isPresence false right after the update.
		tDTO.setLeaveDate(new Timestamp(System.currentTimeMillis() - 60000));
		org.update(tDTO);
		assertEquals("Leaves today", org.findUser(tLeaver.getOID()).getName());
		assertFalse(org.isPresence("OrgT-leaver"));
		// The update carried no employee change, and the single employee remains.
		assertTrue("employee id kept by update", org.getUserDTOById("OrgT-leaver").getEmployees().size() == 1);
	}

	@Test
	public void remoteRenameKeepsRelations() throws Exception {
		User tUser = user("OrgT-renamed");
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(hq.getOID());
		// A function with only a unit set, so the rename below has a unit relation to keep.
		tUser.addOccupiedFunction(tFunction);
		org.create(tUser);
		org.updateFirstOrderDefSubstitute("OrgT-renamed", "OrgT-boss");
		Group tGroup = new Group();
		tGroup.setId("OrgT-RG");
		tGroup.setOrganizationOID(company.getOID());
		org.create(tGroup);
		org.updateGroupUser(tGroup.getOID(), Collections.singleton("OrgT-renamed"), null);
		OrganizationManager tRemote = ((OrganizationManagerHome) EJBHomeFactory.getInstance()
				.lookUpHome(OrganizationManagerHome.class, "OrganizationManager")).create();
		User tDTO = tRemote.getUserDTOById("OrgT-renamed");
		tDTO.setName("Renamed");
		// Remote updates of a user and a group must keep the user's function, employee, substitute
		// and group membership, as checked below.
		tRemote.update(tDTO);
		Group tGroupDTO = tRemote.getGroupDTO(tGroup.getOID());
		tGroupDTO.setName("Renamed group");
		tRemote.update(tGroupDTO);
		User tStored = org.getUserDTOById("OrgT-renamed");
		assertEquals("Renamed", tStored.getName());
		assertEquals(1, tStored.getOccupiedFunctions().size());
		assertEquals(1, tStored.getEmployees().size());
		assertEquals(1, tStored.getDefaultSubstituteDefinitions().size());
		assertEquals("Renamed group", org.getGroupDTO(tGroup.getOID()).getName());
		assertEquals(Collections.singletonList(tStored), org.getSubNodesOfOrgNode("OrgT-RG", OrgNodeType.GROUP));
	}

	@Test
	public void relationUpdatesWriteOnlyTheirPart() throws Exception {
		User tMover = user("OrgT-mover");
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(rd.getOID());
		tMover.addOccupiedFunction(tFunction);
		Role tRole = new Role();
		tRole.setDefinitionOID(org.getRoleDef("Approver", company.getId()).getOID());
		tRole.setOrganizationUnitOID(rd.getOID());
		tMover.addActedRole(tRole);
		org.create(tMover);

		User tDTO = org.getUserDTOById("OrgT-mover");
		((Function) tDTO.getOccupiedFunctions().iterator().next()).setOrganizationUnitOID(hq.getOID());
		tDTO.getActedRoles().clear();
		// updateUserWithOriginalRoles writes the function change but keeps the stored role, so one
		// role remains.
		org.updateUserWithOriginalRoles(tDTO);
		User tStored = org.getUserDTOById("OrgT-mover");
		assertEquals(hq.getOID(), ((Function) tStored.getOccupiedFunctions().iterator().next()).getOrganizationUnitOID());
		assertEquals(1, tStored.getActedRoles().size());

		tStored.getActedRoles().clear();
		// updateUserUnitRelation writes the cleared roles, yet the employee stays, since it is
		// outside the unit relation.
		org.updateUserUnitRelation(tStored);
		assertTrue(org.getUserDTOById("OrgT-mover").getActedRoles().isEmpty());
		assertEquals(1, org.getUserDTOById("OrgT-mover").getEmployees().size());
	}

	@Test
	public void approvalLevelsAndParticipants() throws Exception {
		assertEquals(1, org.findApprovelLvl(company.getId(), ApprovalLevelType.FUNCTIONLEVEL_TYPE, "Manager").getLevel());
		// RD's FUNCTIONLEVEL value is 1, the Manager level boss holds there.
		assertEquals(1, org.getApprovalLevelValue(company.getId(), rd.getId(), ApprovalLevelType.FUNCTIONLEVEL));
		// Maps each actor's user OID to the unit OID of the role, here alice to RD.
		Map tActors = org.fetchUserAndOrgUnitOID(rd.getOID(), "Approver");
		assertEquals(Collections.singletonMap(alice.getOID(), rd.getOID()), tActors);
		// Asked from HQ with true, alice's role in RD is found; with false, nothing is found.
		assertEquals(Collections.singleton(alice), org.fetchActorsOfRoleDef("Approver", hq.getOID(), true));
		assertTrue(org.fetchActorsOfRoleDef("Approver", hq.getOID(), false).isEmpty());
		assertTrue(org.findParticipant(rd.getOID()) instanceof OrganizationUnit);
		assertEquals(alice, org.findIAssignee(alice.getOID()));
		try {
			// A unit OID is a participant but not an assignee, so findIAssignee throws
			// NotFoundException.
			org.findIAssignee(rd.getOID());
			fail("a unit is no assignee");
		} catch (NotFoundException expected) {
		}
	}

	@Test
	public void exportHoldsUsersAndEmployeeIds() throws Exception {
		// The export is plain XML text; the checks look for the id and employeeId attributes
		// written for alice.
		String tXml = org.exportUserXml();
		assertTrue(tXml, tXml.contains("id=\"OrgT-alice\""));
		assertTrue(tXml, tXml.contains("employeeId=\"E-OrgT-alice\""));
	}

	@Test
	public void duplicateIdsAndUnknownOIDs() throws Exception {
		Organization tSame = new Organization();
		tSame.setId("OrgT-CO");
		try {
			// Only the id repeats, and that alone is enough for CannotCreateException.
			org.create(tSame);
			fail("duplicate organization id");
		} catch (CannotCreateException expected) {
		}
		try {
			org.create(user("OrgT-alice"));
			fail("duplicate user id");
		} catch (CannotCreateException expected) {
		}
		try {
			org.getOrgUnitDTO(UNKNOWN_OID);
			fail("unknown unit OID");
		} catch (NotFoundException expected) {
		}
		OrganizationUnit tGhost = new OrganizationUnit();
		// An unstored unit with the unknown OID; update must throw NotFoundException rather than
		// create it.
		tGhost.setOID(UNKNOWN_OID);
		tGhost.setId("OrgT-ghost");
		try {
			org.update(tGhost);
			fail("update of an unknown OID");
		} catch (NotFoundException expected) {
		}
		try {
			org.deleteUser(UNKNOWN_OID);
			fail("delete of an unknown OID");
		} catch (NotFoundException expected) {
		}
	}

	@Test
	public void unitWithMembersIsDeletedOnlyWithCascade() throws Exception {
		// LAB below RD and BENCH below LAB, with the new member's function in BENCH.
		OrganizationUnit tLab = unit("OrgT-LAB", rd);
		OrganizationUnit tBench = unit("OrgT-BENCH", tLab);
		User tMember = user("OrgT-labmember");
		Function tFunction = new Function();
		tFunction.setOrganizationUnitOID(tBench.getOID());
		tMember.addOccupiedFunction(tFunction);
		org.create(tMember);
		try {
			// Without cascade, a unit holding a member's function is refused and stays.
			org.deleteOrgUnit(tBench.getOID(), false);
			fail("a unit with members");
		} catch (CannotDeleteException expected) {
		}
		assertNotNull(org.getOrgUnitDTO(tBench.getOID()));
		// Cascading from LAB removes BENCH too and takes the member's function with it, while the
		// user remains.
		org.deleteOrgUnit(tLab.getOID(), true);
		try {
			org.getOrgUnitDTO(tBench.getOID());
			fail("the sub-unit goes with the cascade");
		} catch (NotFoundException expected) {
		}
		assertTrue(org.getUserDTOById("OrgT-labmember").getOccupiedFunctions().isEmpty());
	}

	@Test
	public void groupsMembersAndDeletion() throws Exception {
		Group tGroup = new Group();
		tGroup.setId("OrgT-G");
		tGroup.setName("OrgT group");
		tGroup.setOrganizationOID(company.getOID());
		org.create(tGroup);
		org.updateGroupUser(tGroup.getOID(), Collections.singleton("OrgT-alice"), null);
		assertEquals(Collections.singletonList(alice), org.getSubNodesOfOrgNode("OrgT-G", OrgNodeType.GROUP));
		// Deleting the group also removes it from alice's groups.
		org.deleteGroup(tGroup.getOID());
		assertTrue(org.getUserDTOById("OrgT-alice").getGroups().isEmpty());
	}

	@Test
	public void batchViewRollsBackTheWholeBatch() throws Exception {
		OrganizationManagerAPI tApi = ((OrganizationManagerAPIHome) EJBHomeFactory.getInstance()
				.lookUpHome(OrganizationManagerAPIHome.class, "OrganizationManagerAPI")).create();
		OrganizationUnit tNew = new OrganizationUnit();
		tNew.setId("OrgT-BATCH");
		tNew.setType(OrganizationUnitType.PROJECT);
		tNew.setOrganizationOID(company.getOID());
		OrganizationUnit tDuplicate = new OrganizationUnit();
		tDuplicate.setId("OrgT-HQ");
		tDuplicate.setType(OrganizationUnitType.PROJECT);
		tDuplicate.setOrganizationOID(company.getOID());
		try {
			// The batch fails on the second unit, whose id repeats HQ's, even though HQ is a
			// DEPARTMENT and this one a PROJECT.
			tApi.createOrgUnit(Arrays.asList(tNew, tDuplicate));
			fail("the second unit repeats an id");
		} catch (CannotCreateException expected) {
		}
		// No PROJECT unit remains, so the first unit of the batch was undone as well.
		assertTrue(tApi.getOrgUnitDTO(company.getId(), OrganizationUnitType.PROJECT).isEmpty());
	}

	@Test
	public void batchDeleteWithAnUnknownOIDLeavesEverything() throws Exception {
		OrganizationManagerAPI tApi = ((OrganizationManagerAPIHome) EJBHomeFactory.getInstance()
				.lookUpHome(OrganizationManagerAPIHome.class, "OrganizationManagerAPI")).create();
		Group tKept = new Group();
		tKept.setId("OrgT-KEPT");
		tKept.setOrganizationOID(company.getOID());
		org.create(tKept);
		Group tGhost = new Group();
		tGhost.setOID(UNKNOWN_OID);
		try {
			// The unknown second group fails the batch, and the first group's delete is undone
			// with it.
			tApi.deleteGroup(Arrays.asList(tKept, tGhost));
			fail("the second group is unknown");
		} catch (NotFoundException expected) {
		}
		assertEquals(tKept.getOID(), org.getGroupDTO(tKept.getOID()).getOID());
	}

	@Test
	public void apiApprovalLevelIsThatOfTheNextApprover() throws Exception {
		OrganizationManagerAPI tApi = ((OrganizationManagerAPIHome) EJBHomeFactory.getInstance()
				.lookUpHome(OrganizationManagerAPIHome.class, "OrganizationManagerAPI")).create();
		// For alice in RD the API returns Manager, the level of boss who manages RD, not alice's
		// own Staff.
		assertEquals("Manager", tApi.findApprovelLvl(company.getId(), rd.getId(), "OrgT-alice").getName());
	}

	@Test
	public void integrationViewNeverCascades() throws Exception {
		OrgIntegrationLocal tIntegration = ServiceLocator.getInstance().getOrgIntegrationLocal();
		Organization tOther = new Organization();
		tOther.setId("OrgT-OTHER");
		tIntegration.createOrg(tOther);
		Employee tEmployee = new Employee("E2-boss");
		tEmployee.setUserOID(boss.getOID());
		// boss gets an employee in the new organization; a second employee of his there must be
		// refused.
		assertNotNull(tIntegration.createImportEmpData(tEmployee, "OrgT-OTHER").getOID());
		tEmployee = new Employee("E3-boss");
		tEmployee.setUserOID(boss.getOID());
		try {
			tIntegration.createImportEmpData(tEmployee, "OrgT-OTHER");
			fail("boss is already an employee of OrgT-OTHER");
		} catch (RuntimeException expected) {
		}
		try {
			// Even with true, the integration view refuses to delete RD, which still has members.
			tIntegration.deleteOrgUnit(rd, true);
			fail("RD has members");
		} catch (CannotDeleteException expected) {
		}
	}
}
