/*
 * Traces started process instances through the remote ProcessTraceController, by OID, by serial
 * number and by a form OID held in relevant data. It also makes the tracer pass over the running
 * activity. The seed, requester, unit OID and the start and workItem helpers are static members of
 * ProcessInstanceDTOFactoryTest. Its seed must run before start is called. Some expected rows are
 * written with SqlSeed, straight into the database tables.
 */
package com.welrivel.nana.services.engine;

import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.requester;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.start;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.unitOID;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.workItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tracing process instances through the ProcessTraceController, and the tracer passing over the
 * running activity.
 */
public class ProcessTraceControllerTest {

    /**
     * Created once in setUp, after the shared seed, and used by every test.
     */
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
        // Relevant data hangs off the instance's process context, so the context OID is read
        // first.
        String tContext = (String) SqlSeed.first("select contextOID from ProcessInstance where OID = ?", tStarted.getOID());
        // The 'Form' datum may be local or global to the context. Both updates run, and their row
        // counts must sum to exactly one: a sum of 0 or 2 fails the test.
        assertEquals(1, SqlSeed.update("update LocalRelevantData set valueOID = ? where containerOID = ? and id = 'Form'",
            tForm, tContext) + SqlSeed.update("update GlobalRelevantData set valueOID = ? where id = 'Form' and OID in"
                + " (select GlobalRelevantDataOID from ProcessContext_GlobalData where ProcessContextOID = ?)", tForm,
                tContext));
        assertEquals(tStarted.getOID(), tracer.traceProcessInstanceByForm(tForm).getOID());
        try {
            tracer.traceProcessBySerialNumber("PTC-no-such-number");
            fail("unknown serial number");
        } catch (Exception e) {
            // The exception text must carry the unknown serial number. The exception itself is
            // printed as the assertion message.
            assertTrue(String.valueOf(e), String.valueOf(e).contains("PTC-no-such-number"));
        }
    }

    /** A form given as invoke parameter gets a serial number, and the instance is traced by it. */
    @Test
    public void formGivenAtStartIsNumberedAndTraced() throws Exception {
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("PTCOrder", null, null);
        FormalParameter tOrder = new FormalParameter();
        tOrder.setId("Order");
        // Index 1 makes Order the first formal parameter of the process definition it is added to.
        tOrder.setIndex(1);
        FormType tType = new FormType();
        tType.setFormDefinitionId("PTCOrderForm");
        tOrder.setDataType(tType);
        ((ProcessDefinition) tPackage.getProcessDefinitions().iterator().next()).addFormalParameter(tOrder);
        // The package goes through the shared start helper before it is invoked below by its
        // stored OID.
        start(tPackage);
        FormDefinition tDefinition = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(
            FormDefinitionManagerHome.class, "FormDefinitionManager")).create().findFormDefinition(
                ProcessPackageFixture.createForm("PTCOrder"));
        // The Order value is a new FormInstance of the created definition, passed by value. The
        // dispatcher stores it as a form and numbers it.
        ProcessInstance tInstance = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(
            ProcessDispatcherHome.class, "ProcessDispatcher")).create().invokeProcess((String) SqlSeed.first(
                "select OID from ProcessPackage where id = 'PTCOrder'"), requester.getOID(), unitOID,
                Collections.singletonList(new ByValueParameter("Order", new FormInstance(null, tDefinition, null))),
                "order", null);
        // The form's OID is the valueOID of the ByValueParameter row kept in the instance's
        // context.
        String tForm = (String) SqlSeed.first("select b.valueOID from ByValueParameter b, ProcessInstance p"
            + " where b.containerOID = p.contextOID and p.OID = ?", tInstance.getOID());
        assertNotNull(SqlSeed.first("select serialNumber from FormInstance where OID = ?", tForm));
        assertEquals(tInstance.getOID(), tracer.traceProcessInstanceByForm(tForm).getOID());
    }

    /** The tracer passes over the running activity; a closed instance has none to pass over. */
    @Test
    public void tracerBypassesTheRunningActivity() throws Exception {
        String tOID = start("PTCTrace").getOID();
        // Passing over the running activity moves the instance on, so the next activity, ACT2,
        // gets a work item assigned to the requester.
        tracer.tracerBypassActivity(tOID);
        assertEquals(requester.getOID(), SqlSeed.first("select assigneeOID from WorkAssignment where workItemOID = ?",
            workItem(tOID, "ACT2")));
        ((ProcessAbortControllerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessAbortControllerHome.class,
            "ProcessAbortController")).create().abortProcess(tOID, requester.getOID(), null, null,
                AbortedManType.REQUESTER);
        // After the abort nothing runs, and the tracer reports "no running activity".
        try {
            tracer.tracerBypassActivity(tOID);
            fail("nothing runs");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("no running activity"));
        }
    }
}
