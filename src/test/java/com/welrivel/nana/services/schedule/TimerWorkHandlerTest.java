/*
 * Checks that timer work schedules run their application, using a Python script whose only effect
 * is to set the system property TWHTimer to "ran". setUp starts the server once for the class and
 * deploys a package carrying that script. Each test clears the property, starts a timer work in
 * one of three ways, then polls the property until it appears or a retry limit runs out. The three
 * ways are the remote home, the local handler, or a TimerWorkSchedule row seeded in the database.
 */
package com.welrivel.nana.services.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timer work schedules of the system configuration, started and cancelled through the
 * TimerWorkHandler: a schedule runs its application definition through the WorkflowEngine.
 */
public class TimerWorkHandlerTest {

    /**
     * OID of the seeded schedule row. The same value is used to insert the row, to check that it
     * is cancelled, and to delete it in the finally block.
     */
    private static final String SCHEDULE = "000000000000000TWHTimerSchedule1";

    @BeforeClass
    public static void setUp() throws Exception {
        NaNaServer.start();
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("TWHTimer", null, null);
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("TWHScript");
        tScript.setName("TWHScript");
        // The tests can only see the script's effect if it runs in this JVM, because they read the
        // property back with System.getProperty.
        tScript.setLanguage(ScriptingApplication.PYTHON);
        tScript.setScript("from java.lang import System\nSystem.setProperty('TWHTimer', 'ran')\n");
        ((ProcessDefinition) tPackage.getProcessDefinitions().iterator().next()).addApplicationDefinition(tScript);
        ProcessPackageFixture.createForm("TWHTimer");
        ProcessPackageFixture.packages().create(tPackage, null);
    }

    /** A timer work started through the remote view runs its application. */
    @Test
    public void remoteViewStartsATimerWork() throws Exception {
        // Cleared before starting, so a value left by an earlier test cannot satisfy the
        // assertion.
        System.clearProperty("TWHTimer");
        ((TimerWorkHandlerHome) EJBHomeFactory.getInstance().lookUpHome(TimerWorkHandlerHome.class, "TimerWorkHandler"))
            .create().startTimerWorkSchedule("TWHRemote", new TimerWork("TWHScript", null),
                new Timestamp(System.currentTimeMillis() + 500), 0);
        // Polls at most 100 times at 200 ms, so about 20 s. The loop stops as soon as the property
        // is set; the first run is due 500 ms after the start.
        for (int i = 0; i < 100 && System.getProperty("TWHTimer") == null; i++) {
            Thread.sleep(200);
        }
        assertEquals("ran", System.getProperty("TWHTimer"));
    }

    /** A one-shot timer work with no first time runs at once. */
    @Test
    public void oneShotWithNoFirstTimeRuns() throws Exception {
        System.clearProperty("TWHTimer");
        // A null first time with period 0 makes a one-shot timer that is due at once.
        ServiceLocator.getInstance().getTimerWorkHandlerLocal().startTimerWorkSchedule("TWHNow",
            new TimerWork("TWHScript", null), null, 0);
        // Waits at most 50 × 200 ms = 10 s.
        for (int i = 0; i < 50 && System.getProperty("TWHTimer") == null; i++) {
            Thread.sleep(200);
        }
        assertEquals("ran", System.getProperty("TWHTimer"));
    }

    /** A one-shot timer work whose time has passed does not keep its id from a later start. */
    @Test
    public void aPassedOneShotLeavesItsIdFree() throws Exception {
        TimerWorkHandlerLocal tHandler = ServiceLocator.getInstance().getTimerWorkHandlerLocal();
        // The first time is a minute in the past. The test then reuses the id TWHPassed, and the
        // second start must be accepted and must run.
        tHandler.startTimerWorkSchedule("TWHPassed", new TimerWork("TWHScript", null),
            new Timestamp(System.currentTimeMillis() - 60000), 0);
        // Cleared only after the passed start, so the assertion waits for a run that happens after
        // this point.
        System.clearProperty("TWHTimer");
        tHandler.startTimerWorkSchedule("TWHPassed", new TimerWork("TWHScript", null),
            new Timestamp(System.currentTimeMillis() + 500), 0);
        for (int i = 0; i < 50 && System.getProperty("TWHTimer") == null; i++) {
            Thread.sleep(200);
        }
        assertEquals("ran", System.getProperty("TWHTimer"));
    }

    /** A schedule of the system configuration runs its application once started; cancelled, it is gone. */
    @Test
    public void scheduleRunsItsApplication() throws Exception {
        System.clearProperty("TWHTimer");
        // The row belongs to the SystemConfig row (its OID is read first). It is due 500 ms ahead,
        // has period 0, and runs TWHScript.
        SqlSeed.update("INSERT INTO TimerWorkSchedule (OID, objectVersion, firstTime, period, applicationDefinitionId,"
            + " containerOID) VALUES (?, 0, ?, 0, ?, ?)", SCHEDULE, new Timestamp(System.currentTimeMillis() + 500),
            "TWHScript", SqlSeed.first("select OID from SystemConfig"));
        TimerWorkHandlerLocal tHandler = ServiceLocator.getInstance().getTimerWorkHandlerLocal();
        try {
            // Starts every stored schedule, the seeded one included.
            tHandler.startAllTimerWorkSchedule();
            for (int i = 0; i < 100 && System.getProperty("TWHTimer") == null; i++) {
                Thread.sleep(200);
            }
            assertEquals("ran", System.getProperty("TWHTimer"));
            // After cancelAll, cancelling the same id must throw NotFoundException, which shows
            // the schedule was removed and not just stopped.
            tHandler.cancelAllTimerWorkSchedule();
            try {
                tHandler.cancelTimerWorkSchedule(SCHEDULE);
                fail("cancelled already");
            } catch (NotFoundException e) {
                // expected
            }
        } finally {
            // Runs even when an assertion fails, so the row is not picked up again by a later
            // startAllTimerWorkSchedule.
            SqlSeed.update("DELETE FROM TimerWorkSchedule WHERE OID = ?", SCHEDULE);
        }
    }
}
