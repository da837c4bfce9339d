package com.welrivel.nana.services.engine;

import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.requester;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.start;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.workItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tracing process instances through the ProcessTraceController, and the tracer passing over the
 * running activity.
 */
public class ProcessTraceControllerTest {

    private static ProcessTraceController tracer;

    @BeforeClass
    public static void setUp() throws Exception {
        ProcessInstanceDTOFactoryTest.seed();
        tracer = ((ProcessTraceControllerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessTraceControllerHome.class,
            "ProcessTraceController")).create();
    }

    /** The same instance is traced by OID, by serial number and by the form it carries. */
    @Test
    public void traceByOidSerialNumberAndForm() throws Exception {
        ProcessInstance tStarted = start("PTCTrace");
        assertEquals(tStarted.getSerialNumber(), tracer.traceProcess(tStarted.getOID()).getSerialNumber());
        assertEquals(tStarted.getOID(), tracer.traceProcessBySerialNumber(tStarted.getSerialNumber()).getOID());
        // the form the requester would fill in, as the value of the relevant data "Form"
        String tForm = "0000000000000000PTCTraceFormInst";
        String tContext = (String) SqlSeed.first("select contextOID from ProcessInstance where OID = ?", tStarted.getOID());
        assertEquals(1, SqlSeed.update("update LocalRelevantData set valueOID = ? where containerOID = ? and id = 'Form'",
            tForm, tContext) + SqlSeed.update("update GlobalRelevantData set valueOID = ? where id = 'Form' and OID in"
                + " (select GlobalRelevantDataOID from ProcessContext_GlobalData where ProcessContextOID = ?)", tForm,
                tContext));
        assertEquals(tStarted.getOID(), tracer.traceProcessInstanceByForm(tForm).getOID());
        try {
            tracer.traceProcessBySerialNumber("PTC-no-such-number");
            fail("unknown serial number");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("PTC-no-such-number"));
        }
    }

    /** The tracer passes over the running activity; a closed instance has none to pass over. */
    @Test
    public void tracerBypassesTheRunningActivity() throws Exception {
        String tOID = start("PTCTrace").getOID();
        tracer.tracerBypassActivity(tOID);
        assertEquals(requester.getOID(), SqlSeed.first("select assigneeOID from WorkAssignment where workItemOID = ?",
            workItem(tOID, "ACT2")));
        ((ProcessAbortControllerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessAbortControllerHome.class,
            "ProcessAbortController")).create().abortProcess(tOID, requester.getOID(), null, null,
                AbortedManType.REQUESTER);
        try {
            tracer.tracerBypassActivity(tOID);
            fail("nothing runs");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("no running activity"));
        }
    }
}
