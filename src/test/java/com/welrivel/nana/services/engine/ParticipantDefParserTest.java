/*
 * Checks how ParticipantDefParserLocal turns participant definitions into users, on an
 * organization built once per class through OrganizationManagerLocal. seed stores the company, one
 * function level, one function definition, two units, four users and a group, and keeps the stored
 * objects in static fields whose OIDs the tests pass on. process builds an unstored
 * ProcessInstance with its context for a requester and a unit. participant builds a definition of
 * one type in company PdPp-CO. ids turns the parser's users into an unordered set of ids, and
 * idList into an ordered list that keeps duplicates.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.PercentagePerPerson;
import com.welrivel.nana.domain.workflow_definition.StrategyAssignDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotParserException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Participant definitions resolved to users through the ParticipantDefParser local view, on an
 * organization of its own: HQ managed by boss, RD below it managed by carol, where alice and bob
 * work as engineers; bob is in group PdPp-G.
 */
public class ParticipantDefParserTest {

    /**
     * These are filled in seed and read after create, when each object has an OID that links
     * units, managers, functions and processes.
     */
    private static OrganizationManagerLocal org;
    private static ParticipantDefParserLocal parser;
    private static Organization company;
    private static OrganizationUnit hq;
    private static OrganizationUnit rd;
    private static User boss;
    private static User carol;
    private static User alice;
    private static User bob;

    @BeforeClass
    public static void seed() throws Exception {
        ProcessPackageFixture.packages();
        org = ServiceLocator.getInstance().getOrgManagerLocal();
        parser = ServiceLocator.getInstance().getParticipantDefParserLocal();
        company = new Organization();
        company.setId("PdPp-CO");
        company.setName("PdPp company");
        org.create(company);
        // The one level (5) and the one function definition are shared by alice's and bob's
        // functions in RD.
        FunctionLevel tLevel = new FunctionLevel();
        tLevel.setName("PdPpStaff");
        tLevel.setLevel(5);
        tLevel.setOrganizationOID(company.getOID());
        org.create(tLevel);
        FunctionDefinition tEngineer = new FunctionDefinition();
        tEngineer.setName("PdPpEngineer");
        tEngineer.setOrganizationOID(company.getOID());
        org.create(tEngineer);
        // hq is created first so that rd can take its OID as super unit.
        hq = unit("PdPp-HQ", null);
        rd = unit("PdPp-RD", hq);
        // boss and carol get no function in any unit; they come into the results only as unit
        // managers.
        boss = user("PdPp-boss", null, null, null);
        carol = user("PdPp-carol", null, null, null);
        alice = user("PdPp-alice", rd, tEngineer, tLevel);
        bob = user("PdPp-bob", rd, tEngineer, tLevel);
        // Managers are set after the users are created, because the unit stores the user's OID;
        // update writes the change.
        hq.setManagerOID(boss.getOID());
        org.update(hq);
        rd.setManagerOID(carol.getOID());
        org.update(rd);
        Group tGroup = new Group();
        tGroup.setId("PdPp-G");
        tGroup.setName("PdPp group");
        tGroup.setOrganizationOID(company.getOID());
        org.create(tGroup);
        // Only bob joins the group, named by user id.
        org.updateGroupUser(tGroup.getOID(), Collections.singleton("PdPp-bob"), null);
    }

    /**
     * Creates a department of the company with pId as both id and name; a null pSuper makes a
     * top-level unit.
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
     * Creates a user with one employee E-<id> in the company. When pUnit is given, the user also
     * gets one main function of pDef at pLevel in that unit, so pDef and pLevel must then be
     * non-null.
     */
    private static User user(String pId, OrganizationUnit pUnit, FunctionDefinition pDef, FunctionLevel pLevel)
            throws Exception {
        User tUser = new User();
        tUser.setId(pId);
        tUser.setName(pId);
        tUser.setLdapUid(pId + "-ldap");
        Employee tEmployee = new Employee("E-" + pId);
        tEmployee.setOrganizationOID(company.getOID());
        tUser.addEmployee(tEmployee);
        if (pUnit != null) {
            Function tFunction = new Function();
            tFunction.setOrganizationUnitOID(pUnit.getOID());
            tFunction.setDefinitionOID(pDef.getOID());
            tFunction.setApprovalLevelOID(pLevel.getOID());
            tFunction.setIsMain(true);
            tUser.addOccupiedFunction(tFunction);
        }
        org.create(tUser);
        return tUser;
    }

    /** A process started by the requester from the unit, not stored. */
    private static ProcessInstance process(User pRequester, OrganizationUnit pUnit) {
        ProcessInstance tProcess = new ProcessInstance();
        tProcess.setIsMain(true);
        tProcess.setRequester(pRequester);
        tProcess.setInvokeOrganizationUnitOID(pUnit.getOID());
        ProcessContext tContext = new ProcessContext();
        // The context is linked back to its process as well as set on it, so each can reach the
        // other.
        tContext.setContainer(tProcess);
        tProcess.setContext(tContext);
        return tProcess;
    }

    private static ParticipantDefinition participant(ParticipantType pType) {
        ParticipantDefinition tParticipant = new ParticipantDefinition();
        // The type's value becomes the id, so two definitions of one type share an id unless it is
        // changed, as it is for UnitOnly.
        tParticipant.setId(pType.getValue());
        tParticipant.setType(pType);
        tParticipant.setOrganizationId("PdPp-CO");
        return tParticipant;
    }

    /**
     * Takes the collection the parser returned for one definition and keeps only the user ids,
     * losing order and duplicates.
     */
    private static Set ids(Object pAssignees) {
        Set tIds = new HashSet();
        for (Iterator tIter = ((Collection) pAssignees).iterator(); tIter.hasNext();) {
            tIds.add(((User) tIter.next()).getId());
        }
        return tIds;
    }

    private static Set set(String... pIds) {
        return new HashSet(Arrays.asList(pIds));
    }

    @Test
    public void resolveTheOrganizationalParticipants() throws Exception {
        ParticipantDefinition tHuman = participant(ParticipantType.USER);
        tHuman.setEmployeeId("E-PdPp-bob");
        ParticipantDefinition tUnit = participant(ParticipantType.ORGANIZATION_UNIT);
        tUnit.setOrganizationUnitId("PdPp-HQ");
        // A second unit definition for the same unit, which excludes sub-units and so gets its own
        // id.
        ParticipantDefinition tUnitOnly = participant(ParticipantType.ORGANIZATION_UNIT);
        tUnitOnly.setId("UnitOnly");
        tUnitOnly.setOrganizationUnitId("PdPp-HQ");
        tUnitOnly.setIncludeSubUnit(false);
        ParticipantDefinition tGroup = participant(ParticipantType.GROUP);
        tGroup.setGroupId("PdPp-G");
        ParticipantDefinition tFunction = participant(ParticipantType.FUNCTIONDEFINITION);
        tFunction.setFunctionDefinitionName("PdPpEngineer");
        ParticipantDefinition tManager = participant(ParticipantType.MANAGER);
        ParticipantDefinition tRequester = participant(ParticipantType.PROCESS_REQUESTER);
        List tDefinitions = Arrays.asList(tHuman, tUnit, tUnitOnly, tGroup, tFunction, tManager, tRequester);

        // alice requests from rd, so the manager, requester and function lookups work from rd.
        Map tFound = parser.findAssignees(tDefinitions, process(alice, rd));
        assertEquals(set("PdPp-bob"), ids(tFound.get(tHuman)));
        // HQ with its sub-units gives boss, carol as RD's manager, and the two engineers in RD.
        assertEquals(set("PdPp-boss", "PdPp-carol", "PdPp-alice", "PdPp-bob"), ids(tFound.get(tUnit)));
        // Without sub-units, only HQ's own manager remains.
        assertEquals(set("PdPp-boss"), ids(tFound.get(tUnitOnly)));
        assertEquals(set("PdPp-bob"), ids(tFound.get(tGroup)));
        assertEquals("the function's unit is the process's", set("PdPp-alice", "PdPp-bob"), ids(tFound.get(tFunction)));
        // The manager for alice, requesting from rd, is rd's manager carol.
        assertEquals(set("PdPp-carol"), ids(tFound.get(tManager)));
        assertEquals(set("PdPp-alice"), ids(tFound.get(tRequester)));

        // a manager's manager is the one of the unit above
        tFound = parser.findAssignees(Collections.singletonList(tManager), process(carol, rd));
        // carol manages rd herself, so her manager is taken from the unit above: boss of hq.
        assertEquals(set("PdPp-boss"), ids(tFound.get(tManager)));
        try {
            // boss manages hq, which has no super unit, so no manager is found and the parser
            // throws CannotParserException.
            parser.findAssignees(Collections.singletonList(tManager), process(boss, hq));
            fail("nobody is above the top manager");
        } catch (CannotParserException expected) {
        }
        // The same definition object is reused with an employee id that no user has.
        tHuman.setEmployeeId("E-PdPp-nobody");
        try {
            parser.findAssignees(Collections.singletonList(tHuman), process(alice, rd));
            fail("no such employee");
        } catch (CannotParserException expected) {
        }

        // The managers of rd and the units above it must come out of the map's values in that
        // order: carol, then boss.
        Map tManagers = parser.fetchLogicManager(rd);
        assertEquals(Arrays.asList("PdPp-carol", "PdPp-boss"), idList(tManagers.values()));
    }

    /**
     * Keeps order and duplicates, unlike ids, for checks that compare sequences or counts.
     */
    private static List idList(Collection pUsers) {
        List tIds = new ArrayList();
        for (Iterator tIter = pUsers.iterator(); tIter.hasNext();) {
            tIds.add(((User) tIter.next()).getId());
        }
        return tIds;
    }

    @Test
    public void strategyAssignmentFollowsThePercentages() throws Exception {
        StrategyAssignDefinition tStrategy = new StrategyAssignDefinition();
        // Shares of 75 and 25 percent over four calls must give alice three times and bob once;
        // the test expects exactly these counts.
        tStrategy.addPercentagePerPerson(person("E-PdPp-alice", 75));
        tStrategy.addPercentagePerPerson(person("E-PdPp-bob", 25));
        ParticipantDefinition tParticipant = participant(ParticipantType.STRATEGY_ASSIGN);
        tParticipant.setStrategyAssignDefinition(tStrategy);
        List tChosen = new ArrayList();
        for (int i = 0; i < 4; i++) {
            // Each call resolves the one strategy participant again, and its chosen users are
            // added to tChosen.
            tChosen.addAll(idList((Collection) parser.findAssignees(Collections.singletonList(tParticipant),
                    process(alice, rd)).get(tParticipant)));
        }
        // The list is sorted because only how often each user was picked matters, not in which
        // call.
        Collections.sort(tChosen);
        assertEquals(Arrays.asList("PdPp-alice", "PdPp-alice", "PdPp-alice", "PdPp-bob"), tChosen);
    }

    /**
     * Builds one strategy entry for an employee of PdPp-CO with its percentage.
     */
    private static PercentagePerPerson person(String pEmployeeId, int pPercentage) {
        PercentagePerPerson tPerson = new PercentagePerPerson();
        tPerson.setOrganizationId("PdPp-CO");
        tPerson.setEmployeeId(pEmployeeId);
        tPerson.setPercentage(pPercentage);
        return tPerson;
    }

    @Test
    public void originalAssigneeOfAnActivity() throws Exception {
        // Releases a package in PdPp-CO whose ACT2 is performed by bob's employee.
        ProcessPackageFixture.createReleased("PdPpPkg", "PdPp-CO", "E-PdPp-bob");
        assertEquals("PdPp-bob", parser.findOriginalAssignee("PdPpPkg", "ACT2").getId());
        try {
            // ACT1 is performed by the requester, so no original assignee is found and
            // NotFoundException is expected.
            parser.findOriginalAssignee("PdPpPkg", "ACT1");
            fail("the requester performs ACT1");
        } catch (NotFoundException expected) {
        }
    }
}
