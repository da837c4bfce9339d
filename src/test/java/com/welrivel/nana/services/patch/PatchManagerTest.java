/*
 * Runs the 3.3.0 patch, which gives a participant activity instance the perform type of its
 * activity definition, on rows inserted straight into the database. startServer seeds one package
 * with one definition whose ACT1 is NOTICE, a context pointing at that package, a process instance
 * of that definition and an ACT1 instance in the context. The two tests run in name order and
 * share the patch's run state. The first therefore sees the patch not yet executed, and the second
 * sees it executed after another run.
 */
package com.welrivel.nana.services.patch;

import static com.welrivel.nana.services.program.MiscSeed.insert;
import static com.welrivel.nana.services.program.MiscSeed.oid;
import static com.welrivel.nana.services.SqlSeed.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The 3.3.0 patch through the remote bean: an activity instance gets its definition's perform type. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PatchManagerTest {

    /**
     * Remote bean, created once after the server starts.
     */
    private static PatchManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((PatchManagerHome) EJBHomeFactory.getInstance().lookUpHome(PatchManagerHome.class,
                "PatchManager")).create();
        // Instance and definition are linked only through context, package and the
        // package-to-definition table, plus the definition id on the process instance and the
        // activity id on the activity instance.
        insert("ProcessPackage", "OID", oid("PatchPK"), "id", "MiscPatch");
        insert("ProcessDefinition", "OID", oid("PatchPD"), "id", "MiscPatch");
        insert("ProcessPackage_ProcessDef", "ProcessPackageOID", oid("PatchPK"), "ProcessDefinitionOID", oid("PatchPD"));
        insert("ActivityDefinition", "OID", oid("PatchAD"), "id", "ACT1", "containerOID", oid("PatchPD"),
                "performType", "NOTICE");
        insert("ProcessContext", "OID", oid("PatchPC"), "processPackageOID", oid("PatchPK"));
        insert("ProcessInstance", "OID", oid("PatchPI"), "contextOID", oid("PatchPC"), "processDefinitionId",
                "MiscPatch", "currentState", 1);
        insert("ParticipantActivityInstance", "OID", oid("PatchAI"), "contextOID", oid("PatchPC"), "definitionId",
                "ACT1");
    }

    @Test
    public void patchRunAndChecked() throws Exception {
        // Before any run the check reports NOT_EXECUTE_YET, which is why this test must run first.
        assertEquals(IPatchRunner.NOT_EXECUTE_YET, manager.checkUpdateParticipantActIns3_3_0());
        manager.updateParticipantActIns3_3_0();
        // The activity instance now holds NOTICE, taken from ACT1 of MiscPatch.
        assertEquals("NOTICE", first("select performType from ParticipantActivityInstance where OID = ?", oid("PatchAI")));
        try {
            // An unknown patch name throws NotFoundException; the second argument is null.
            manager.executePatch("NO_SUCH_PATCH", null);
            fail("an unknown patch is not found");
        } catch (NotFoundException expected) {
        }
    }

    /** Named to run after patchRunAndChecked, whose first check needs the patch not run yet. */
    @Test
    public void patchSetsTheInstancesOwnDefinitionAndEnds() throws Exception {
        // A second package with two definitions, both with an ACT1, each ACT1 carrying a different
        // perform type.
        insert("ProcessPackage", "OID", oid("PatchPK2"), "id", "MiscPatch2");
        insert("ProcessDefinition", "OID", oid("PatchPDA"), "id", "MiscPatchA");
        insert("ProcessDefinition", "OID", oid("PatchPDB"), "id", "MiscPatchB");
        insert("ProcessPackage_ProcessDef", "ProcessPackageOID", oid("PatchPK2"), "ProcessDefinitionOID", oid("PatchPDA"));
        insert("ProcessPackage_ProcessDef", "ProcessPackageOID", oid("PatchPK2"), "ProcessDefinitionOID", oid("PatchPDB"));
        insert("ActivityDefinition", "OID", oid("PatchADA"), "id", "ACT1", "containerOID", oid("PatchPDA"),
                "performType", "NOTICE");
        insert("ActivityDefinition", "OID", oid("PatchADA2"), "id", "ACT2", "containerOID", oid("PatchPDA"),
                "performType", "NORMAL");
        insert("ActivityDefinition", "OID", oid("PatchADB"), "id", "ACT1", "containerOID", oid("PatchPDB"),
                "performType", "EXECUTION");
        insert("ProcessContext", "OID", oid("PatchPC2"), "processPackageOID", oid("PatchPK2"));
        // The instance belongs to MiscPatchA, so its ACT1 must take NOTICE from MiscPatchA and not
        // EXECUTION from MiscPatchB.
        insert("ProcessInstance", "OID", oid("PatchPI2"), "contextOID", oid("PatchPC2"), "processDefinitionId",
                "MiscPatchA", "currentState", 1);
        insert("ParticipantActivityInstance", "OID", oid("PatchAI2"), "contextOID", oid("PatchPC2"), "definitionId",
                "ACT1");
        // A second instance, for ACT2, which only MiscPatchA defines, as NORMAL.
        insert("ParticipantActivityInstance", "OID", oid("PatchAI3"), "contextOID", oid("PatchPC2"), "definitionId",
                "ACT2");
        manager.updateParticipantActIns3_3_0();
        assertEquals("NOTICE", first("select performType from ParticipantActivityInstance where OID = ?", oid("PatchAI2")));
        // After a run the check reports EXECUTED.
        assertEquals(IPatchRunner.EXECUTED, manager.checkUpdateParticipantActIns3_3_0());
    }
}
