/*
 * Drives the process dispatcher and the work-item handler through the container and checks every
 * outcome in the database tables. seed builds one company with a unit, a clerk alice and a manager
 * boss who runs the unit. Each test then builds its own package from ProcessPackageFixture under a
 * unique PDT id, releases it, starts or advances instances, and reads the result through column
 * and single. Most routing is pushed on with bypassActivity on an activity instance found by
 * definition id, while helpers at the end assemble definitions, poll for asynchronous work and
 * flatten exception chains for message checks.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.services.SqlSeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.ActivitySetDefinition;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRule;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ConditionDefinition;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.SubFlow;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ConditionType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The process dispatcher through the container, on packages of its own: starting a process
 * (work item for the first participant), routing by transition conditions, a tool activity run by
 * the auto agent, a sub-flow, a process invoked through the queue, and the branches these rest on.
 */
public class ProcessDispatchTest {

    /**
     * Both beans are created once in seed and shared by every test, including the worker threads
     * of simultaneousStartsAndCompletionsAllSucceed.
     */
    private static ProcessDispatcher dispatcher;
    private static PerformWorkItemHandler handler;
    /**
     * OID of the one seeded unit, passed to every start.
     */
    private static String unitOID;
    private static User alice;
    /**
     * Manager of the unit at managerLevel; decisionBlockRoutesToApprovers expects the approval to
     * land on him.
     */
    private static User boss;
    /**
     * Level 1, the approval level the decision rule in decisionBlockRoutesToApprovers names.
     */
    private static FunctionLevel managerLevel;

    @BeforeClass
    public static void seed() throws Exception {
        // The server has to be up before any home can be looked up.
        NaNaServer.start();
        dispatcher = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(ProcessDispatcherHome.class,
            "ProcessDispatcher")).create();
        handler = ((PerformWorkItemHandlerHome) EJBHomeFactory.getInstance().lookUpHome(PerformWorkItemHandlerHome.class,
            "PerformWorkItemHandler")).create();
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        // The company is created first: the unit, function definition, levels and employee all
        // take its OID, which is read only after create.
        Organization tCompany = new Organization();
        tCompany.setId("PDT-CO");
        tCompany.setName("PDT company");
        tOrg.create(tCompany);
        OrganizationUnit tUnit = new OrganizationUnit();
        tUnit.setId("PDT-U");
        tUnit.setName("PDT unit");
        tUnit.setType(OrganizationUnitType.DEPARTMENT);
        tUnit.setOrganizationOID(tCompany.getOID());
        tOrg.create(tUnit);
        unitOID = tUnit.getOID();
        alice = new User();
        alice.setId("PDT-alice");
        alice.setName("PDT alice");
        alice.setLdapUid("PDT-alice-ldap");
        // Alice's employee id is E-PDT-alice; no seeded employee has E-PDT-nobody, the id
        // noParticipantFoundIsRefused gives its participant.
        Employee tEmployee = new Employee("E-PDT-alice");
        tEmployee.setOrganizationOID(tCompany.getOID());
        alice.addEmployee(tEmployee);
        FunctionDefinition tClerk = new FunctionDefinition();
        tClerk.setName("PDT clerk");
        tClerk.setOrganizationOID(tCompany.getOID());
        tOrg.create(tClerk);
        FunctionLevel tLevel = new FunctionLevel();
        tLevel.setName("PDT staff");
        tLevel.setLevel(5);
        tLevel.setOrganizationOID(tCompany.getOID());
        tOrg.create(tLevel);
        // Alice's main function sits in the unit at the staff level 5; the definition and the
        // level are created before this point so that their OIDs are set.
        Function tFunction = new Function();
        tFunction.setOrganizationUnitOID(unitOID);
        tFunction.setDefinitionOID(tClerk.getOID());
        tFunction.setApprovalLevelOID(tLevel.getOID());
        tFunction.setIsMain(true);
        alice.addOccupiedFunction(tFunction);
        // Alice is created only after her employee and function are attached to the object.
        tOrg.create(alice);
        managerLevel = new FunctionLevel();
        managerLevel.setName("PDT manager");
        managerLevel.setLevel(1);
        managerLevel.setOrganizationOID(tCompany.getOID());
        tOrg.create(managerLevel);
        // Boss holds the same clerk definition in the same unit but at the manager level, and gets
        // no employee.
        boss = new User();
        boss.setId("PDT-boss");
        boss.setName("PDT boss");
        boss.setLdapUid("PDT-boss-ldap");
        Function tManages = new Function();
        tManages.setOrganizationUnitOID(unitOID);
        tManages.setDefinitionOID(tClerk.getOID());
        tManages.setApprovalLevelOID(managerLevel.getOID());
        tManages.setIsMain(true);
        boss.addOccupiedFunction(tManages);
        tOrg.create(boss);
        // The unit is read back and updated to name boss its manager, which needs boss's OID from
        // his create.
        OrganizationUnit tManaged = tOrg.getOrgUnitDTO(unitOID);
        tManaged.setManagerOID(boss.getOID());
        tOrg.update(tManaged);
    }

    // ------------------------------------------------------------------ jobs

    /** Starting a process from a released package gives the first activity's participant a work item. */
    @Test
    public void startGivesFirstParticipantAWorkItem() throws Exception {
        // ACT1's performer is the requester; ACT2's performer is set to Requester as well.
        String tPackage = release(twoSteps("PDTStart", "Requester"));
        ProcessInstance tInstance = dispatcher.invokeProcess(tPackage, alice.getOID(), unitOID, null, "start", null);
        assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tInstance.getOID()));
        assertNotNull(tInstance.getSerialNumber());
        // The starter alice is the requester, so she is the sole assignee of ACT1's work item.
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tInstance.getOID(), "ACT1"));
    }

    /** A started process carries the default level, which the to-do and trace lists join. */
    @Test
    public void startedProcessCarriesTheDefaultLevel() throws Exception {
        String tPackage = release(twoSteps("PDTLevel", "Requester"));
        ProcessInstance tInstance = dispatcher.invokeProcess(tPackage, alice.getOID(), unitOID, null, "level", null);
        // Matching through the join proves that the level row exists, not only that insLevelOID is
        // set.
        assertEquals(PrsInsLvl.getDefaultLvl().getOID(), single("select l.OID from ProcessInstance p, PrsInsLvl l"
            + " where p.insLevelOID = l.OID and p.OID = ?", tInstance.getOID()));
    }

    /**
     * Eight starts at once of a package whose process calls a sub-process, then the eight first work
     * items submitted at once: all succeed.
     */
    @Test
    public void simultaneousStartsAndCompletionsAllSucceed() throws Exception {
        // ACT2 is the sub-flow call, so each completion of ACT1 starts a child process.
        final String tPackage = release(withSubProcess("PDTTogether", "ACT2"));
        // Eight threads let all eight starts, and later all eight submits, run at the same time.
        ExecutorService tThreads = Executors.newFixedThreadPool(8);
        List<Future<ProcessInstance>> tStarts = new ArrayList<Future<ProcessInstance>>();
        for (int i = 0; i < 8; i++) {
            tStarts.add(tThreads.submit(() -> dispatcher.invokeProcess(tPackage, alice.getOID(), unitOID, null, "together", null)));
        }
        List<Future<Object>> tCompletions = new ArrayList<Future<Object>>();
        // Futures are read in submission order; get rethrows a failed start as ExecutionException,
        // which fails the test.
        for (Future<ProcessInstance> tStart : tStarts) {
            String tInstance = tStart.get().getOID();
            assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tInstance));
            String tItem = single("select OID from WorkItem where containerOID = ?", activityOID(tInstance, "ACT1"));
            // Acceptance runs on the test thread one item at a time, so only the submits race.
            handler.acceptWorkItem(tItem, alice.getOID());
            // tItem is effectively final, as the lambda needs; submit returns Object, so the
            // lambda is a Callable and may throw checked exceptions.
            tCompletions.add(tThreads.submit(() -> submit(tItem)));
        }
        // shutdown takes no new tasks but lets the queued submits finish.
        tThreads.shutdown();
        for (Future<Object> tCompletion : tCompletions) {
            // Each completion gets up to two minutes; a timeout or a failed submit throws here and
            // fails the test.
            tCompletion.get(2, TimeUnit.MINUTES);
        }
    }

    /** A start and a completion only read the package's definitions: none of their rows is written. */
    @Test
    public void startAndCompletionLeaveTheDefinitionsAsTheyWere() throws Exception {
        String tPackage = release(withSubProcess("PDTReadOnly", "ACT2"));
        // Counts activity–participant pairs of each process in the package where either row's
        // objectVersion is no longer 1; the join through ProcessPackage_ProcessDef covers parent
        // and child alike.
        String tVersions = "select count(*) from ActivityDefinition a, ParticipantDefinition p, ProcessPackage_ProcessDef d"
            + " where a.containerOID = d.ProcessDefinitionOID and p.containerOID = d.ProcessDefinitionOID"
            + " and d.ProcessPackageOID = ? and (a.objectVersion <> 1 or p.objectVersion <> 1)";
        ProcessInstance tInstance = dispatcher.invokeProcess(tPackage, alice.getOID(), unitOID, null, "read", null);
        String tItem = single("select OID from WorkItem where containerOID = ?", activityOID(tInstance.getOID(), "ACT1"));
        handler.acceptWorkItem(tItem, alice.getOID());
        submit(tItem);
        // Alice as assignee of the child's ACT1 shows the completion reached the sub-flow, so both
        // the start path and the completion path read the definitions.
        assertEquals(Collections.singletonList(alice.getOID()), assignees(single("select p.OID from ProcessInstance p,"
            + " ProcessContext c where p.contextOID = c.OID and c.aboveProcessInstanceOID = ?", tInstance.getOID()), "ACT1"));
        // single returns text, hence "0" and not 0.
        assertEquals("0", single(tVersions, tPackage));
    }

    /** Trinity starts a process with a new form of the form id, filled with the form data and numbered. */
    @Test
    public void trinityStartsWithItsFormData() throws Exception {
        // A form with one input field, Reason; its id is passed to invokeProcessForTrinity below.
        FormDefinition tForm = new FormDefinition();
        tForm.setId("PDTTrinityForm");
        tForm.setName("PDTTrinityForm");
        tForm.setAuthorName("admin");
        // The form is valid from an hour before now.
        tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
        InputElementDefinition tReason = new InputElementDefinition();
        tReason.setId("Reason");
        tReason.setControlType(InputControlType.INPUT);
        tReason.setDataType(FormFieldDataType.STRING);
        tReason.setCssStyle("POSITION: absolute;left:0;top:0;width:100;height:20");
        tForm.addElementDefinition(tReason);
        ((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(FormDefinitionManagerHome.class,
            "FormDefinitionManager")).create().create(tForm);
        String tPackage = release(twoSteps("PDTTrinity", "Requester"));
        // The form data maps field id to value: Reason gets "PDT trip".
        ProcessInstance tInstance = dispatcher.invokeProcessForTrinity(tPackage, alice.getOID(), unitOID, "trinity", null,
            Collections.singletonMap("Reason", "PDT trip"), "PDTTrinityForm", null);
        assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tInstance.getOID()));
        // Reaches the form instance through the relevant data of the process context whose
        // valueOID points at it; single requires exactly one such form.
        String tJoin = " from FormInstance f, LocalRelevantData d, ProcessInstance p where d.valueOID = f.OID"
            + " and d.containerOID = p.contextOID and p.OID = ?";
        assertTrue(single("select f.fieldValues" + tJoin, tInstance.getOID()).contains("PDT trip"));
        assertNotNull(single("select f.serialNumber" + tJoin, tInstance.getOID()));
    }

    /** A sub-flow's child gets a copy of the parent's datum, not the parent's value row. */
    @Test
    public void subFlowGetsACopyOfItsParameter() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTSubCopy", "Requester");
        ProcessDefinition tParent = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        // The parent gets its own amount datum; the child declares a formal parameter amount at
        // index 1 with the same data type.
        tParent.addRelevantDataDefinition(amount());
        ProcessDefinition tChild = process("PDTSubCopyChild");
        tChild.addParticipantDefinition(participant("Requester", ParticipantType.PROCESS_REQUESTER));
        tChild.addActivityDefinition(activity("ACT1", "Requester", new No()));
        FormalParameter tFormal = new FormalParameter();
        tFormal.setId("amount");
        tFormal.setIndex(1);
        tFormal.setDataType(amount().getDataType());
        tChild.addFormalParameter(tFormal);
        tPackage.addProcessDefinition(tChild);
        // The actual parameter hands the parent's amount to the child; SYNCHR execution is set on
        // the call.
        SubFlow tSubFlow = new SubFlow();
        tSubFlow.setSubFlowDefinitionId("PDTSubCopyChild");
        tSubFlow.setExecutionType(ExecutionType.SYNCHR);
        ActualParameter tActual = new ActualParameter();
        tActual.setRelevantDataDefinitionId("amount");
        tSubFlow.addActualParameter(tActual);
        // A throwaway activity supplies an Implementation holding the sub-flow; only its type
        // replaces ACT1's, so ACT1 keeps its id, performer and transition.
        tParent.findActivityDefinition("ACT1").setActivityType(activity("ACT1", null, tSubFlow).getActivityType());
        // With ACT1 now a sub-flow, the start itself launches the child.
        ProcessInstance tInstance = dispatcher.invokeProcess(release(tPackage), alice.getOID(), unitOID, null, "copy", null);
        String tParentValue = single("select d.valueOID from LocalRelevantData d, ProcessInstance p where"
            + " d.containerOID = p.contextOID and d.id = 'amount' and p.OID = ?", tInstance.getOID());
        // ByValueParameter rows sit in the child's context, found through aboveProcessInstanceOID;
        // a valueOID different from the parent's shows the value was copied.
        String tChildValue = single("select b.valueOID from ByValueParameter b, ProcessContext c where"
            + " b.containerOID = c.OID and c.aboveProcessInstanceOID = ?", tInstance.getOID());
        assertNotNull(tChildValue);
        assertTrue(tChildValue + " is the parent's", !tChildValue.equals(tParentValue));
    }

    /** An XOR split follows the transition whose condition holds; none holding is refused. */
    @Test
    public void decisionRoutesByCondition() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTDecide", "Requester");
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        tProcess.addRelevantDataDefinition(amount());
        tProcess.addActivityDefinition(activity("ACT3", "Requester", new No()));
        // TRA1 (ACT1 to ACT2) now needs amount > 100 and TRA2 leads to ACT3 for 1 to 100, so an
        // amount of 0 satisfies neither.
        tProcess.findTransitionDefinition("TRA1").setCondition(condition("amount > 100"));
        tProcess.addTransitionDefinition(transition("TRA2", "ACT1", "ACT3", condition("amount > 0 and amount <= 100")));
        String tOID = release(tPackage);

        // 150 passes TRA1's condition and reaches ACT2; 50 passes only TRA2's and reaches ACT3.
        assertEquals("ACT2", routeWith(tOID, "150"));
        assertEquals("ACT3", routeWith(tOID, "50"));
        try {
            // With 0 the dispatch has to fail; the expected text may sit on a nested cause, so the
            // whole chain is searched.
            routeWith(tOID, "0");
            fail("no condition holds");
        } catch (Exception e) {
            assertTrue(String.valueOf(causes(e)), causes(e).contains("No condition of the transitions out of activity ACT1"));
        }
    }

    /**
     * A decision block routes to the managers up to the approval level its rules name when their
     * condition holds, one after the other, and is passed over when none holds.
     */
    @Test
    public void decisionBlockRoutesToApprovers() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTRules", "Requester");
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        tProcess.addRelevantDataDefinition(amount());
        ActivitySetDefinition tSet = new ActivitySetDefinition();
        tSet.setId("SET1");
        // APPROVE names the requester as performer, yet the assertions below expect boss as its
        // assignee once the rule applies.
        tSet.addActivityDefinition(activity("APPROVE", "Requester", new No()));
        tProcess.addActivitySetDefinition(tSet);
        BlockActivity tBlock = new BlockActivity();
        tBlock.setActivitySetDefinitionId("SET1");
        ActivityDefinition tDecide = new ActivityDefinition();
        tDecide.setId("DECIDE");
        tDecide.setName("DECIDE");
        tDecide.setActivityType(tBlock);
        // One rule list whose single rule ties the condition amount > 100 to the manager level;
        // the rule is linked from both the condition and the level.
        DecisionRuleList tRules = new DecisionRuleList();
        tRules.setId("PDTRules");
        DecisionLevel tLevel = new DecisionLevel();
        tLevel.setName("manager");
        tLevel.setApprovalLevel(managerLevel);
        tRules.addDecisionLevel(tLevel);
        DecisionCondition tCondition = new DecisionCondition();
        tCondition.setContent("amount > 100");
        tCondition.setShowIndex(1);
        DecisionRule tRule = new DecisionRule();
        tRule.setDecisionCondition(tCondition);
        tRule.setDecisionLevel(tLevel);
        tCondition.addDecisionRule(tRule);
        tLevel.addDecisionRule(tRule);
        tRules.addDecisionCondition(tCondition);
        tDecide.setDecisionRuleList(tRules);
        tProcess.addActivityDefinition(tDecide);
        // TRA1 now leads from ACT1 to DECIDE, and the new TRA2, with no condition, leads from
        // DECIDE to ACT2.
        tProcess.findTransitionDefinition("TRA1").setToActivityDefinitionId("DECIDE");
        tProcess.addTransitionDefinition(transition("TRA2", "DECIDE", "ACT2", null));
        String tOID = release(tPackage);

        // With 150 the condition holds: after ACT1, the block instance holds APPROVE assigned to
        // boss, and ACT2 has no assignee until APPROVE is bypassed.
        String tInstance = invokeWithAmount(tOID, "150");
        dispatcher.bypassActivity(activityOID(tInstance, "ACT1"));
        // The block instance's container is the process, and APPROVE's container is the block, so
        // the block's OID is what assignees and activityOID are given.
        String tBlockOID = single("select OID from BlockActivityInstance where containerOID = ?", tInstance);
        assertEquals(Collections.singletonList(boss.getOID()), assignees(tBlockOID, "APPROVE"));
        assertTrue("waits for the approval", assignees(tInstance, "ACT2").isEmpty());
        dispatcher.bypassActivity(activityOID(tBlockOID, "APPROVE"));
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tInstance, "ACT2"));

        // With 50 no rule holds: the block creates no APPROVE and ACT2 goes straight to alice.
        tInstance = invokeWithAmount(tOID, "50");
        dispatcher.bypassActivity(activityOID(tInstance, "ACT1"));
        tBlockOID = single("select OID from BlockActivityInstance where containerOID = ?", tInstance);
        assertTrue("nobody to approve", activityOIDs(tBlockOID, "APPROVE").isEmpty());
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tInstance, "ACT2"));
    }

    /** A tool activity of the SYSTEM participant is run by the auto agent after the commit. */
    @Test
    public void toolActivityRunsItsTool() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTTool", "Requester");
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        // A Python script that sets the system property PDTTool to ran, which the test reads back
        // to see that the tool executed.
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("PDTScript");
        tScript.setName("PDTScript");
        tScript.setLanguage(ScriptingApplication.PYTHON);
        tScript.setScript("from java.lang import System\nSystem.setProperty('PDTTool', 'ran')\n");
        tProcess.addApplicationDefinition(tScript);
        // A SYSTEM participant named Agent becomes ACT1's performer, and ACT1's type is replaced
        // by the tool.
        tProcess.addParticipantDefinition(participant("Agent", ParticipantType.SYSTEM));
        Tool tTool = new Tool();
        tTool.setId("PDTTool1");
        tTool.setApplicationDefinitionId("PDTScript");
        tTool.setType(ToolType.APPLICATION);
        ActivityDefinition tFirst = tProcess.findActivityDefinition("ACT1");
        tFirst.setActivityType(activity("ACT1", null, tTool).getActivityType());
        tFirst.setPerformerIds("Agent");
        String tOID = release(tPackage);

        // Clearing the property first keeps a value left by an earlier run from passing the check.
        System.clearProperty("PDTTool");
        ProcessInstance tInstance = dispatcher.invokeProcess(tOID, alice.getOID(), unitOID, null, "tool", null);
        // The agent runs after the commit, not within the call, so the test polls until ACT2 has a
        // work item.
        waitFor(tInstance.getOID(), "ACT2");
        assertEquals("ran", System.getProperty("PDTTool"));
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tInstance.getOID(), "ACT2"));
    }

    /** A sub-flow activity starts its child process, which the parent waits for. */
    @Test
    public void subFlowStartsItsChild() throws Exception {
        // ACT1 itself calls the child, so starting the parent starts the child at once.
        String tOID = release(withSubProcess("PDTSub", "ACT1"));

        ProcessInstance tInstance = dispatcher.invokeProcess(tOID, alice.getOID(), unitOID, null, "sub", null);
        // The child is found through its context's aboveProcessInstanceOID; single requires
        // exactly one child.
        String tChildOID = single("select p.OID from ProcessInstance p, ProcessContext c where p.contextOID = c.OID"
            + " and c.aboveProcessInstanceOID = ?", tInstance.getOID());
        assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tChildOID));
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tChildOID, "ACT1"));
        assertTrue("parent waits", assignees(tInstance.getOID(), "ACT2").isEmpty());

        // Bypassing the child's only activity completes the child, which lets the parent go on to
        // ACT2.
        dispatcher.bypassActivity(activityOID(tChildOID, "ACT1"));
        assertEquals(ProcessInstanceStateType.COMPLETED_STATE, state(tChildOID));
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tInstance.getOID(), "ACT2"));
    }

    /** A sub-flow activity inside a block starts its child process as well. */
    @Test
    public void subFlowInABlockStartsItsChild() throws Exception {
        ProcessPackage tPackage = withSubProcess("PDTBlockSub", "ACT1");
        ProcessDefinition tParent = tPackage.findProcessDefinition("PDTBlockSub");
        ActivityDefinition tCall = new ActivityDefinition();
        tCall.setId("CALL");
        tCall.setName("CALL");
        // CALL has to read ACT1's sub-flow type before ACT1 is turned into the block; in the other
        // order CALL would get the block itself.
        tCall.setActivityType(tParent.findActivityDefinition("ACT1").getActivityType());
        ActivitySetDefinition tSet = new ActivitySetDefinition();
        tSet.setId("SET1");
        tSet.addActivityDefinition(tCall);
        tParent.addActivitySetDefinition(tSet);
        BlockActivity tBlock = new BlockActivity();
        tBlock.setActivitySetDefinitionId("SET1");
        // ACT1 becomes a block running SET1, whose only activity CALL holds the sub-flow.
        tParent.findActivityDefinition("ACT1").setActivityType(tBlock);

        ProcessInstance tInstance = dispatcher.invokeProcess(release(tPackage), alice.getOID(), unitOID, null, "block", null);
        // The child is still found by the parent's process OID, though the call sits inside the
        // block.
        String tChildOID = single("select p.OID from ProcessInstance p, ProcessContext c where p.contextOID = c.OID"
            + " and c.aboveProcessInstanceOID = ?", tInstance.getOID());
        assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tChildOID));
        assertEquals(Collections.singletonList(alice.getOID()), assignees(tChildOID, "ACT1"));
    }

    /** A process invoked through the queue starts once the invoking transaction committed, not before. */
    @Test
    public void queuedProcessStartsAfterCommit() throws Exception {
        String tPackage = release(twoSteps("PDTQueue", "Requester"));
        QueueHandler tQueue = ((QueueHandlerHome) EJBHomeFactory.getInstance().lookUpHome(QueueHandlerHome.class,
            "QueueHandler")).create();
        tQueue.invokeProcess(tPackage, alice.getOID(), alice.getOID(), null, null);
        // The instance row can be found right after the call by alice as relational man, but its
        // ACT1 only shows up once the queue runs it, hence waitFor.
        String tStarted = single("select OID from ProcessInstance where relationalManOID = ? and processDefinitionId = ?",
            alice.getOID(), "PDTQueue");
        waitFor(tStarted, "ACT1");
        assertEquals(ProcessInstanceStateType.RUNNING_STATE, state(tStarted));

        try {
            // A relational man OID matching no seeded user makes the call throw; any exception
            // type is accepted.
            tQueue.invokeProcess(tPackage, alice.getOID(), "000000000000000000PDTNoSuchUser", null, null);
            fail("unknown relational man");
        } catch (Exception e) {
            // the invoking transaction rolled back, with the start message it sent
        }
        // Gives the queue 1.5 s in which any start message would have been handled.
        Thread.sleep(1500);
        // single demands exactly one PDTQueue instance still in the not-started state, and that
        // instance must have no ACT1 instance.
        String tStuck = single("select OID from ProcessInstance where processDefinitionId = ? and currentState = ?",
            "PDTQueue", Integer.valueOf(ProcessInstanceStateType.NOT_STARTED_STATE_TYPE));
        assertTrue("never started", activityOIDs(tStuck, "ACT1").isEmpty());
    }

    // ------------------------------------------------------------------ branches

    /** A participant that resolves to nobody stops the dispatch to it. */
    @Test
    public void noParticipantFoundIsRefused() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTNobody", "Nobody");
        ((ProcessDefinition) tPackage.getProcessDefinitions().iterator().next()).addParticipantDefinition(
            human("Nobody", "E-PDT-nobody"));
        String tOID = release(tPackage);
        ProcessInstance tInstance = dispatcher.invokeProcess(tOID, alice.getOID(), unitOID, null, "nobody", null);
        try {
            // Bypassing ACT1 dispatches to ACT2, whose participant resolves to nobody; the
            // exception carries ACT2 as its activity id.
            dispatcher.bypassActivity(activityOID(tInstance.getOID(), "ACT1"));
            fail("ACT2 has no participant");
        } catch (CannotParserParticipantException e) {
            assertEquals("ACT2", e.getActivityId());
        }
        // No ACT2 instance left behind shows the whole dispatch was rolled back.
        assertTrue("rolled back", activityOIDs(tInstance.getOID(), "ACT2").isEmpty());
    }

    /** A package not released cannot be invoked, by OID nor by id. */
    @Test
    public void packageNotReleasedIsRefused() throws Exception {
        ProcessPackage tPackage = twoSteps("PDTDraft", "Requester");
        ProcessPackageFixture.createForm("PDTDraft");
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        // The package is created as in release, but never released.
        tPackages.create(tPackage, null);
        String tOID = single("select OID from ProcessPackage where id = ?", "PDTDraft");
        // Tries the package's OID and then its id; either error text is accepted, with the cause
        // chain searched.
        for (String tKey : new String[] {tOID, "PDTDraft"}) {
            try {
                dispatcher.invokeProcess(tKey, alice.getOID(), unitOID, null, "draft", null);
                fail("not released: " + tKey);
            } catch (Exception e) {
                assertTrue(String.valueOf(causes(e)), causes(e).contains("UNDER_REVISION")
                    || causes(e).contains("No released process package"));
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Alice submits her accepted work item. */
    private static Object submit(String pWorkItem) throws Exception {
        WorkItemForPerformDTO tSubmit = new WorkItemForPerformDTO();
        tSubmit.setOID(pWorkItem);
        tSubmit.setPerformerOID(alice.getOID());
        // Submits with no extra data; returning null lets the helper serve as the body of a
        // Callable.
        handler.forwardDispatchActivity(tSubmit, null);
        return null;
    }

    /** Invokes with the amount, bypasses ACT1 and tells which activity the process went on to. */
    private String routeWith(String pPackageOID, String pAmount) throws Exception {
        String tInstance = invokeWithAmount(pPackageOID, pAmount);
        dispatcher.bypassActivity(activityOID(tInstance, "ACT1"));
        // single fails when the process went on to no activity or to more than one, so exactly one
        // branch must have been taken.
        return single("select definitionId from ParticipantActivityInstance where containerOID = ? and definitionId <> ?",
            tInstance, "ACT1");
    }

    private String invokeWithAmount(String pPackageOID, String pAmount) throws Exception {
        // Relevant data go in as a raw map from id to string value, e.g. amount to "150".
        Map tData = new HashMap();
        tData.put("amount", pAmount);
        // Starts through invokeProcessForCHT with this data and keeps only the instance OID.
        return dispatcher.invokeProcessForCHT(pPackageOID, alice.getOID(), unitOID, tData, null).getOID();
    }

    /** The integer relevant data "amount" (0 at first). */
    private static RelevantDataDefinition amount() {
        RelevantDataDefinition tAmount = new RelevantDataDefinition();
        tAmount.setId("amount");
        tAmount.setName("amount");
        tAmount.setIsArray(BooleanType.FALSE);
        BasicType tInteger = new BasicType();
        tInteger.setType(BasicTypeType.INTEGER);
        tAmount.setDataType(tInteger);
        tAmount.setInitialValue("0");
        return tAmount;
    }

    /** The fixture's package whose given activity calls its sub-process &lt;id&gt;Child (ACT1 by the requester). */
    private static ProcessPackage withSubProcess(String pId, String pCallingActivity) throws Exception {
        // The child process <id>Child has the requester participant and one activity ACT1 whose
        // type is No.
        ProcessPackage tPackage = twoSteps(pId, "Requester");
        ProcessDefinition tParent = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        ProcessDefinition tChild = process(pId + "Child");
        tChild.addParticipantDefinition(participant("Requester", ParticipantType.PROCESS_REQUESTER));
        tChild.addActivityDefinition(activity("ACT1", "Requester", new No()));
        tPackage.addProcessDefinition(tChild);
        SubFlow tSubFlow = new SubFlow();
        tSubFlow.setSubFlowDefinitionId(pId + "Child");
        tSubFlow.setExecutionType(ExecutionType.SYNCHR);
        // Only the type of a throwaway activity is copied, so the calling activity keeps its id,
        // performer and transitions.
        tParent.findActivityDefinition(pCallingActivity).setActivityType(activity(pCallingActivity, null, tSubFlow)
            .getActivityType());
        return tPackage;
    }

    /** The fixture's package (ACT1 by the requester, then ACT2 by the given participant). */
    private static ProcessPackage twoSteps(String pId, String pSecondPerformer) throws Exception {
        // newPackage supplies the process with ACT1, ACT2 and TRA1; only ACT2's performer changes
        // here.
        ProcessPackage tPackage = ProcessPackageFixture.newPackage(pId, null, null);
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        tProcess.findActivityDefinition("ACT2").setPerformerIds(pSecondPerformer);
        return tPackage;
    }

    /**
     * Creates the form named after the package, then the package, reads the OID back by id and
     * releases it; single needs that id to be unique in the shared database, which each test's own
     * PDT id keeps.
     */
    private static String release(ProcessPackage pPackage) throws Exception {
        ProcessPackageFixture.createForm(pPackage.getId());
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        tPackages.create(pPackage, null);
        String tOID = single("select OID from ProcessPackage where id = ?", pPackage.getId());
        tPackages.release(tOID, null);
        return tOID;
    }

    private static ProcessDefinition process(String pId) {
        ProcessDefinition tProcess = new ProcessDefinition();
        tProcess.setId(pId);
        tProcess.setName(pId);
        ProcessDefinitionHeader tHeader = new ProcessDefinitionHeader();
        tHeader.setCreatedTime(new Timestamp(System.currentTimeMillis()));
        // The header's validity starts an hour before now, and its publication status is
        // UNDER_REVISION.
        tHeader.setValidFrom(new Timestamp(System.currentTimeMillis() - 3600000L));
        tProcess.setHeader(tHeader);
        RedefinableHeader tRedefinable = new RedefinableHeader();
        tRedefinable.setAuthorName("PDT");
        tRedefinable.setPublicationStatus(PublicationStatusType.UNDER_REVISION);
        tProcess.setRedefinableHeader(tRedefinable);
        return tProcess;
    }

    /**
     * pType must be an IImplementationType, or the cast throws ClassCastException; a null
     * performer leaves the performer unset, as the sub-flow and tool activities need.
     */
    private static ActivityDefinition activity(String pId, String pPerformer, Object pType) {
        ActivityDefinition tActivity = new ActivityDefinition();
        tActivity.setId(pId);
        tActivity.setName(pId);
        Implementation tImplementation = new Implementation();
        tImplementation.addImplementationType((com.welrivel.nana.domain.workflow_definition.IImplementationType) pType);
        tActivity.setActivityType(tImplementation);
        if (pPerformer != null) {
            tActivity.setPerformerIds(pPerformer);
        }
        return tActivity;
    }

    /**
     * pCondition is stored as given; decisionBlockRoutesToApprovers passes null for its
     * DECIDE-to-ACT2 transition.
     */
    private static TransitionDefinition transition(String pId, String pFrom, String pTo, ConditionDefinition pCondition) {
        TransitionDefinition tTransition = new TransitionDefinition();
        tTransition.setId(pId);
        tTransition.setFromActivityDefinitionId(pFrom);
        tTransition.setToActivityDefinitionId(pTo);
        tTransition.setCondition(pCondition);
        return tTransition;
    }

    /**
     * A generic condition whose content is an expression over relevant data ids, such as amount >
     * 100.
     */
    private static ConditionDefinition condition(String pContent) {
        ConditionDefinition tCondition = new ConditionDefinition();
        tCondition.setType(ConditionType.GENERIC_CONDITION);
        tCondition.setContent(pContent);
        return tCondition;
    }

    private static ParticipantDefinition participant(String pId, ParticipantType pType) {
        ParticipantDefinition tParticipant = new ParticipantDefinition();
        tParticipant.setId(pId);
        tParticipant.setName(pId);
        tParticipant.setType(pType);
        return tParticipant;
    }

    /**
     * A USER participant in company PDT-CO identified by its employee id.
     */
    private static ParticipantDefinition human(String pId, String pEmployeeId) {
        ParticipantDefinition tParticipant = participant(pId, ParticipantType.USER);
        tParticipant.setOrganizationId("PDT-CO");
        tParticipant.setEmployeeId(pEmployeeId);
        return tParticipant;
    }

    /** Waits (up to 20 s) until the process has an instance of the activity with a work item. */
    private static void waitFor(String pProcessOID, String pActivityId) throws Exception {
        // At most 100 tries of 200 ms each, 20 s in all; the loop ends as soon as an assignment
        // shows up.
        for (int i = 0; i < 100 && assignees(pProcessOID, pActivityId).isEmpty(); i++) {
            Thread.sleep(200);
        }
        // Checks again after the loop, so a timeout fails with the activity id in its message.
        assertTrue("no work item of " + pActivityId, !assignees(pProcessOID, pActivityId).isEmpty());
    }

    /**
     * pProcessOID is the activity's container, a process or a block activity instance; the result
     * holds every assignee of every work item of the matching activities, and is empty while the
     * activity has no instance.
     */
    private static List assignees(String pProcessOID, String pActivityId) throws Exception {
        return column("select wa.assigneeOID from WorkAssignment wa, WorkItem wi, ParticipantActivityInstance a"
            + " where wa.workItemOID = wi.OID and wi.containerOID = a.OID and a.containerOID = ? and a.definitionId = ?",
            pProcessOID, pActivityId);
    }

    private static List activityOIDs(String pProcessOID, String pActivityId) throws Exception {
        // Unlike activityOID, an empty result is allowed here, which the tests use to show an
        // activity was never created.
        return column("select OID from ParticipantActivityInstance where containerOID = ? and definitionId = ?",
            pProcessOID, pActivityId);
    }

    private static String activityOID(String pProcessOID, String pActivityId) throws Exception {
        // single makes this fail unless exactly one instance of the activity exists in that
        // container.
        return single("select OID from ParticipantActivityInstance where containerOID = ? and definitionId = ?",
            pProcessOID, pActivityId);
    }

    private static ProcessInstanceStateType state(String pProcessOID) throws Exception {
        // Parses the state column's text and maps the number through valueOf.
        return ProcessInstanceStateType.valueOf(Integer.parseInt(single(
            "select currentState from ProcessInstance where OID = ?", pProcessOID)));
    }

    private static String single(String pSql, Object... pArgs) throws Exception {
        // Fails with the SQL as its message unless exactly one row comes back.
        List tRows = column(pSql, pArgs);
        assertEquals(pSql, 1, tRows.size());
        return (String) tRows.get(0);
    }

    private static List column(String pSql, Object... pArgs) throws Exception {
        // The container's data source is looked up on each call, and try-with-resources closes the
        // connection, statement and result set, so no connection is kept between queries.
        DataSource tDataSource = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        try (Connection tConnection = tDataSource.getConnection();
            PreparedStatement tStatement = tConnection.prepareStatement(pSql)) {
            for (int i = 0; i < pArgs.length; i++) {
                // JDBC parameters are numbered from 1, so pArgs[0] binds the first ?.
                tStatement.setObject(i + 1, pArgs[i]);
            }
            List tRtn = new ArrayList();
            try (ResultSet tRows = tStatement.executeQuery()) {
                while (tRows.next()) {
                    // Only the first column is read, as a string, so numbers come back as text,
                    // e.g. a state of 1 as "1".
                    tRtn.add(tRows.getString(1));
                }
            }
            return tRtn;
        }
    }

    private static void update(String pSql, Object... pArgs) throws Exception {
        SqlSeed.update(pSql, pArgs);
    }

    private static String causes(Throwable pError) {
        StringBuilder tRtn = new StringBuilder();
        // Joins each throwable of the cause chain with " / ", e.g. a wrapper over a rule error
        // gives "Wrapper / RuleError / "; the loop stops at a null cause or at one that returns
        // itself.
        for (Throwable t = pError; t != null; t = t.getCause() == t ? null : t.getCause()) {
            tRtn.append(t).append(" / ");
        }
        return tRtn.toString();
    }
}
