/*
 * Integration tests that send process packages through XPDL export and import on a running server
 * and check what comes back. startServer sets up two shared handles once: the package manager and
 * a remote exchange bean. Each test builds a package, exports it, rewrites the package id in the
 * XPDL text, imports it, and inspects the stored copy. packageWithEveryPart stores the requester
 * unit in unitOID, and assertToolRuns reads it, so a package must be built before its tool is run.
 * The tool check polls a system property in the test's own JVM, so it only passes when the script
 * runs in that same JVM.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRule;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccess;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XPDL export and import through the ProcessExchangeHandler remote home.
 */
public class ProcessExchangeHandlerTest {

    /**
     * Shared by every test and set once in startServer; tests see packages created by earlier
     * tests.
     */
    private static ProcessPackageManager packages;
    private static ProcessExchangeHandler exchange;
    /** The unit of the requester of the package {@link #packageWithEveryPart} last made. */
    private static String unitOID;

    /**
     * Runs once before any test; create() on the looked-up home yields the remote exchange bean
     * the tests call.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        packages = ProcessPackageFixture.packages();
        exchange = ((ProcessExchangeHandlerHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessExchangeHandlerHome.class, "ProcessExchangeHandler")).create();
    }

    @Test
    public void exportAPackageAndImportItBack() throws Exception {
        // Returns the released package's OID, which the test checks later; the third argument
        // comes back as the Performer's employee id.
        String tOID = ProcessPackageFixture.createReleased("PdXpdl", "PdXpdl-CO", "E-PdXpdl");
        String tXpdl = exchange.exportXPDL("PdXpdl");
        // The whole XPDL is the assertion message, so a failure shows what was exported.
        assertTrue(tXpdl, tXpdl.contains("Package") && tXpdl.contains("http://www.wfmc.org/2002/XPDL1.0"));
        assertTrue(tXpdl, tXpdl.contains("Type=\"HUMAN\"") && tXpdl.contains("From=\"ACT1\""));

        // back in as a package of its own ...
        exchange.importXPDL(tXpdl.replace("PdXpdl", "PdXpdlCopy"));
        // replace rewrites every occurrence of PdXpdl, not only the package Id: "PdXpdlForm"
        // becomes "PdXpdlCopyForm" and "E-PdXpdl" becomes "E-PdXpdlCopy", which the assertions
        // below expect.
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
        // Importing under the unchanged id adds a version to the existing container, so the last
        // version goes from 1 to 2, while findProcessPackageOID still returns the OID released at
        // version 1.
        assertEquals(2, packages.findProcessPackageById("PdXpdl").getContainer().getLastVersion());
        assertEquals("the release stays with the first version", tOID, packages.findProcessPackageOID("PdXpdl"));

        // The custom import returns a CustomProcessPackage carrying the XPDL's package id, and
        // exporting that object again still yields ACT2.
        CustomProcessPackage tCustom = exchange.importCustomXPDL(tXpdl);
        assertEquals("PdXpdl", tCustom.getId());
        assertTrue(exchange.exportCustomXPDL(tCustom).contains("Id=\"ACT2\""));
    }

    /**
     * The fixture's package with a script tool run by the system at ACT1, and at ACT2 a decision rule,
     * a notification and form-field access.
     */
    public static ProcessPackage packageWithEveryPart(String pId) throws Exception {
        // The form must exist before the package's field access refers to it by the id pId +
        // "Form".
        ProcessPackageFixture.createForm(pId);
        ProcessPackage tPackage = ProcessPackageFixture.newPackage(pId, null, null);
        ProcessDefinition tProcess = tPackage.fetchMainProcessDef();
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("Script");
        tScript.setName("Script");
        tScript.setLanguage(ScriptingApplication.PYTHON);
        // The Python script calls java.lang.System to set a property named pId to "ran";
        // assertToolRuns waits for that value.
        tScript.setScript("from java.lang import System\nSystem.setProperty('" + pId + "', 'ran')\n");
        tProcess.addApplicationDefinition(tScript);
        // A SYSTEM participant performs ACT1, so the tool there runs without a human user.
        ParticipantDefinition tAgent = new ParticipantDefinition();
        tAgent.setId("Agent");
        tAgent.setName("Agent");
        tAgent.setType(ParticipantType.SYSTEM);
        tProcess.addParticipantDefinition(tAgent);
        // The tool finds its application by the id "Script", which must match tScript's id
        // wherever the definition is kept.
        Tool tTool = new Tool();
        tTool.setId("Tool1");
        tTool.setApplicationDefinitionId("Script");
        tTool.setType(ToolType.APPLICATION);
        Implementation tImplementation = new Implementation();
        tImplementation.addImplementationType(tTool);
        ActivityDefinition tFirst = tProcess.findActivityDefinition("ACT1");
        tFirst.setActivityType(tImplementation);
        tFirst.setPerformerIds("Agent");

        ActivityDefinition tSecond = tProcess.findActivityDefinition("ACT2");
        DecisionRuleList tRules = new DecisionRuleList();
        tRules.setId("Rules");
        DecisionLevel tLevel = new DecisionLevel();
        tLevel.setName("manager");
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        Organization tCompany = new Organization();
        tCompany.setId(pId + "-CO");
        tCompany.setName(pId);
        // The organization is created first because the unit and the function level both take its
        // OID.
        tOrg.create(tCompany);
        OrganizationUnit tUnit = new OrganizationUnit();
        tUnit.setId(pId + "-U");
        tUnit.setName(pId);
        tUnit.setType(OrganizationUnitType.DEPARTMENT);
        tUnit.setOrganizationOID(tCompany.getOID());
        tOrg.create(tUnit);
        // Overwritten on every call, so assertToolRuns always uses the unit of the package built
        // most recently.
        unitOID = tUnit.getOID();
        FunctionLevel tManager = new FunctionLevel();
        tManager.setName(pId + " manager");
        tManager.setLevel(1);
        tManager.setOrganizationOID(tCompany.getOID());
        tOrg.create(tManager);
        // The decision level's approver is the function level named pId + " manager", and
        // assertEveryPart checks that name after import.
        tLevel.setApprovalLevel(tManager);
        tRules.addDecisionLevel(tLevel);
        DecisionCondition tCondition = new DecisionCondition();
        tCondition.setContent("amount > 100");
        // The same rule is added to both the condition and the level, so assertEveryPart can walk
        // from the condition through the rule to the level.
        DecisionRule tRule = new DecisionRule();
        tCondition.addDecisionRule(tRule);
        tLevel.addDecisionRule(tRule);
        tRules.addDecisionCondition(tCondition);
        tSecond.setDecisionRuleList(tRules);
        // A notification in Locale.TAIWAN checks that the locale survives the round trip.
        NotificationContent tNotice = new NotificationContent();
        tNotice.setLocale(Locale.TAIWAN);
        tNotice.setSubjectValue("New work");
        tSecond.addNotificationContent(tNotice);
        // Disables the field "Reason" of form pId + "Form" at ACT2.
        FormFieldAccessDefinition tAccess = new FormFieldAccessDefinition();
        FormFieldAccess tField = new FormFieldAccess();
        tField.setFormId(pId + "Form");
        tField.setFieldId("Reason");
        tField.setAccessType(FormFieldAccessType.DISABLED);
        tAccess.addFormFieldAccessItem(tField);
        tSecond.setFormFieldAccessDefinition(tAccess);
        return tPackage;
    }

    /** The parts of {@link #packageWithEveryPart} are in the stored package; its tool runs. */
    public static void assertEveryPart(String pId) throws Exception {
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        // Copies keep the source package's strings, except for the Id attribute the test rewrote,
        // so "PdXFullCopy" is looked up as "PdXFull" in the script, form id and approver name.
        String tSource = pId.replace("Copy", "");
        ProcessDefinition tProcess = tPackages.findProcessPackageById(pId).fetchMainProcessDef();
        // ACT1's first implementation type must still be the Tool pointing at "Script".
        assertEquals("Script", ((Tool) ((Implementation) tProcess.findActivityDefinition("ACT1").getActivityType())
                .getImplementationTypes().iterator().next()).getApplicationDefinitionId());
        assertTrue(((ScriptingApplication) tProcess.findApplicationDefinition("Script")).getScript().contains(tSource));
        ActivityDefinition tSecond = tProcess.findActivityDefinition("ACT2");
        DecisionCondition tCondition = (DecisionCondition) tSecond.getDecisionRuleList().getDecisionConditions().iterator().next();
        assertEquals("amount > 100", tCondition.getContent());
        DecisionLevel tLevel = ((DecisionRule) tCondition.getDecisionRules().iterator().next()).getDecisionLevel();
        assertEquals("manager", tLevel.getName());
        // The approver name shows that the function level reference still resolves to the level
        // created for the source package.
        assertEquals(tSource + " manager", tLevel.getApprovalLevel().getName());
        NotificationContent tNotice = (NotificationContent) tSecond.getNotificationContents().iterator().next();
        assertEquals(Locale.TAIWAN, tNotice.getLocale());
        assertEquals("New work", tNotice.getSubjectValue());
        // The access is looked up under the source form id, because the form id text was not
        // rewritten.
        assertEquals(FormFieldAccessType.DISABLED, tSecond.getFormFieldAccessDefinition()
                .fecthFormFieldAccessByFormAndFieldId(tSource + "Form", "Reason").getAccessType());
        assertToolRuns(pId);
    }

    /** Released, package pId runs its script tool at ACT1. */
    private static void assertToolRuns(String pId) throws Exception {
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        String tSource = pId.replace("Copy", "");
        // The copy must be released before a process can be invoked on it; findProcessPackageOID
        // is then called with its id.
        tPackages.release(tPackages.findProcessPackageById(pId).getOID(), null);
        // Clearing the property first means a run left over from another test or package cannot
        // satisfy the check.
        System.clearProperty(tSource);
        ProcessDispatcher tDispatcher = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessDispatcherHome.class, "ProcessDispatcher")).create();
        // Starts a process on the released package, with the unit from the last
        // packageWithEveryPart call as the requester unit.
        tDispatcher.invokeProcess(tPackages.findProcessPackageOID(pId), "00000000000000000000000Users0001", unitOID, null, "tool", null);
        // Polls every 200 ms for at most 100 rounds, about 20 seconds, and stops as soon as the
        // script has set the property.
        for (int i = 0; i < 100 && System.getProperty(tSource) == null; i++) {
            Thread.sleep(200);
        }
        assertEquals("ran", System.getProperty(tSource));
    }

    @Test
    public void everyPartComesBackAfterExportAndImport() throws Exception {
        // Only the package Id attribute is rewritten, so every other string still says PdXFull;
        // that is why assertEveryPart strips "Copy".
        packages.create(packageWithEveryPart("PdXFull"), null);
        exchange.importXPDL(exchange.exportXPDL("PdXFull").replace("Id=\"PdXFull\"", "Id=\"PdXFullCopy\""));
        assertEveryPart("PdXFullCopy");
    }

    @Test
    public void aPackageApplicationComesBackAfterExportAndImport() throws Exception {
        // The script definition moves from the process to the package, while ACT1's tool still
        // refers to "Script". Export must write the application at package level, and import must
        // resolve the tool against it.
        ProcessPackage tPackage = packageWithEveryPart("PdXPkgApp");
        ProcessDefinition tProcess = tPackage.fetchMainProcessDef();
        ApplicationDefinition tScript = tProcess.findApplicationDefinition("Script");
        tProcess.removeApplicationDefinition(tScript);
        tPackage.addApplicationDefinition(tScript);
        packages.create(tPackage, null);
        String tXpdl = exchange.exportXPDL("PdXPkgApp");
        assertTrue(tXpdl, tXpdl.contains("ScriptingApplication"));
        exchange.importXPDL(tXpdl.replace("Id=\"PdXPkgApp\"", "Id=\"PdXPkgAppCopy\""));
        assertToolRuns("PdXPkgAppCopy");
    }

    @Test
    public void refuseAnInvalidXpdl() throws Exception {
        // Three inputs: an unclosed tag, a well-formed root that is not Package in the XPDL
        // namespace, and a Package holding only an empty WorkflowProcess with Id "Other".
        String[] tInvalid = { "<Package", "<Other xmlns=\"http://www.wfmc.org/2002/XPDL1.0\"/>",
                "<Package xmlns=\"http://www.wfmc.org/2002/XPDL1.0\" Id=\"PdXpdlBad\"><WorkflowProcesses>"
                        + "<WorkflowProcess Id=\"Other\"/></WorkflowProcesses></Package>" };
        // Each input must raise InvalidXpdlStringException. Any other exception ends the test with
        // an error, and a successful import reaches fail.
        for (int i = 0; i < tInvalid.length; i++) {
            try {
                exchange.importXPDL(tInvalid[i]);
                fail("invalid: " + tInvalid[i]);
            } catch (InvalidXpdlStringException expected) {
            }
        }
        try {
            // Exporting an id that no stored package has must raise NotFoundException.
            exchange.exportXPDL("PdXpdlNoSuchPackage");
            fail("no such package");
        } catch (NotFoundException expected) {
        }
    }
}
