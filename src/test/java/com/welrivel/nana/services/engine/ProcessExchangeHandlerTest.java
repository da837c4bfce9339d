package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XPDL export and import through the ProcessExchangeHandler remote home.
 */
public class ProcessExchangeHandlerTest {

    private static ProcessPackageManager packages;
    private static ProcessExchangeHandler exchange;

    @BeforeClass
    public static void startServer() throws Exception {
        packages = ProcessPackageFixture.packages();
        exchange = ((ProcessExchangeHandlerHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessExchangeHandlerHome.class, "ProcessExchangeHandler")).create();
    }

    @Test
    public void exportAPackageAndImportItBack() throws Exception {
        String tOID = ProcessPackageFixture.createReleased("PdXpdl", "PdXpdl-CO", "E-PdXpdl");
        String tXpdl = exchange.exportXPDL("PdXpdl");
        assertTrue(tXpdl, tXpdl.contains("Package") && tXpdl.contains("http://www.wfmc.org/2002/XPDL1.0"));
        assertTrue(tXpdl, tXpdl.contains("Type=\"HUMAN\"") && tXpdl.contains("From=\"ACT1\""));

        // back in as a package of its own ...
        exchange.importXPDL(tXpdl.replace("PdXpdl", "PdXpdlCopy"));
        ProcessPackage tCopy = packages.findProcessPackageById("PdXpdlCopy");
        ProcessDefinition tProcess = tCopy.fetchMainProcessDef();
        assertEquals("ACT2", tProcess.findTransitionDefinition("TRA1").getToActivityDefinition().getId());
        assertEquals("Performer", tProcess.findActivityDefinition("ACT2").getPerformerIds());
        assertEquals(ParticipantType.USER, tProcess.findParticipantDefinition("Performer").getType());
        assertEquals("E-PdXpdlCopy", tProcess.findParticipantDefinition("Performer").getEmployeeId());
        assertEquals("PdXpdlCopyForm", ((FormType) tProcess.findRelevantDataDefinition("Form").getDataType())
                .getFormDefinitionId());

        // ... and as the next version of the exported one
        exchange.importXPDL(tXpdl);
        assertEquals(2, packages.findProcessPackageById("PdXpdl").getContainer().getLastVersion());
        assertEquals("the release stays with the first version", tOID, packages.findProcessPackageOID("PdXpdl"));

        CustomProcessPackage tCustom = exchange.importCustomXPDL(tXpdl);
        assertEquals("PdXpdl", tCustom.getId());
        assertTrue(exchange.exportCustomXPDL(tCustom).contains("Id=\"ACT2\""));
    }

    @Test
    public void refuseAnInvalidXpdl() throws Exception {
        String[] tInvalid = { "<Package", "<Other xmlns=\"http://www.wfmc.org/2002/XPDL1.0\"/>",
                "<Package xmlns=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"PdXpdlBad\"><WorkflowProcesses>"
                        + "<WorkflowProcess Id=\"Other\"/></WorkflowProcesses></Package>" };
        for (int i = 0; i < tInvalid.length; i++) {
            try {
                exchange.importXPDL(tInvalid[i]);
                fail("invalid: " + tInvalid[i]);
            } catch (InvalidXpdlStringException expected) {
            }
        }
        try {
            exchange.exportXPDL("PdXpdlNoSuchPackage");
            fail("no such package");
        } catch (NotFoundException expected) {
        }
    }
}
