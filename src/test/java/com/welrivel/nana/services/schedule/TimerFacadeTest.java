/*
 * Runs against the server started once for the class, with the TimerFacade and NativeCmdExecutor
 * beans looked up through it. One test stores a Python script application and runs it at once by
 * id, seeing its effect through a JVM system property; the others write shell scripts to temp
 * files and check the text the command returns.
 */
package com.welrivel.nana.services.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An application run now through the TimerFacade bean, and a command run through the
 * NativeCmdExecutor bean.
 */
public class TimerFacadeTest {

    private static TimerFacade timers;
    private static NativeCmdExecutor commands;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        timers = ((TimerFacadeHome) EJBHomeFactory.getInstance().lookUpHome(TimerFacadeHome.class, "TimerFacade"))
            .create();
        commands = ((NativeCmdExecutorHome) EJBHomeFactory.getInstance().lookUpHome(NativeCmdExecutorHome.class,
            "NativeCmdExecutor")).create();
    }

    @Test
    public void anApplicationRunsNow() throws Exception {
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("TFT-Script");
        tScript.setName("TFT-Script");
        tScript.setLanguage(ScriptingApplication.PYTHON);
        // The test reads this property back right after executeApp, so the script must run in this
        // JVM and finish before the call returns.
        tScript.setScript("from java.lang import System\nSystem.setProperty('TFT-Script', 'ran')\n");
        ServiceLocator.getInstance().getApplicationManagerLocal().createAppDefinitioin(tScript);
        // Cleared first so a value left from an earlier run cannot pass the check.
        System.clearProperty("TFT-Script");
        timers.executeApp("TFT-Script", null);
        assertEquals("ran", System.getProperty("TFT-Script"));
        try {
            // An id with no stored application must raise NotFoundException.
            timers.executeApp("TFT-None", null);
            fail("no such application");
        } catch (NotFoundException e) {
            // expected
        }
    }

    @Test
    public void aCommandAnswersWhatItPrinted() throws Exception {
        File tScript = File.createTempFile("NCT", ".sh");
        tScript.deleteOnExit();
        Files.write(tScript.toPath(), "sleep 1\necho NCT-out\n".getBytes());
        // The script sleeps before printing, so the answer must hold output written after a delay.
        String tOutput = commands.executeCmd("sh " + tScript.getAbsolutePath());
        assertTrue("printed after a while: " + tOutput, tOutput.contains("NCT-out"));
        try {
            // A blank command must be refused with a RemoteException.
            commands.executeCmd(" ");
            fail("no command");
        } catch (RemoteException e) {
            // expected
        }
    }

    /**
     * The timeout fails the test if the call hangs; the script writes 50000 lines to standard
     * error before its one line to standard output.
     */
    @Test(timeout = 20000)
    public void aCommandThatPrintsMuchErrorOutputStillAnswers() throws Exception {
        File tScript = File.createTempFile("NCT", ".sh");
        tScript.deleteOnExit();
        Files.write(tScript.toPath(), "yes NCT-err | head -n 50000 >&2\necho NCT-out\n".getBytes());
        assertTrue(commands.executeCmd("sh " + tScript.getAbsolutePath()).contains("NCT-out"));
    }
}
