/*
 * Seeds one organization, one unit and two users, then drives the ProcessInstanceDTOFactory bean
 * against processes started from the released "PIRRead" package. Each test starts its own instance
 * through the ProcessDispatcher bean, so tests share users and package rows but never instance
 * rows. seed must run before start, because start reads requester and unitOID. The helpers single
 * and workItem find rows by SQL through SqlSeed, and results are checked directly in the database
 * after the factory changes them.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_engine.Label;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process instances and work items read through the ProcessInstanceDTOFactory, and what it changes:
 * deleting closed instances, labels, levels and view times. Its static helpers (a requester with a
 * mail address in a unit of his own, a process started from the fixture package) serve the other
 * runtime tests too.
 */
public class ProcessInstanceDTOFactoryTest {

    /**
     * Starts every process in start, so he is the assignee of ACT1, whose participant "Requester"
     * is of type PROCESS_REQUESTER.
     */
    public static User requester;
    /**
     * Has no work in any started process; tests use him to check that the factory refuses a user
     * without an assignment.
     */
    public static User other;
    /**
     * Passed to invokeProcess as the unit the requester starts the process from.
     */
    public static String unitOID;

    /**
     * One bean instance shared by all tests of the class, created only after seeding.
     */
    private static ProcessInstanceDTOFactory factory;

    @BeforeClass
    public static void setUp() throws Exception {
        // seed runs first; it starts the server, and the home lookup that follows comes after that
        // start.
        seed();
        factory = ((ProcessInstanceDTOFactoryHome) EJBHomeFactory.getInstance().lookUpHome(
            ProcessInstanceDTOFactoryHome.class, "ProcessInstanceDTOFactory")).create();
    }

    /** The requester, another user and their unit (once a JVM). */
    public static synchronized void seed() throws Exception {
        // Called before the early return, so a caller from another test class gets a started
        // server even when seeding is already done.
        NaNaServer.start();
        // A non-null requester means seeding ran; synchronized keeps two callers from creating the
        // same ids twice.
        if (requester != null) {
            return;
        }
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        Organization tCompany = new Organization();
        tCompany.setId("PIR-CO");
        tCompany.setName("PIR company");
        tOrg.create(tCompany);
        OrganizationUnit tUnit = new OrganizationUnit();
        tUnit.setId("PIR-U");
        tUnit.setName("PIR unit");
        tUnit.setType(OrganizationUnitType.DEPARTMENT);
        // The company's OID is read after create, so the unit is linked to the stored company.
        tUnit.setOrganizationOID(tCompany.getOID());
        tOrg.create(tUnit);
        unitOID = tUnit.getOID();
        requester = user(tOrg, "PIR-ann");
        other = user(tOrg, "PIR-ben");
    }

    /**
     * Derives every field from the id: an id X gives name "X name", LDAP uid "X-ldap" and mail
     * "X@localhost".
     */
    private static User user(OrganizationManagerLocal pOrg, String pId) throws Exception {
        User tUser = new User();
        tUser.setId(pId);
        tUser.setName(pId + " name");
        tUser.setLdapUid(pId + "-ldap");
        tUser.setMailAddress(pId + "@localhost");
        pOrg.create(tUser);
        return tUser;
    }

    /** A process of package pPackageId (the fixture's, released once) started by the requester. */
    public static ProcessInstance start(String pPackageId) throws Exception {
        // Null organization and employee make ACT2's "Performer" a PROCESS_REQUESTER too, so the
        // requester performs both activities.
        return start(ProcessPackageFixture.newPackage(pPackageId, null, null));
    }

    /** A process of pPackage (released once) started by the requester. */
    public static ProcessInstance start(ProcessPackage pPackage) throws Exception {
        // The package id is the key: a package already stored under it is reused, even if pPackage
        // differs from the stored one.
        Object tOID = SqlSeed.first("select OID from ProcessPackage where id = ?", pPackage.getId());
        if (tOID == null) {
            // The form comes first because the package's relevant data "Form" refers to form
            // pPackageId + "Form".
            ProcessPackageFixture.createForm(pPackage.getId());
            ProcessPackageManager tPackages = ProcessPackageFixture.packages();
            // Stored with a null category, then its OID is read back by SQL so the package can be
            // released.
            tPackages.create(pPackage, null);
            tOID = SqlSeed.first("select OID from ProcessPackage where id = ?", pPackage.getId());
            tPackages.release((String) tOID, null);
        }
        // Starts the process as the requester in his unit, with subject id + " subject", e.g.
        // "PIRRead subject".
        return ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(ProcessDispatcherHome.class,
            "ProcessDispatcher")).create().invokeProcess((String) tOID, requester.getOID(), unitOID, null,
                pPackage.getId() + " subject", null);
    }

    /** The OID of a row a query selects. */
    public static String single(String pSql, Object... pArgs) throws Exception {
        List<Object> tRows = SqlSeed.column(pSql, pArgs);
        // The SQL is the failure message; zero or several rows fail the test instead of picking
        // one.
        assertEquals(pSql, 1, tRows.size());
        return (String) tRows.get(0);
    }

    /** The work item of activity pActivityId of a process. */
    public static String workItem(String pProcessOID, String pActivityId) throws Exception {
        // A work item's containerOID is its activity instance, and that instance's containerOID is
        // the process, filtered by activity id.
        return single("select wi.OID from WorkItem wi, ParticipantActivityInstance a where wi.containerOID = a.OID"
            + " and a.containerOID = ? and a.definitionId = ?", pProcessOID, pActivityId);
    }

    // ------------------------------------------------------------------ jobs

    /** An instance by serial number comes with its activities, work items and definition loaded. */
    @Test
    public void instanceComesWithItsRuntimeTree() throws Exception {
        ProcessInstance tStarted = start("PIRRead");
        ProcessInstance tInstance = factory.getProcessInstanceDTOBySerialNo(tStarted.getSerialNumber());
        assertEquals(tStarted.getOID(), tInstance.getOID());
        // The test takes the first step of the instance and expects it to be the ACT1 activity
        // instance with its work item loaded.
        ParticipantActivityInstance tFirst = (ParticipantActivityInstance) tInstance.getSteps().iterator().next();
        WorkItem tWorkItem = (WorkItem) tFirst.getSteps().iterator().next();
        // Evaluates the first assignee twice; an assignee that is not a User yields null and fails
        // the comparison.
        assertEquals(requester.getOID(), tWorkItem.iteratorAssignees().next() instanceof User
            ? ((User) tWorkItem.iteratorAssignees().next()).getOID() : null);
        assertEquals("ACT1", tFirst.getDefinition().getId());
        // The two activity definitions are the fixture's ACT1 and ACT2.
        assertEquals(2, tInstance.getProcessDefinition().getActivityDefinitions().size());
        try {
            // An unknown serial number must raise NotFoundException rather than return null.
            factory.getProcessInstanceDTOBySerialNo("PIR-no-such-number");
            fail("unknown serial number");
        } catch (NotFoundException e) {
            // expected
        }
    }

    /** A work item for performing is given to its assignees only. */
    @Test
    public void workItemForPerformIsForItsAssignees() throws Exception {
        ProcessInstance tInstance = start("PIRRead");
        String tWorkItem = workItem(tInstance.getOID(), "ACT1");
        WorkItemForPerformDTO tDTO = factory.getWorkItemForPerformDTO(tWorkItem, requester.getOID());
        assertEquals("ACT1", tDTO.getActivityDefId());
        assertEquals("PIRRead", tDTO.getProcessDefId());
        assertEquals(requester.getOID(), tDTO.getPerformerOID());
        try {
            // The other user is not assigned to ACT1, so the same work item must not be given to
            // him.
            factory.getWorkItemForPerformDTO(tWorkItem, other.getOID());
            fail("not assigned to the other user");
        } catch (NotFoundException e) {
            // expected
        }
    }

    /** A work item for performing is also read without naming a performer. */
    @Test
    public void workItemForPerformWithoutAPerformer() throws Exception {
        ProcessInstance tInstance = start("PIRRead");
        // The one-argument overload, with no performer to check.
        WorkItemForPerformDTO tDTO = factory.getWorkItemForPerformDTO(workItem(tInstance.getOID(), "ACT1"));
        assertEquals("ACT1", tDTO.getActivityDefId());
    }

    /** Only a closed instance is deleted, with its work items and assignments. */
    @Test
    public void onlyClosedInstancesAreDeleted() throws Exception {
        ProcessInstance tInstance = start("PIRRead");
        // Read before deleting, because the work items and activity instances are afterwards
        // counted by this context.
        String tContext = single("select contextOID from ProcessInstance where OID = ?", tInstance.getOID());
        // The open instance is not deleted; the returned map has an entry under its OID.
        assertTrue(factory.deleteProcessInstances(Collections.singleton(tInstance.getOID())).containsKey(
            tInstance.getOID()));
        ((ProcessAbortControllerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessAbortControllerHome.class,
            "ProcessAbortController")).create().abortProcess(tInstance.getOID(), requester.getOID(), null, "gone",
                AbortedManType.REQUESTER);
        // After the requester aborted it with reason "gone", the same instance is deleted.
        factory.deleteProcessInstance(tInstance.getOID());
        assertEquals(0, SqlSeed.count("select count(*) from ProcessInstance where OID = ?", tInstance.getOID()));
        assertEquals(0, SqlSeed.count("select count(*) from WorkItem where contextOID = ?", tContext));
        assertEquals(0, SqlSeed.count("select count(*) from ParticipantActivityInstance where contextOID = ?", tContext));
    }

    /** A performer labels his work in a process; the labels are his and can be replaced and removed. */
    @Test
    public void labelsOfAPerformersWork() throws Exception {
        String tOID = start("PIRRead").getOID();
        Map tAdded = factory.addProcessInstLable(tOID, requester.getOID(), "urgent, todo");
        assertEquals(new TreeSet(Arrays.asList("todo", "urgent")), new TreeSet(tAdded.keySet()));
        assertEquals(Arrays.asList("todo", "urgent"), labelNames(tOID));
        factory.updateProcessInstLable(tOID, requester.getOID(), "todo,later");
        assertEquals(Arrays.asList("later", "todo"), labelNames(tOID));
        factory.removeProcessInstLable(tOID, requester.getOID(), "todo");
        assertEquals(Arrays.asList("later"), labelNames(tOID));
        try {
            // Any exception type passes, as long as its text contains "has no work".
            factory.addProcessInstLable(tOID, other.getOID(), "urgent");
            fail("the other user has no work in the process");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("has no work"));
        }
    }

    /** A new level is stored; an instance is given a level by its value, a value no level has is refused. */
    @Test
    public void levelIsSetByValue() throws Exception {
        String tOID = start("PIRRead").getOID();
        PrsInsLvl tLevel = new PrsInsLvl();
        // Value 37 is what the instance is later set by; 33 is a value no level was given.
        tLevel.setLvlValue(37);
        tLevel.setLvlName("PIR level");
        factory.updatePrsInstLevel(Collections.singleton(tLevel));
        String tLevelOID = factory.findLvlByValue(37).getOID();
        // The value is passed as the string "37"; the returned OID must be the level's, and the
        // same OID is written to insLevelOID.
        assertEquals(tLevelOID, factory.updateProcessInstLvl(tOID, "37"));
        assertEquals(tLevelOID, single("select insLevelOID from ProcessInstance where OID = ?", tOID));
        try {
            factory.updateProcessInstLvl(tOID, "33");
            fail("no level 33");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("no level of value 33"));
        }
    }

    /** Each view of his work counts on the performer's assignment; others have none to count. */
    @Test
    public void viewTimesCountPerPerformer() throws Exception {
        String tOID = start("PIRRead").getOID();
        factory.increaseViewTimesOfWorkAssignment(tOID, requester.getOID());
        factory.increaseViewTimesOfWorkAssignment(tOID, requester.getOID());
        // The query selects viewTimes itself, which two calls for the requester must leave at 2.
        assertEquals(2, SqlSeed.count("select viewTimes from WorkAssignment where workItemOID = ?",
            workItem(tOID, "ACT1")));
        try {
            // The other user has no assignment in the process, so there is nothing to count.
            factory.increaseViewTimesOfWorkAssignment(tOID, other.getOID());
            fail("no assignment of the other user");
        } catch (NotFoundException e) {
            // expected
        }
    }

    /** The web service's XML of an instance by serial number names it. */
    @Test
    public void webServiceQueries() throws Exception {
        ProcessInstance tInstance = start("PIRRead");
        assertTrue(factory.isValidProcessSN(tInstance.getSerialNumber()));
        // The XML returned for the serial number must contain that number.
        assertTrue(factory.fetchProcInstanceWithSerialNo(tInstance.getSerialNumber()).contains(
            tInstance.getSerialNumber()));
    }

    /**
     * The requester's labels of the process as names, sorted so tests can compare them with sorted
     * lists.
     */
    private List labelNames(String pProcessOID) throws Exception {
        List tRtn = new ArrayList();
        for (Object tLabel : factory.getProcessInstWorkAssignmentLabels(pProcessOID, requester.getOID())) {
            tRtn.add(((Label) tLabel).getName());
        }
        Collections.sort(tRtn);
        return tRtn;
    }
}
