/*
 * Tests ProcessAbortController against a seeded database: aborting a running instance and then
 * aborting it again, an abort by a user who is not the requester, a batch that mixes a closed and
 * an open instance, and aborts by serial number. setUp seeds once through
 * ProcessInstanceDTOFactoryTest, whose start, requester and other members the tests use, and
 * creates one controller for all of them. Each test starts its own instances and reads the outcome
 * straight from the tables through SqlSeed.
 */
package com.welrivel.nana.services.engine;

import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.other;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.requester;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Aborting processes through the ProcessAbortController: what an abort closes and records, and who
 * may abort what.
 */
public class ProcessAbortControllerTest {

    /**
     * One controller, created in setUp and shared by every test.
     */
    private static ProcessAbortController controller;

    @BeforeClass
    public static void setUp() throws Exception {
        // Seeding runs once for the class, before the lookup, so all four tests work on the same
        // seeded rows and differ only in the instances they start.
        ProcessInstanceDTOFactoryTest.seed();
        controller = ((ProcessAbortControllerHome) EJBHomeFactory.getInstance().lookUpHome(
            ProcessAbortControllerHome.class, "ProcessAbortController")).create();
    }

    /** An abort closes the instance, its activity and work item, and records who aborted it and why. */
    @Test
    public void abortClosesTheInstance() throws Exception {
        String tOID = start("PACAbort").getOID();
        controller.abortProcess(tOID, requester.getId(), null, "no longer needed", AbortedManType.REQUESTER);
        // The four columns are compared as one list so a failure shows all of them; String.valueOf
        // keeps the comparison from depending on the Java type the numeric columns come back as.
        assertEquals(Arrays.asList((Object) "4", requester.getOID(), "no longer needed", "1"), Arrays.asList(
            String.valueOf(SqlSeed.first("select currentState from ProcessInstance where OID = ?", tOID)),
            SqlSeed.first("select abortedManOID from ProcessInstance where OID = ?", tOID),
            SqlSeed.first("select abortComment from ProcessInstance where OID = ?", tOID),
            String.valueOf(SqlSeed.first("select abortedManType from ProcessInstance where OID = ?", tOID))));
        assertEquals(4, SqlSeed.count("select currentState from ParticipantActivityInstance where containerOID = ?", tOID));
        assertEquals(4, SqlSeed.count("select currentState from WorkItem where OID = ?",
            ProcessInstanceDTOFactoryTest.workItem(tOID, "ACT1")));
        // A second abort of the same instance must throw ProcessAlreadyClosedException; any other
        // exception escapes and fails the test.
        try {
            controller.abortProcess(tOID, requester.getId(), null, "again", AbortedManType.REQUESTER);
            fail("closed already");
        } catch (ProcessAlreadyClosedException e) {
            // expected
        }
    }

    /** Someone else may not abort as the requester; the instance stays running. */
    @Test
    public void onlyTheRequesterAbortsAsRequester() throws Exception {
        String tOID = start("PACAbort").getOID();
        try {
            controller.abortProcess(tOID, other.getOID(), null, "not mine", AbortedManType.REQUESTER);
            fail("not the requester");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("is not the requester"));
        }
        assertEquals(1, SqlSeed.count("select currentState from ProcessInstance where OID = ?", tOID));
    }

    /** A batch aborts each instance on its own: a closed one is reported, the others are aborted. */
    @Test
    public void batchReportsWhatItCannotAbort() throws Exception {
        String tClosed = start("PACAbort").getOID();
        // Closing tClosed first means the batch below meets one closed and one open instance.
        controller.abortProcess(tClosed, other.getOID(), null, "first", AbortedManType.ADMINISTRATOR);
        ProcessInstance tOpen = start("PACAbort");
        Map tFailed = controller.abortProcesses(Arrays.asList(tClosed, tOpen.getOID()), other.getOID(), null, "batch",
            AbortedManType.ADMINISTRATOR);
        // The returned map is keyed by the OIDs that could not be aborted: exactly tClosed shows
        // the closed one was reported and did not stop the open one.
        assertEquals(Arrays.asList(tClosed), Arrays.asList(tFailed.keySet().toArray()));
        assertEquals(4, SqlSeed.count("select currentState from ProcessInstance where OID = ?", tOpen.getOID()));
    }

    /** By serial number the requester aborts as requester, anyone else as administrator. */
    @Test
    public void bySerialNumberTheAbortedManTypeFollowsTheUser() throws Exception {
        ProcessInstance tMine = start("PACAbort");
        ProcessInstance tTheirs = start("PACAbort");
        // No aborted man type is passed here; the assertions expect REQUESTER for the requester's
        // own instance and ADMINISTRATOR for the one another user aborts.
        controller.abortProcessForSerialNo(tMine.getSerialNumber(), requester.getId());
        controller.abortProcessForSerialNo(tTheirs.getSerialNumber(), other.getId());
        assertEquals(AbortedManType.REQUESTER_TYPE, SqlSeed.count(
            "select abortedManType from ProcessInstance where OID = ?", tMine.getOID()));
        assertEquals(AbortedManType.ADMINISTRATOR_TYPE, SqlSeed.count(
            "select abortedManType from ProcessInstance where OID = ?", tTheirs.getOID()));
    }
}
