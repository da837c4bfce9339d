/*
 * Tests the page list reader facade's list queries through its local view and its remote view, on
 * rows written straight into the database by a ListSeed with the prefix "PLRF". startServer runs
 * once before the tests: it builds the seed, which starts the server, and then looks up both
 * views. Each test seeds its own users, processes, work items and assignments under names no other
 * test uses, so that OIDs stay distinct in the shared database. It then calls one list method and
 * checks the total size, the page number and the fields of the returned rows. traceConditions
 * builds the condition map that trace lists need, and causedBy lets tests accept an exception by
 * the type of any cause in its chain.
 */
package com.welrivel.nana.services.listreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.data_transfer.ReassignWorkAssignForListDTO;
import com.welrivel.nana.data_transfer.ReportDefinitionListDTO;
import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO;
import com.welrivel.nana.domain.form.DraftHeader;
import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityHelper;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.domain.module.AuthorityUnits;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.listreader.enumTypes.TracerRoleType;
import com.welrivel.nana.services.module.AuthorityManagerHome;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** PageListReaderFacade through its local and remote views, as the program reaches them, on rows seeded for its own users. */
public class PageListReaderFacadeTest {

    /**
     * Shared by every test. Its prefix "PLRF" starts all seeded OIDs and ids, which keeps them
     * apart from the rows of other test classes.
     */
    private static ListSeed seed;
    /**
     * Local view, reached through the service locator. Tests split their calls between this view
     * and the remote one so that both views get used.
     */
    private static PageListReaderFacadeLocal facade;
    /**
     * Remote view, made by create() on the home that EJBHomeFactory looks up under the name
     * "PageListReaderFacade".
     */
    private static PageListReaderFacade remote;

    @BeforeClass
    public static void startServer() throws Exception {
        // The seed is built first because its constructor starts the server, and the locator and
        // home lookups below need that server running.
        seed = new ListSeed("PLRF");
        facade = ServiceLocator.getInstance().getPageListReaderFacadeLocal();
        remote = ((PageListReaderFacadeHome) EJBHomeFactory.getInstance().lookUpHome(PageListReaderFacadeHome.class,
                "PageListReaderFacade")).create();
    }

    /**
     * Puts the role and the completion state under the keys returned by the two enum types'
     * getName(). monitorTraceIsPagedByTheBean shows that a map without the role is refused with an
     * IllegalArgumentException.
     */
    static Map traceConditions(TracerRoleType pRole, InstanceCompleteType pComplete) {
        Map tConditions = new HashMap();
        tConditions.put(TracerRoleType.getName(), pRole);
        tConditions.put(InstanceCompleteType.getName(), pComplete);
        return tConditions;
    }

    /**
     * Exceptions from the facade can reach the test inside other exceptions, so this walks the
     * chain from pThrown through getCause() until it runs out. For example, a wrapper whose cause
     * is a BaseException gives false on the wrapper, then true on the cause. A chain with no match
     * ends at null and gives false.
     */
    static boolean causedBy(Throwable pThrown, Class pCause) {
        for (Throwable tEach = pThrown; tEach != null; tEach = tEach.getCause()) {
            if (pCause.isInstance(tEach)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void workToDoAndNotices() throws Exception {
        // Three work items (state 0) are assigned to this user as work to do, and a fourth (state
        // 1) as a notice, all in the one running process T.
        String tUser = seed.user("Todo");
        seed.process("T", seed.user("TodoReq"), "PKG_TODO", null, 1, "2030-01-01 08:00:00");
        for (int i = 1; i <= 3; i++) {
            // The date is built by appending i to "2030-01-0", which gives a valid day only for
            // single-digit i. Here i runs from 1 to 3.
            seed.assign("T" + i, seed.workItem("T" + i, "T", "ACT_T", 0, "2030-01-0" + i + " 09:00:00", null),
                    tUser, false);
        }
        seed.assign("TN", seed.workItem("TN", "T", "ACT_TN", 1, "2030-01-04 09:00:00", null), tUser, true);

        // Page size 2, page 2. Of the three to-do rows, page 1 holds rows one and two and page 2
        // holds row three. So the page number stays 2 and one result comes back, expected to be
        // Work T3. The notice assignment is not counted in the total of 3.
        ListResultsTO tPage = facade.getPerformableWorkItemList(2, 2, tUser, Locale.ENGLISH);
        assertEquals(3, tPage.getTotalSize());
        assertEquals(2, tPage.getPageNo());
        assertEquals(1, tPage.getResults().size());
        assertEquals("Work T3", ((WorkItemForListDTO) tPage.getResults().get(0)).getName());

        // The only notice assignment is TN's, so the notice list holds it alone, apart from the
        // three assignments made as work to do.
        ListResultsTO tNotices = facade.getNoticeWorkItemList(10, 1, tUser, Locale.ENGLISH);
        assertEquals(1, tNotices.getTotalSize());
        assertEquals("Work TN", ((WorkItemForListDTO) tNotices.getResults().get(0)).getName());
    }

    /** The notice of one work item is that work item's, not the user's first notice. */
    @Test
    public void noticeOfOneWorkItem() throws Exception {
        String tUser = seed.user("OneNoted");
        seed.process("ON", seed.user("OneNoteReq"), "PKG_ONENOTE", null, 1, "2030-01-05 08:00:00");
        seed.assign("ON1", seed.workItem("ON1", "ON", "ACT_ON", 0, "2030-01-05 09:00:00", null), tUser, true);
        String tSecond = seed.workItem("ON2", "ON", "ACT_ON", 0, "2030-01-06 09:00:00", null);
        seed.assign("ON2", tSecond, tUser, true);

        // Both work items carry a notice for the same user. Asking by tSecond must return ON2's
        // notice, not ON1, the one created first.
        ListResultsTO tNotice = remote.getNoticeWorkItemForWorkItemOID(tUser, tSecond, Locale.ENGLISH);
        assertEquals(1, tNotice.getTotalSize());
        assertEquals("Work ON2", ((WorkItemForListDTO) tNotice.getResults().get(0)).getName());
    }

    /** A search by several processes, written with a space after the comma, lists what it counts. */
    @Test
    public void workAndNoticesOfSeveralProcesses() throws Exception {
        String tUser = seed.user("MultiNoted");
        for (int i = 1; i <= 2; i++) {
            seed.process("MN" + i, seed.user("MultiNoteReq" + i), "PKG_MNOTE" + i, null, 1,
                    "2030-01-0" + i + " 08:00:00");
            String tWorkItem = seed.workItem("MN" + i, "MN" + i, "ACT_MN", 0, "2030-01-0" + i + " 09:00:00", null);
            seed.assign("MN" + i, tWorkItem, tUser, true);
            // Each work item gets both a notice and a to-do assignment for the user, so the notice
            // list and the work list are each expected to find two rows.
            seed.assign("MW" + i, tWorkItem, tUser, false);
        }
        Map tConditions = new HashMap();
        // The process ids go in as quoted values joined by a comma and a space. The test checks
        // that both the count and the rows of each list match this form.
        tConditions.put(SearchCondictionKey.MULTI_PROCESS_ID, "'PKG_MNOTE1', 'PKG_MNOTE2'");

        ListResultsTO tNotices = facade.getNoticeWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(2, tNotices.getTotalSize());
        assertEquals(2, tNotices.getResults().size());
        ListResultsTO tWork = facade.getPerformableWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(2, tWork.getTotalSize());
        assertEquals(2, tWork.getResults().size());
    }

    /** A search by two labels finds the work that carries both. */
    @Test
    public void workOfTwoLabels() throws Exception {
        String tUser = seed.user("Labeled");
        // A released package with one activity definition, so the work items below belong to a
        // process tied to a real package.
        String tPackage = seed.definition("LB", seed.oid("MLB"), 1, "PKG_LABEL", "ACT_LB");
        seed.process("LB", seed.user("LabelReq"), "PKG_LABEL", tPackage, 1, "2030-01-07 08:00:00");
        String tBoth = seed.assign("LB1", seed.workItem("LB1", "LB", "ACT_LB", 0, "2030-01-07 09:00:00", null),
                tUser, false);
        String tOne = seed.assign("LB2", seed.workItem("LB2", "LB", "ACT_LB", 0, "2030-01-08 09:00:00", null),
                tUser, false);
        // LB1's assignment carries both labels and LB2's carries only LBL1. A search for both
        // labels is expected to match LB1 alone, so labels combine as all-of, not any-of.
        ListSeed.insert("WorkAssignment_Label", "WorkAssignmentOID", tBoth, "LabelOID", seed.oid("LBL1"));
        ListSeed.insert("WorkAssignment_Label", "WorkAssignmentOID", tBoth, "LabelOID", seed.oid("LBL2"));
        ListSeed.insert("WorkAssignment_Label", "WorkAssignmentOID", tOne, "LabelOID", seed.oid("LBL1"));
        Map tConditions = new HashMap();
        // The label condition is a List of label OIDs. The OIDs come from seed.oid, so they take
        // the class prefix like every other seeded row.
        tConditions.put(SearchCondictionKey.LABEL_OIDS, Arrays.asList(seed.oid("LBL1"), seed.oid("LBL2")));

        ListResultsTO tWork = facade.getPerformableWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tWork.getTotalSize());
        assertEquals("Work LB1", ((WorkItemForListDTO) tWork.getResults().get(0)).getName());
        ListResultsTO tCloud = facade.getMcloudWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tCloud.getTotalSize());
        assertEquals("Work LB1", ((WorkItemForListDTO) tCloud.getResults().get(0)).getName());
        // The group list returns one Map per group. With one matching work item, its "Numbers"
        // entry is the string "1", not an integer.
        ListResultsTO tGroups = facade.getGroupWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tGroups.getResults().size());
        assertEquals("1", ((Map) tGroups.getResults().get(0)).get("Numbers"));
    }

    /** A search by program lists each mapped work item once; one by a process value lists only the work of that value. */
    @Test
    public void workOfAProgramAndOfAProcessValue() throws Exception {
        String tUser = seed.user("Mapped");
        for (int i = 1; i <= 2; i++) {
            seed.process("MP" + i, seed.user("MapReq" + i), "PKG_MAPPED", null, 1, "2030-01-0" + i + " 08:00:00");
            seed.assign("MP" + i, seed.workItem("MP" + i, "MP" + i, "ACT_MP", 0, "2030-01-0" + i + " 09:00:00", null),
                    tUser, false);
            // Each process gets a string runtime value holding XML with a PlantID element. The
            // LocalRelevantData row links it under the id "plant" to the process context oid("CMP"
            // + i), which is the context that seed.process made for process "MP" + i.
            ListSeed.insert("StringWorkflowRuntimeValue", "OID", seed.oid("VMP" + i), "stringValue",
                    "<Data><PlantID>PLANT" + i + "</PlantID></Data>");
            ListSeed.insert("LocalRelevantData", "OID", seed.oid("DMP" + i), "containerOID", seed.oid("CMP" + i),
                    "id", "plant", "valueOID", seed.oid("VMP" + i));
        }
        // Only process MP1's serial number maps to PROG_MP and gives source form "F-1". The second
        // key's serial number, SNOTHER, belongs to no seeded process, so the program search has
        // one candidate.
        ListSeed.insert("ProcessMappingKey", "OID", seed.oid("KMP1"), "processSerialNumber", seed.id("SNMP1"),
                "programId", "PROG_MP", "sourceFormNum", "F-1");
        ListSeed.insert("ProcessMappingKey", "OID", seed.oid("KMP2"), "processSerialNumber", seed.id("SNOTHER"),
                "programId", "PROG_OTHER");

        Map tConditions = new HashMap();
        tConditions.put(SearchCondictionKey.PROGRAM_ID, "PROG_MP");
        // Expected to count and list MP1 once, with the mapping's source form number carried onto
        // the DTO.
        ListResultsTO tProgram = facade.getPerformableWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tProgram.getTotalSize());
        assertEquals(1, tProgram.getResults().size());
        assertEquals("F-1", ((WorkItemForListDTO) tProgram.getResults().get(0)).getSourceFormNum());

        Map tValues = new HashMap();
        tValues.put("plant", "PLANT2");
        tConditions = new HashMap();
        // LOCAL_RELEVANT_DATA takes a Map from the relevant data id to the value sought. Here
        // "plant" is mapped to "PLANT2", which is expected to match only MP2.
        tConditions.put(SearchCondictionKey.LOCAL_RELEVANT_DATA, tValues);
        ListResultsTO tValue = facade.getPerformableWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tValue.getTotalSize());
        assertEquals(1, tValue.getResults().size());
        // getStringValue is expected to give the bare "PLANT2", not the stored XML text.
        assertEquals("PLANT2", ((WorkItemForListDTO) tValue.getResults().get(0)).getStringValue());
    }

    @Test
    public void reassignedAndDoneWork() throws Exception {
        String tUser = seed.user("Done");
        String tOther = seed.user("Taker");
        seed.process("R", seed.user("DoneReq"), "PKG_DONE", null, 1, "2030-02-01 08:00:00");
        String tMoved = seed.workItem("R1", "R", "ACT_R1", 0, "2030-02-01 09:00:00", null);
        // The assignment goes to tOther, and the audit row below records tUser as the old assignee
        // and tOther as the new one. That is what puts R1 on tUser's reassigned list.
        String tAssignment = seed.assign("R1", tMoved, tOther, false);
        ListSeed.insert("ReassignWorkItemAuditData", "OID", seed.oid("X1"), "sourceOID", tMoved,
                "workAssignmentOID", tAssignment, "oldAssigneeOID", tUser, "newAssigneeOID", tOther,
                "reassignmentType", 0, "createdTime", ListSeed.time("2030-02-01 10:00:00"));
        // D1 can be taken back; D2 cannot, as its activity runs again (D2b)
        seed.workItem("D1", "R", "ACT_D1", 3, "2030-02-02 09:00:00", tUser);
        // D2's own activity instance is closed (state 4, as work item state 3 gives). D2b, with
        // work item state 0, opens a running activity instance with the same definitionId ACT_D2
        // in the same process. That running instance is what makes D2 not rollbackable.
        seed.workItem("D2", "R", "ACT_D2", 3, "2030-02-03 09:00:00", tUser);
        seed.workItem("D2b", "R", "ACT_D2", 0, "2030-02-04 09:00:00", null);

        ListResultsTO tReassigned = remote.getReassignedWorkItemList(10, 1, tUser, Locale.ENGLISH);
        assertEquals(1, tReassigned.getTotalSize());
        ReassignWorkAssignForListDTO tTrack = (ReassignWorkAssignForListDTO) tReassigned.getResults().get(0);
        assertEquals("Work R1", tTrack.getWorkItemName());
        // The current performer name comes from the new assignee of the audit row, the user named
        // "Taker".
        assertEquals("Taker", tTrack.getCurrentPerformerName());

        // Only D1 and D2 have tUser as performer, so the done list counts 2. R1 and D2b have no
        // performer.
        ListResultsTO tDone = facade.getDoneWorkItemList(10, 1, tUser, Locale.ENGLISH);
        assertEquals(2, tDone.getTotalSize());
        // The rows are keyed by name, so the check does not depend on the order of the done list.
        Map<String, Boolean> tCanRollback = new HashMap<String, Boolean>();
        for (Object tEach : tDone.getResults()) {
            tCanRollback.put(((WorkItemForListDTO) tEach).getName(), ((WorkItemForListDTO) tEach).getCanRollback());
        }
        assertEquals(Boolean.TRUE, tCanRollback.get("Work D1"));
        assertEquals(Boolean.FALSE, tCanRollback.get("Work D2"));
    }

    /** Work the user reassigned is found by its requester's name, in the list as in the count. */
    @Test
    public void reassignedWorkByRequesterName() throws Exception {
        String tUser = seed.user("Giver");
        String tOther = seed.user("Receiver");
        seed.process("RQ", seed.user("Asker"), "PKG_REQUESTER", null, 1, "2030-02-06 08:00:00");
        String tMoved = seed.workItem("RQ1", "RQ", "ACT_RQ1", 0, "2030-02-06 09:00:00", null);
        String tAssignment = seed.assign("RQ1", tMoved, tOther, false);
        ListSeed.insert("ReassignWorkItemAuditData", "OID", seed.oid("XRQ1"), "sourceOID", tMoved,
                "workAssignmentOID", tAssignment, "oldAssigneeOID", tUser, "newAssigneeOID", tOther,
                "reassignmentType", 0, "createdTime", ListSeed.time("2030-02-06 10:00:00"));
        Map tConditions = new HashMap();
        // A plain string key, "requesterName", holds the requester's user name. Asker is the
        // requester of process RQ, not the reassigning user.
        tConditions.put("requesterName", "Asker");

        // Both the total and the page are checked, so the requester filter must apply to the count
        // query as well as to the row query.
        ListResultsTO tReassigned = remote.getReassignedWorkItemList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tReassigned.getTotalSize());
        assertEquals(1, tReassigned.getResults().size());
        assertEquals("Work RQ1", ((ReassignWorkAssignForListDTO) tReassigned.getResults().get(0)).getWorkItemName());
    }

    /** Rollbackable work is found by its related person's and its requester's names together. */
    @Test
    public void rollbackableWorkByRelatedPersonAndRequester() throws Exception {
        String tUser = seed.user("Roller");
        String tPackage = seed.definition("RB", seed.oid("MRB"), 1, "PKG_ROLLBACK", "ACT_RB");
        // The OID is rebuilt as definition() builds it, oid("Y" + pName + activityId), here "RB" +
        // "ACT_RB". This marks the activity as regainable.
        SqlSeed.update("UPDATE ActivityDefinition SET regainable = 1 WHERE OID = ?", seed.oid("YRBACT_RB"));
        seed.process("RB", seed.user("RollAsker"), "PKG_ROLLBACK", tPackage, 1, "2030-02-07 08:00:00");
        // seed.process sets the related person to the requester. Replacing it with another user
        // lets the test tell the two name conditions apart.
        SqlSeed.update("UPDATE ProcessInstance SET relationalManOID = ? WHERE OID = ?", seed.user("RollRelated"),
                seed.oid("PRB"));
        seed.workItem("RB1", "RB", "ACT_RB", 3, "2030-02-07 09:00:00", tUser);
        Map tConditions = new HashMap();
        tConditions.put("relationManName", "RollRelated");
        tConditions.put("requesterName", "RollAsker");

        // Both name conditions are set, and the one done work item matches both. This list takes
        // no page size or page number.
        ListResultsTO tRollbackable = remote.getRollbackableWorkItemList(tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tRollbackable.getTotalSize());
        assertEquals("Work RB1", ((WorkItemForListDTO) tRollbackable.getResults().get(0)).getName());
    }

    /** The done work of a sub-process whose main process was deleted ends in an error, it does not hang. */
    @Test(timeout = 60000)
    public void doneWorkOfASubProcessWithoutItsMainProcess() throws Exception {
        String tUser = seed.user("SubDone");
        // seed.process always writes a main process, so this sub-process (isMain 0) is inserted by
        // hand. Its context's aboveProcessInstanceOID names oid("PGONE"), and no ProcessInstance
        // row has that OID.
        ListSeed.insert("ProcessContext", "OID", seed.oid("CSUB"), "containerOID", seed.oid("PSUB"),
                "aboveProcessInstanceOID", seed.oid("PGONE"));
        ListSeed.insert("ProcessInstance", "OID", seed.oid("PSUB"), "contextOID", seed.oid("CSUB"),
                "processDefinitionId", "PKG_SUB", "processInstanceName", "Process SUB", "currentState", 3,
                "createdTime", ListSeed.time("2030-02-05 08:00:00"), "isMain", 0, "abortable", 1,
                "sysIntegratedWith", 0);
        // workItem builds its OIDs from the process name "SUB", which gives oid("PSUB") and
        // oid("CSUB"). These match the rows inserted by hand above.
        seed.workItem("SD1", "SUB", "ACT_SD1", 3, "2030-02-05 09:00:00", tUser);
        try {
            // The test's timeout of 60000 ms fails the test if this call never returns. The call
            // is expected to throw, with a BaseException somewhere in the cause chain.
            facade.getDoneWorkItemList(10, 1, tUser, Locale.ENGLISH);
            fail("the work item has no main process to name its requester");
        } catch (Exception expected) {
            assertTrue(causedBy(expected, BaseException.class));
        }
    }

    @Test
    public void abortableAndTraceableProcesses() throws Exception {
        String tUser = seed.user("Tracer");
        // tUser is the requester of all three processes. A1 and A2 are running (state 1) and A3 is
        // in state 3, which the checks below treat as complete.
        seed.process("A1", tUser, "PKG_TRACE", null, 1, "2030-03-01 08:00:00");
        seed.process("A2", tUser, "PKG_TRACE", null, 1, "2030-03-02 08:00:00");
        seed.process("A3", tUser, "PKG_TRACE", null, 3, "2030-03-03 08:00:00");

        ListResultsTO tAbortable = facade.getAbortableProcessInstList(10, 1, tUser, Locale.ENGLISH);
        assertEquals(2, tAbortable.getTotalSize());
        // Only the two running processes are expected to be abortable. PA2, created later than
        // PA1, is expected to come first.
        assertEquals(seed.oid("PA2"), ((ProcessInstanceForListDTO) tAbortable.getResults().get(0)).getOID());

        // As requester, the uncompleted trace list is expected to match the abortable count of 2.
        // The completed list is expected to hold A3 alone.
        ListResultsTO tRunning = remote.getTraceProcInstList(10, 1, tUser,
                traceConditions(TracerRoleType.REQUESTER, InstanceCompleteType.UNCOMPLETE), Locale.ENGLISH);
        assertEquals(2, tRunning.getTotalSize());
        ListResultsTO tClosed = remote.getTraceProcInstList(10, 1, tUser,
                traceConditions(TracerRoleType.REQUESTER, InstanceCompleteType.COMPLETE), Locale.ENGLISH);
        assertEquals(1, tClosed.getTotalSize());
        assertEquals(seed.oid("PA3"), ((ProcessInstanceForListDTO) tClosed.getResults().get(0)).getOID());
    }

    /** Each authorized process carries the level its right grants on the process. */
    @Test
    public void authorizedProcessesCarryTheirLevel() throws Exception {
        seed.process("AU1", seed.user("AuthReq"), "PKG_AUTHORIZED", null, 1, "2030-03-05 08:00:00");
        AuthorityRight tRight = new AuthorityRight();
        tRight.setRightName("PLRF-R1");
        tRight.setTargetType(AuthorityRightType.PROCESS);
        tRight.setAuthorizedTargetsString("PKG_AUTHORIZED");
        // The right's level is the bitwise OR of the read and print flags. The listed process must
        // report exactly that combined value.
        tRight.setLevel(AuthorityHelper.PROCESS_READ_TYPE | AuthorityHelper.PROCESS_PRINT_TYPE);
        AuthorityGroup tGroup = new AuthorityGroup();
        tGroup.setGroupId("PLRF-G1");
        tGroup.setGroupName("Auditors");
        tGroup.setAuthorityUnits(new AuthorityUnits());
        tGroup.addAuthorityRight(tRight);
        // The group is stored through the AuthorityManager bean, and the OID it returns is what
        // the authorized list takes.
        String tGroupOID = ((AuthorityManagerHome) EJBHomeFactory.getInstance().lookUpHome(AuthorityManagerHome.class,
                "AuthorityManager")).create().createAuthorityGroup(tGroup);

        // The authorized list is asked for by an array of group OIDs and an empty condition map.
        // The right names the process id PKG_AUTHORIZED, so process AU1 is expected.
        ListResultsTO tAuthorized = remote.getAuthorizedProcessInstList(10, 1, new String[] {tGroupOID},
                new HashMap(), Locale.ENGLISH);
        assertEquals(1, tAuthorized.getTotalSize());
        ProcessInstanceForListDTO tProcess = (ProcessInstanceForListDTO) tAuthorized.getResults().get(0);
        assertEquals(seed.oid("PAU1"), tProcess.getOID());
        assertEquals(AuthorityHelper.PROCESS_READ_TYPE | AuthorityHelper.PROCESS_PRINT_TYPE,
                tProcess.getAuthorityLevel());
    }

    /** The monitor's trace list is read whole and paged by the bean, by the readers' paging rules. */
    @Test
    public void monitorTraceIsPagedByTheBean() throws Exception {
        String tMonitor = seed.user("Monitor");
        ListSeed.insert("Organization", "OID", seed.oid("O1"), "id", seed.id("ORG"), "organizationName", "Org");
        // The Employee row ties the monitor user to organization O1 with employee id E001. The
        // participant definition below refers to that id and that organization's id.
        ListSeed.insert("Employee", "OID", seed.oid("J1"), "employeeId", "E001", "organizationOID", seed.oid("O1"),
                "userOID", tMonitor);
        // No activity ids are given, so only the package, its headers and the process definition
        // oid("DMON") are written.
        String tPackage = seed.definition("MON", seed.oid("MMON"), 1, "PKG_MONITOR");
        // A human participant inside process definition oid("DMON"), naming employee E001 of the
        // seeded organization.
        ListSeed.insert("ParticipantDefinition", "OID", seed.oid("Q1"), "id", "MonitorOfIt", "participantType",
                "HUMAN", "containerOID", seed.oid("DMON"), "employeeId", "E001", "organizationId", seed.id("ORG"));
        // The responsible definition sits under oid("RMON"), the redefinable header that
        // definition() gives the process definition. It names the participant "MonitorOfIt",
        // linking the monitor user to PKG_MONITOR.
        ListSeed.insert("ResponsibleDefinition", "OID", seed.oid("Z1"), "responsibleId", "MonitorOfIt",
                "containerOID", seed.oid("RMON"));
        for (int i = 1; i <= 3; i++) {
            seed.process("M" + i, seed.user("MonReq" + i), "PKG_MONITOR", tPackage, 1, "2030-04-0" + i + " 08:00:00");
        }
        Map tConditions = traceConditions(TracerRoleType.MONITOR, InstanceCompleteType.UNCOMPLETE);

        ListResultsTO tPage1 = remote.getTraceProcInstList(2, 1, tMonitor, tConditions, Locale.ENGLISH);
        assertEquals(3, tPage1.getTotalSize());
        assertEquals(2, tPage1.getResults().size());
        // Three running processes at 2 per page: page 1 holds two, starting with PM3, the newest.
        assertEquals(seed.oid("PM3"), ((ProcessInstanceForListDTO) tPage1.getResults().get(0)).getOID());
        // a page past the end falls back to the last one
        ListResultsTO tPast = remote.getTraceProcInstList(2, 5, tMonitor, tConditions, Locale.ENGLISH);
        // Page 5 is past the end, so the result falls back to the last page, 2, which holds only
        // PM1.
        assertEquals(2, tPast.getPageNo());
        assertEquals(1, tPast.getResults().size());
        assertEquals(seed.oid("PM1"), ((ProcessInstanceForListDTO) tPast.getResults().get(0)).getOID());
        try {
            // The empty map has no tracer role, and the call is expected to fail with an
            // IllegalArgumentException in its cause chain.
            remote.getTraceProcInstList(2, 1, tMonitor, new HashMap(), Locale.ENGLISH);
            fail("a trace list needs the tracer's role");
        } catch (Exception expected) {
            assertTrue(causedBy(expected, IllegalArgumentException.class));
        }
    }

    @Test
    public void notificationsAndDrafts() throws Exception {
        String tUser = seed.user("Noted");
        for (int i = 1; i <= 2; i++) {
            // Two process notifications for the user, created on 2030-05-01 and 2030-05-02, so
            // note 2 is the newer one.
            ListSeed.insert("ProcessNotification", "OID", seed.oid("N" + i), "receiverOID", tUser, "subject",
                    "Process note " + i, "message", "text", "createdTime", ListSeed.time("2030-05-0" + i + " 08:00:00"),
                    "processNotificationType", 0);
        }
        ListSeed.insert("ActivityNotification", "OID", seed.oid("V1"), "receiverOID", tUser, "subject",
                "Activity note", "message", "text", "createdTime", ListSeed.time("2030-05-03 08:00:00"),
                "activityNotificationType", 0);
        for (int i = 1; i <= 2; i++) {
            ListSeed.insert("DraftHeader", "OID", seed.oid("S" + i), "ownerOID", tUser, "subject", "Draft " + i,
                    "processName", "Leave", "lastSavedTime", ListSeed.time("2030-05-0" + i + " 09:00:00"));
        }

        // The activity notification lives in its own table, so the process notification list
        // counts only the two process notes, newest first.
        ListResultsTO tNotes = facade.getWfNotificationList(10, 1, tUser);
        assertEquals(2, tNotes.getTotalSize());
        assertEquals("Process note 2", ((WorkflowNotificationForListDTO) tNotes.getResults().get(0)).getSubject());
        ListResultsTO tActivityNotes = facade.getActNotiList(10, 1, tUser);
        assertEquals("Activity note", ((WorkflowNotificationForListDTO) tActivityNotes.getResults().get(0)).getSubject());

        // Page size 1 over two drafts: the total is 2, and the one row on page 1 is expected to be
        // Draft 2, the one saved last.
        ListResultsTO tDrafts = remote.getDraftList(1, 1, tUser);
        assertEquals(2, tDrafts.getTotalSize());
        assertEquals("Draft 2", ((DraftHeader) tDrafts.getResults().get(0)).getSubject());
    }

    /** The report definitions are listed by the conditions asked for. */
    @Test
    public void reportDefinitionsOfOneUpload() throws Exception {
        String tStaff = seed.user("Reporter");
        // Writes the process definition PLRF_REPORT that both report definitions refer to. Its
        // package OID is not needed.
        seed.definition("RPT", seed.oid("MRPT"), 1, "PLRF_REPORT");
        ListSeed.insert("FormDefinition", "OID", seed.oid("FRPT"), "id", seed.id("RPTFORM"), "formDefinitionName",
                "Report form");
        for (int i = 1; i <= 2; i++) {
            ListSeed.insert("ReportUploadDefinition", "OID", seed.oid("RU" + i), "reportID", seed.id("RPT" + i),
                    "reportName", "Report " + i);
            // Each report definition points at its own upload definition and at the shared staff
            // user, process id and form.
            ListSeed.insert("ReportDefinition", "OID", seed.oid("RD" + i), "reportUpDefOID", seed.oid("RU" + i),
                    "formulateStaffOID", tStaff, "processDefinitionId", "PLRF_REPORT", "formDefinitionOID",
                    seed.oid("FRPT"));
        }
        Map tConditions = new HashMap();
        // "reportUpDefOID" is a plain string key. Filtering on RU2 is expected to leave only the
        // report uploaded as RPT2.
        tConditions.put("reportUpDefOID", seed.oid("RU2"));

        ListResultsTO tReports = remote.getReportDefinitionList(10, 1, tConditions, Locale.ENGLISH);
        assertEquals(1, tReports.getTotalSize());
        assertEquals(seed.id("RPT2"), ((ReportDefinitionListDTO) tReports.getResults().get(0)).getReportID());
    }

    @Test
    public void mofficeGroupAndMcloudLists() throws Exception {
        String tUser = seed.user("Mobile");
        String tPackage = seed.definition("MO", seed.oid("MMO"), 1, "PKG_MOBILE", "ACT_MO");
        seed.process("MO", seed.user("MobileReq"), "PKG_MOBILE", tPackage, 1, "2030-06-01 08:00:00");
        seed.assign("MO1", seed.workItem("MO1", "MO", "ACT_MO", 0, "2030-06-01 09:00:00", null), tUser, false);
        // MO1 is in state 0 and MO2 in state 1. Both count as open work in the group and cloud
        // lists below.
        seed.assign("MO2", seed.workItem("MO2", "MO", "ACT_MO", 1, "2030-06-02 09:00:00", null), tUser, false);

        // A null condition map is accepted. Both work items belong to PKG_MOBILE, so there is one
        // group.
        ListResultsTO tGroups = facade.getGroupWorkItemList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(1, tGroups.getResults().size());
        Map tGroup = (Map) tGroups.getResults().get(0);
        assertEquals("PKG_MOBILE", tGroup.get("Id"));
        // "Id" carries the process definition id and "Numbers" the count as a string, here "2".
        assertEquals("2", tGroup.get("Numbers"));

        ListResultsTO tCloud = facade.getMcloudWorkItemList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(2, tCloud.getTotalSize());
    }

    /** Instances of one process definition under two names (the process was renamed) make one group. */
    @Test
    public void groupNoticesMakeOneRowPerProcessDefinition() throws Exception {
        String tUser = seed.user("GroupNoted");
        String tPackage = seed.definition("GN", seed.oid("MGN"), 1, "PKG_GNOTE", "ACT_GN");
        // The two instances share the process id PKG_GNOTE but are named "Process GN1" and
        // "Process GN2". One group is expected, so grouping follows the definition id, not the
        // instance name.
        for (int i = 1; i <= 2; i++) {
            seed.process("GN" + i, seed.user("GroupNoteReq" + i), "PKG_GNOTE", tPackage, 1,
                    "2030-06-0" + i + " 08:00:00");
            seed.assign("GN" + i, seed.workItem("GN" + i, "GN" + i, "ACT_GN", 0, "2030-06-0" + i + " 09:00:00", null),
                    tUser, true);
        }

        ListResultsTO tGroups = facade.getGroupNoticeList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(1, tGroups.getTotalSize());
        assertEquals(1, tGroups.getResults().size());
        assertEquals("2", ((Map) tGroups.getResults().get(0)).get("Numbers"));
    }

    /** A search by several processes named without quotes finds the notices of each, as the work list does. */
    @Test
    public void groupNoticesOfSeveralProcesses() throws Exception {
        String tUser = seed.user("GroupIdsNoted");
        for (int i = 1; i <= 2; i++) {
            String tPackage = seed.definition("GI" + i, seed.oid("MGI" + i), 1, "PKG_GIDS" + i, "ACT_GI");
            seed.process("GI" + i, seed.user("GroupIdsReq" + i), "PKG_GIDS" + i, tPackage, 1,
                    "2030-06-0" + i + " 08:00:00");
            seed.assign("GI" + i, seed.workItem("GI" + i, "GI" + i, "ACT_GI", 0, "2030-06-0" + i + " 09:00:00", null),
                    tUser, true);
        }
        Map tConditions = new HashMap();
        // PROCESS_IDS is written without quotes, unlike MULTI_PROCESS_ID above. Each of the two
        // process ids must still find its own notice group.
        tConditions.put(SearchCondictionKey.PROCESS_IDS, "PKG_GIDS1, PKG_GIDS2");

        ListResultsTO tGroups = facade.getGroupNoticeList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(2, tGroups.getTotalSize());
        assertEquals(2, tGroups.getResults().size());
    }

    @Test
    public void groupRejectableListKeepsToThePageSize() throws Exception {
        String tUser = seed.user("Taker2");
        for (int i = 1; i <= 2; i++) {
            String tPackage = seed.definition("GR" + i, seed.oid("MGR" + i), 1, "PKG_GREJ" + i, "ACT_GR");
            seed.process("GR" + i, seed.user("GroupRejReq" + i), "PKG_GREJ" + i, tPackage, 1,
                    "2030-06-0" + i + " 08:00:00");
            // State 3 with tUser as performer makes each work item done by the user. There are no
            // assignments.
            seed.workItem("GR" + i, "GR" + i, "ACT_GR", 3, "2030-06-0" + i + " 09:00:00", tUser);
        }

        // Page size 1 over two groups: the total is 2 and only one row comes back, so the page
        // size caps the rows returned.
        ListResultsTO tPage = facade.getGroupRejectableList(1, 1, tUser, null, Locale.ENGLISH);
        assertEquals(2, tPage.getTotalSize());
        assertEquals(1, tPage.getResults().size());
    }

    /** Done work of a custom package is found by the type of its assignment. */
    @Test
    public void mcloudRejectableWorkOfOneAssignmentType() throws Exception {
        String tUser = seed.user("Rejecter");
        seed.definition("RJ", seed.oid("MRJ"), 1, "PKG_REJECT", "ACT_RJ");
        // A custom package with the id PKG_REJECT is linked to the same process definition
        // oid("DRJ"). The process below is tied to this custom package rather than to the released
        // one.
        ListSeed.insert("CustomProcessPackage", "OID", seed.oid("KCRJ"), "id", "PKG_REJECT");
        ListSeed.insert("ProcessPackage_ProcessDef", "ProcessPackageOID", seed.oid("KCRJ"), "ProcessDefinitionOID",
                seed.oid("DRJ"));
        seed.process("RJ", seed.user("RejectReq"), "PKG_REJECT", seed.oid("KCRJ"), 1, "2030-06-01 08:00:00");
        for (int i = 1; i <= 2; i++) {
            seed.assign("RJ" + i, seed.workItem("RJ" + i, "RJ", "ACT_RJ", 3, "2030-06-0" + i + " 09:00:00", tUser),
                    tUser, false);
        }
        // RJ2's assignment is changed to the rollback type. RJ1 keeps the type seed.assign wrote,
        // which the NORMAL filter below is expected to match.
        SqlSeed.update("UPDATE WorkAssignment SET assignmentType = ? WHERE OID = ?",
                AssignmentType.ROLLBACK_ACTIVITY_TYPE, seed.oid("GRJ2"));
        Map tConditions = new HashMap();
        tConditions.put(SearchCondictionKey.WORKASSIGNMENT_ASSIGNMENT_TYPE, AssignmentType.NORMAL);

        ListResultsTO tDone = facade.getMcloudRejectableList(10, 1, tUser, tConditions, Locale.ENGLISH);
        assertEquals(1, tDone.getTotalSize());
        assertEquals("Work RJ1", ((WorkItemForListDTO) tDone.getResults().get(0)).getName());
    }

    /** Work with a time limit, to do, done or traced, tells the working time passed on the user's calendar. */
    @Test
    public void mcloudWorkWithATimeLimitCountsPassedWorkingTime() throws Exception {
        String tUser = seed.user("Timed");
        ListSeed.insert("WorkCalendar", "OID", seed.oid("JTM"), "workCalendarName", "Timed calendar");
        // The calendar's only working hours are 09:00 to 18:00 on 2024-03-04, attached through a
        // particular-day record.
        ListSeed.insert("ParticularRecord", "OID", seed.oid("JRTM"), "containerOID", seed.oid("JTM"),
                "particularDay", ListSeed.time("2024-03-04 00:00:00"));
        ListSeed.insert("WorkingHour", "OID", seed.oid("JHTM"), "containerOID", seed.oid("JRTM"),
                "startTime", ListSeed.time("2024-03-04 09:00:00"), "endTime", ListSeed.time("2024-03-04 18:00:00"));
        // The user's calendar is what the passed working time is counted on.
        SqlSeed.update("UPDATE Users SET referCalendarOID = ? WHERE OID = ?", seed.oid("JTM"), tUser);
        String tPackage = seed.definition("TM", seed.oid("MTM"), 1, "PKG_TIMED", "ACT_TM");
        seed.process("TM", seed.user("TimedReq"), "PKG_TIMED", tPackage, 1, "2024-03-04 08:00:00");
        seed.assign("TM1", seed.workItem("TM1", "TM", "ACT_TM", 0, "2024-03-04 10:00:00", null), tUser, false);
        seed.assign("TM2", seed.workItem("TM2", "TM", "ACT_TM", 3, "2024-03-04 10:00:00", tUser), tUser, false);
        // Both work items get a limit of 8. seed.workItem writes 0, and this turns the limit on
        // for them.
        SqlSeed.update("UPDATE WorkItem SET limits = 8 WHERE OID IN (?, ?)", seed.oid("WTM1"), seed.oid("WTM2"));

        ListResultsTO tWork = facade.getMcloudWorkItemList(10, 1, tUser, null, Locale.ENGLISH);
        // Both work items were created at 10:00 on the one working day. From there to the 18:00
        // end of its hours is 8 hours, or 8 * 3600 = 28800 seconds. The to-do, done and trace
        // lists are each expected to report this.
        assertEquals(8 * 3600L, ((WorkItemForListDTO) tWork.getResults().get(0)).getPassedWorkingTime());
        ListResultsTO tDone = facade.getMcloudRejectableList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(8 * 3600L, ((WorkItemForListDTO) tDone.getResults().get(0)).getPassedWorkingTime());
        ListResultsTO tTrace = facade.getMcloudTraceProcessList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(8 * 3600L, ((WorkItemForListDTO) tTrace.getResults().get(0)).getPassedWorkingTime());
    }

    /** A process whose level was deleted stays in the list, as it stays in the count. */
    @Test
    public void mcloudTraceListKeepsAProcessWhoseLevelIsGone() throws Exception {
        String tUser = seed.user("Tracer2");
        String tPackage = seed.definition("ML", seed.oid("MML"), 1, "PKG_MLVL", "ACT_ML");
        seed.process("ML", seed.user("LevelReq"), "PKG_MLVL", tPackage, 1, "2030-06-01 08:00:00");
        seed.workItem("ML", "ML", "ACT_ML", 3, "2030-06-01 09:00:00", tUser);
        // Only the process's level row is removed. The count and the list must both still hold the
        // one traced process.
        SqlSeed.update("DELETE FROM PrsInsLvl WHERE OID = ?", seed.oid("LML"));

        ListResultsTO tTrace = facade.getMcloudTraceProcessList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(1, tTrace.getTotalSize());
        assertEquals(1, tTrace.getResults().size());
    }

    /** A notice in a sub-process reports the assignment's own view count, as one in a main process does. */
    @Test
    public void mcloudNoticeOfASubProcessKeepsItsViewTimes() throws Exception {
        String tUser = seed.user("SubNoted");
        String tPackage = seed.definition("SN", seed.oid("MSN"), 1, "PKG_SUBNOTE", "ACT_SN");
        String tMain = seed.process("SN", seed.user("SubNoteReq"), "PKG_SUBNOTE", tPackage, 1, "2030-06-01 08:00:00");
        // The sub-process context points up to tMain and reuses the package, so the sub-process is
        // tied to the same definition.
        ListSeed.insert("ProcessContext", "OID", seed.oid("CSN2"), "containerOID", seed.oid("PSN2"),
                "processPackageOID", tPackage, "aboveProcessInstanceOID", tMain);
        // insLevelOID reuses oid("LSN"), the level row seed.process wrote for main process SN.
        ListSeed.insert("ProcessInstance", "OID", seed.oid("PSN2"), "contextOID", seed.oid("CSN2"),
                "processDefinitionId", "PKG_SUBNOTE", "processInstanceName", "Process SN2", "serialNumber",
                seed.id("SNSN2"), "currentState", 1, "createdTime", ListSeed.time("2030-06-01 08:30:00"),
                "insLevelOID", seed.oid("LSN"), "isMain", 0, "sysIntegratedWith", 0);
        String tAssignment = seed.assign("SN2", seed.workItem("SN2", "SN2", "ACT_SN", 0, "2030-06-01 09:00:00", null),
                tUser, true);
        // A view count of 2 is set only on the sub-process notice. A value kept from any other
        // source would fail the check.
        SqlSeed.update("UPDATE WorkAssignment SET viewTimes = 2 WHERE OID = ?", tAssignment);

        ListResultsTO tNotices = facade.getMcloudNoticeList(10, 1, tUser, null, Locale.ENGLISH);
        assertEquals(1, tNotices.getResults().size());
        WorkItemForListDTO tNotice = (WorkItemForListDTO) tNotices.getResults().get(0);
        // The notice is expected to name the main process, tMain, not the sub-process PSN2 that
        // holds the work item.
        assertEquals(tMain, tNotice.getProcessInstanceOID());
        assertEquals(2, tNotice.getViewTimes());
    }

    /** Work of two sub-processes of one definition names the main process on that definition's entry alone. */
    @Test
    public void subProcessWorkTagsOnlyItsOwnProcessEntry() throws Exception {
        String tUser = seed.user("SubWorker");
        seed.process("SX", seed.user("SubWorkReq"), "PKG_SX", null, 1, "2030-06-01 08:00:00");
        String tFirst = seed.workItem("SX", "SX", "ACT_SX", 0, "2030-06-01 09:00:00", null);
        // Main process SM gets no work item. Its two sub-processes SS1 and SS2 below, both of
        // PKG_SSUB, carry the work.
        String tMain = seed.process("SM", seed.user("SubMainReq"), "PKG_SMAIN", null, 1, "2030-06-01 08:00:00");
        List tWorkItems = new ArrayList(Arrays.asList(tFirst));
        for (int i = 1; i <= 2; i++) {
            ListSeed.insert("ProcessContext", "OID", seed.oid("CSS" + i), "containerOID", seed.oid("PSS" + i),
                    "aboveProcessInstanceOID", tMain);
            ListSeed.insert("ProcessInstance", "OID", seed.oid("PSS" + i), "contextOID", seed.oid("CSS" + i),
                    "processDefinitionId", "PKG_SSUB", "processInstanceName", "Process SS" + i, "currentState", 1,
                    "createdTime", ListSeed.time("2030-06-01 08:30:00"), "isMain", 0, "sysIntegratedWith", 0);
            // The day is "2030-06-0" plus i + 1, giving the 2nd and 3rd.
            tWorkItems.add(seed.workItem("SS" + i, "SS" + i, "ACT_SS", 0, "2030-06-0" + (i + 1) + " 09:00:00", null));
        }
        for (int i = 0; i < tWorkItems.size(); i++) {
            // Every work item, including SX's, gets both a notice assignment and a to-do
            // assignment, so both lists see all three.
            seed.assign("SXN" + i, (String) tWorkItems.get(i), tUser, true);
            seed.assign("SXW" + i, (String) tWorkItems.get(i), tUser, false);
        }
        // getOtherList is expected to hold the main process id PKG_SX, and then the sub-process id
        // joined by "~@~" to its main process id, PKG_SMAIN. The two sub-processes of PKG_SSUB
        // give that entry once. The list is compared by equality, so the order matters too.
        List tExpected = Arrays.asList("PKG_SX", "PKG_SSUB~@~PKG_SMAIN");

        assertEquals(tExpected, facade.getNoticeWorkItemList(10, 1, tUser, Locale.ENGLISH).getOtherList());
        assertEquals(tExpected, facade.getPerformableWorkItemList(10, 1, tUser, Locale.ENGLISH).getOtherList());
    }

    /** Page numbers past the last page fall back to it; a page size below 1 is refused. */
    @Test
    public void pagingRules() throws Exception {
        String tUser = seed.user("Pager");
        for (int i = 1; i <= 4; i++) {
            ListSeed.insert("DraftHeader", "OID", seed.oid("SP" + i), "ownerOID", tUser, "subject", "Draft " + i,
                    "processName", "Leave", "lastSavedTime", ListSeed.time("2030-07-0" + i + " 09:00:00"));
        }
        // Four drafts at 2 per page make two pages. Page 3 falls back to page 2, which holds rows
        // three and four, starting with Draft 2 in the newest-saved-first order.
        ListResultsTO tDrafts = remote.getDraftList(2, 3, tUser);
        assertEquals(4, tDrafts.getTotalSize());
        assertEquals(2, tDrafts.getPageNo());
        assertEquals(2, tDrafts.getResults().size());
        assertEquals("Draft 2", ((DraftHeader) tDrafts.getResults().get(0)).getSubject());
        try {
            // A page size of 0 is expected to be refused with an IllegalArgumentException in the
            // cause chain.
            facade.getPerformableWorkItemList(0, 1, tUser, Locale.ENGLISH);
            fail("a page size below 1 is refused");
        } catch (Exception expected) {
            assertTrue(causedBy(expected, IllegalArgumentException.class));
        }
    }
}
