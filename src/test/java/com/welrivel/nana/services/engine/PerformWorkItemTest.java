/*
 * Runs PerformWorkItemHandler through its remote home on the running server and checks each
 * operation by querying the tables directly through the NaNaDS data source. seed starts the
 * server, creates the handler and ProcessDispatcher beans, a company with one unit and three
 * users, and releases the shared two-step package that invoke starts processes from. A test
 * typically starts a process with invoke or atSecond, finds work items with workItem, calls the
 * handler, and compares rows through single, row and column. expect checks that a call fails with
 * a given text somewhere in its chain of causes. Each test starts processes of its own, and tests
 * that need a changed definition release a separate package.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.BatchReassignElement;
import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ToolType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ReexecuteActivityType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.ReexecuteLoopException;
import com.welrivel.nana.services.exception.WorkItemAlreadyClosedException;
import com.welrivel.nana.services.exception.WorkItemAlreadyRunningException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The work item handler through the container, on the fixture's package (ACT1 by the requester
 * alice, then ACT2 by bob): accepting and submitting, steps with tools, reassigning, notices,
 * terminating, sending back, suspending, invoking again, ad-hoc activities and labels, with the
 * rules they rest on.
 */
public class PerformWorkItemTest {

    /**
     * These are set once in seed and shared by the tests and helpers.
     */
    private static PerformWorkItemHandler handler;
    private static ProcessDispatcher dispatcher;
    /**
     * The unit every process here is invoked from.
     */
    private static String unitOID;
    private static User alice;
    private static User bob;
    private static User carol;
    /**
     * The released shared package that invoke starts processes from.
     */
    private static String packageOID;

    @BeforeClass
    public static void seed() throws Exception {
        NaNaServer.start();
        handler = ((PerformWorkItemHandlerHome) EJBHomeFactory.getInstance().lookUpHome(PerformWorkItemHandlerHome.class,
            "PerformWorkItemHandler")).create();
        dispatcher = ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(ProcessDispatcherHome.class,
            "ProcessDispatcher")).create();
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        Organization tCompany = new Organization();
        tCompany.setId("PWI-CO");
        tCompany.setName("PWI company");
        tOrg.create(tCompany);
        OrganizationUnit tUnit = new OrganizationUnit();
        tUnit.setId("PWI-U");
        tUnit.setName("PWI unit");
        tUnit.setType(OrganizationUnitType.DEPARTMENT);
        tUnit.setOrganizationOID(tCompany.getOID());
        tOrg.create(tUnit);
        unitOID = tUnit.getOID();
        alice = user(tOrg, "PWI-alice");
        bob = user(tOrg, "PWI-bob");
        carol = user(tOrg, "PWI-carol");
        // twoSteps gives ACT2 to bob and adds the adding and reassigning rights before the package
        // is released.
        packageOID = release(twoSteps("PWIFlow"));
    }

    // ------------------------------------------------------------------ jobs

    /** Accept and submit: the process moves to ACT2, and the last submit completes it. */
    @Test
    public void acceptAndSubmitCompletesTheProcess() throws Exception {
        String tProcess = invoke();
        String tFirst = workItem(tProcess, "ACT1");
        // The third argument is stored as signedComment, which the row check below reads as
        // "seen".
        handler.acceptWorkItem(tFirst, alice.getOID(), "seen");
        handler.forwardDispatchActivity(dto(tFirst, alice, "agreed"), null);
        // The submit leaves the work item in state 3 with alice as performer and the DTO's
        // comment, and the accept remark stays as it was.
        assertEquals(Arrays.asList("3", alice.getOID(), "agreed", "seen"), row(
            "select currentState, performerOID, executiveComment, signedComment from WorkItem where OID = ?", tFirst));
        String tSecond = workItem(tProcess, "ACT2");
        // ACT2 gets exactly one assignment, held by bob, the package's performer for it.
        assertEquals(bob.getOID(), single("select assigneeOID from WorkAssignment where workItemOID = ?", tSecond));
        // bob accepts by user id here rather than by OID, and submits through the overload that
        // takes the performer OID as its own argument.
        handler.acceptWorkItem(tSecond, bob.getId());
        handler.forwardDispatchActivity(dto(tSecond, bob, null), bob.getOID(), null);
        // Submitting the last activity puts the process itself in state 3.
        assertEquals("3", single("select currentState from ProcessInstance where OID = ?", tProcess));
    }

    /** Only an assignee may accept, once; submitting needs a running work item of one's own. */
    @Test
    public void acceptingAndSubmittingAreGuarded() throws Exception {
        String tItem = workItem(invoke(), "ACT1");
        // bob holds no assignment on ACT1, so his accept is refused.
        expect("is no assignee", () -> handler.acceptWorkItem(tItem, bob.getOID()));
        // Submitting before anyone accepted throws WorkItemNotRunningException.
        expect(WorkItemNotRunningException.class, () -> handler.forwardDispatchActivity(dto(tItem, alice, null), null));
        handler.acceptWorkItem(tItem, alice.getOID());
        // A second accept by the same user throws WorkItemAlreadyRunningException.
        expect(WorkItemAlreadyRunningException.class, () -> handler.acceptWorkItem(tItem, alice.getOID()));
        // Once alice performs the item, a submit naming bob as performer is refused.
        expect("does not perform", () -> handler.forwardDispatchActivity(dto(tItem, bob, null), null));
    }

    /** A step whose tool is a Jython script runs it and stores what it returns. */
    @Test
    public void completingAStepRunsItsTool() throws Exception {
        ProcessPackage tPackage = twoSteps("PWIStep");
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        RelevantDataDefinition tNote = new RelevantDataDefinition();
        tNote.setId("note");
        tNote.setName("note");
        tNote.setIsArray(BooleanType.FALSE);
        tNote.setDataType(text());
        tProcess.addRelevantDataDefinition(tNote);
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("PWIScript");
        tScript.setName("PWIScript");
        tScript.setLanguage(ScriptingApplication.PYTHON);
        // The script replaces parameter 0 with 'checked ' followed by its old value, so "by alice"
        // becomes "checked by alice".
        tScript.setScript("parameters.set(0, 'checked ' + str(parameters.get(0)))\n");
        FormalParameter tFormal = new FormalParameter();
        tFormal.setId("note");
        tFormal.setIndex(1);
        // IN_OUT lets the value the script writes flow back into the note relevant data.
        tFormal.setMode(ParameterMode.IN_OUT);
        tFormal.setDataType(text());
        tScript.addFormalParameter(tFormal);
        tProcess.addApplicationDefinition(tScript);
        Tool tTool = new Tool();
        tTool.setId("PWITool");
        tTool.setApplicationDefinitionId("PWIScript");
        tTool.setType(ToolType.APPLICATION);
        ActualParameter tActual = new ActualParameter();
        // The actual parameter binds the tool's only formal parameter to the note data of the
        // process.
        tActual.setRelevantDataDefinitionId("note");
        tTool.addActualParameter(tActual);
        Implementation tImplementation = new Implementation();
        tImplementation.addImplementationType(tTool);
        // ACT1's implementation is replaced by one that holds only this tool.
        tProcess.findActivityDefinition("ACT1").setActivityType(tImplementation);
        String tInstance = dispatcher.invokeProcess(release(tPackage), alice.getOID(), unitOID, null, "step", null).getOID();
        String tItem = workItem(tInstance, "ACT1");
        WorkStepForPerformDTO tStep = new WorkStepForPerformDTO();
        // The work item's only step is found through its containerOID.
        tStep.setOID(single("select OID from WorkStep where containerOID = ?", tItem));
        // Completing a step of a work item that nobody has accepted throws CannotUpdateException.
        expect(com.welrivel.nana.services.exception.CannotUpdateException.class, () -> handler.completeWorkStep(tStep));
        handler.acceptWorkItem(tItem, alice.getOID());
        // The map sets note to "by alice" before the tool runs.
        handler.completeWorkStep(tStep, Collections.singletonMap("note", "by alice"));
        // The completed step is left in state 1.
        assertEquals("1", single("select currentState from WorkStep where OID = ?", tStep.getOID()));
        // The stored value is reached through the process's context, its local relevant data named
        // note, and the string value it points at.
        assertEquals("checked by alice", single("select s.stringValue from LocalRelevantData l, StringWorkflowRuntimeValue s,"
            + " ProcessInstance p where p.OID = ? and l.containerOID = p.contextOID and l.valueOID = s.OID and l.id = 'note'",
            tInstance));
    }

    /** bob hands his work to carol and gets it back, then gives it away with ownership. */
    @Test
    public void assigneeReassignsAndGetsBack() throws Exception {
        String tItem = atSecond();
        // ACT2's reassigning rights, set in packagesFor, let bob pass his work to carol.
        handler.directReassignWorkItem(tItem, bob.getOID(), carol.getOID(), "on leave");
        assertEquals(carol.getOID(), single("select assigneeOID from WorkAssignment where workItemOID = ?", tItem));
        // The audit row records the old and new assignee, reassignment type 0, and the comment.
        assertEquals(Arrays.asList(bob.getOID(), carol.getOID(), "0", "on leave"), row("select oldAssigneeOID,"
            + " newAssigneeOID, reassignmentType, comments from ReassignWorkItemAuditData where sourceOID = ?", tItem));
        // bob gets back the item he reassigned, and the assignment returns to him.
        handler.directRegetWorkItem(tItem, bob.getOID(), "back");
        assertEquals(bob.getOID(), single("select assigneeOID from WorkAssignment where workItemOID = ?", tItem));
        // carol reassigned nothing herself, so she has nothing to get back.
        expect("nothing to get back", () -> handler.directRegetWorkItem(tItem, carol.getOID(), null));
        // Changing the owner moves the work item's ownerOID to carol.
        handler.directChangeWorkItemOwner(tItem, bob.getOID(), carol.getOID(), "yours");
        assertEquals(carol.getOID(), single("select ownerOID from WorkItem where OID = ?", tItem));
    }

    /** ACT1 lets its work go to substitutes only, and carol is none of alice's. */
    @Test
    public void reassigningOutsideTheActivityRulesIsRefused() throws Exception {
        String tItem = workItem(invoke(), "ACT1");
        // packagesFor changes only ACT2's reassigning rights, so ACT1 keeps rights that do not
        // allow this move.
        expect("does not let", () -> handler.directReassignWorkItem(tItem, alice.getOID(), carol.getOID(), null));
        // bob is not assigned to ACT1, so his attempt fails on the assignee check.
        expect("is no assignee", () -> handler.directReassignWorkItem(tItem, bob.getOID(), carol.getOID(), null));
    }

    /** Management reassigns one work item, a batch (reporting the failures), and checks the responsible. */
    @Test
    public void managementReassigns() throws Exception {
        String tItem = atSecond();
        // Management reassignment is audited with type 3, where the direct reassignment above
        // recorded 0.
        handler.managementReassignWorkItem(tItem, bob.getOID(), carol.getOID(), "by admin");
        assertEquals(Arrays.asList(carol.getOID(), "3"), row("select wa.assigneeOID, r.reassignmentType from WorkAssignment"
            + " wa, ReassignWorkItemAuditData r where wa.workItemOID = ? and r.sourceOID = wa.workItemOID", tItem));
        String tOther = atSecond();
        // Both batch elements name carol as the original performer. tItem now belongs to carol and
        // moves to alice, while tOther still belongs to bob, so only tOther fails and comes back
        // in the map.
        Map tFailures = handler.managementReassignWorkItems(alice.getOID(), Arrays.asList(batch(tItem, carol),
            batch(tOther, carol)));
        assertEquals(Collections.singleton(tOther), tFailures.keySet());
        // The successful element now has alice as its assignee.
        assertEquals(alice.getOID(), single("select assigneeOID from WorkAssignment where workItemOID = ?", tItem));
        // The local view's variant is given carol as the responsible user, and because she manages
        // no unit the call is refused.
        expect("manages no unit", () -> ServiceLocator.getInstance().getPerformWorkItemHandlerLocal()
            .managementReassignWorkItemForNewTransaction(tOther, bob.getOID(), carol.getOID(), null, carol.getOID(), false,
                null));
    }

    /** A notice goes out unread; sent again after reading, it is unread again. Private notices need the authority. */
    @Test
    public void noticesAndTheirReadState() throws Exception {
        String tItem = workItem(invoke(), "ACT1");
        // Forwarding by user id adds a notice assignment for carol, which the row below expects as
        // isNotice 1, viewTimes 0, noticeType 2.
        handler.forwardWorkItem(tItem, Arrays.asList(carol.getId()), NoticeType.PUBLIC_FORWARDING, "fyi");
        String tSql = "select isNotice, viewTimes, noticeType from WorkAssignment where workItemOID = ? and assigneeOID = ?";
        assertEquals(Arrays.asList("1", "0", "2"), row(tSql, tItem, carol.getOID()));
        // viewTimes is forced to 2 to stand for read, so that the next forward has something to
        // reset.
        update("update WorkAssignment set viewTimes = 2 where workItemOID = ? and assigneeOID = ?", tItem, carol.getOID());
        // The second forward names carol by OID and has no comment; row still expects one
        // assignment, now back at viewTimes 0.
        handler.forwardWorkItem(tItem, Arrays.asList(carol.getOID()), NoticeType.PUBLIC_FORWARDING);
        assertEquals(Arrays.asList("1", "0", "2"), row(tSql, tItem, carol.getOID()));
        // Private forwarding needs an authority that ACT1 does not grant here.
        expect("allows no notice", () -> handler.forwardWorkItem(tItem, Arrays.asList(bob.getOID()),
            NoticeType.PRIVATE_FORWARDING));
    }

    /** Terminating closes the process; it then takes no more work. */
    @Test
    public void terminatedProcessTakesNoMoreWork() throws Exception {
        String tProcess = invoke();
        String tItem = workItem(tProcess, "ACT1");
        // Terminating through the work item sets both the process and the work item to state 5 and
        // stores the comment.
        handler.terminateProcess(dto(tItem, alice, "withdrawn"));
        assertEquals(Arrays.asList("5", "5", "withdrawn"), row("select p.currentState, wi.currentState, wi.executiveComment"
            + " from ProcessInstance p, WorkItem wi where p.OID = ? and wi.OID = ?", tProcess, tItem));
        // The closed work item refuses accept with WorkItemAlreadyClosedException.
        expect(WorkItemAlreadyClosedException.class, () -> handler.acceptWorkItem(tItem, alice.getOID()));
        // Relevant data of a closed process can no longer be assigned.
        expect("is closed", () -> handler.assignRelevantData(tProcess, "Form", null));
        String tOther = invoke();
        String tSerial = single("select serialNumber from ProcessInstance where OID = ?", tOther);
        // Terminating the already terminated process again fails, and the failure is returned
        // keyed by the work item OID.
        Map tFailures = handler.terminateProcesses(Arrays.asList(dto(tItem, alice, null)));
        assertEquals(Collections.singleton(tItem), tFailures.keySet());
        // Termination by serial number checks the user: bob is refused, while alice, who started
        // the process, succeeds.
        expect("may not terminate", () -> handler.terminatedProcessForSerialNo(tSerial, "no", bob.getOID()));
        handler.terminatedProcessForSerialNo(tSerial, "no", alice.getOID());
        assertEquals("5", single("select currentState from ProcessInstance where OID = ?", tOther));
    }

    /** The requester's notice of a termination says who ended the process and the remark. */
    @Test
    public void terminationNoticeSaysWhoAndWhy() throws Exception {
        String tProcess = invoke();
        // alice ends the process by its serial number with a remark.
        handler.terminatedProcessForSerialNo(single("select serialNumber from ProcessInstance where OID = ?", tProcess),
            "out of budget", alice.getOID());
        // The notification of type 3 holds the user id, a colon and the remark.
        assertEquals("PWI-alice: out of budget", single("select message from ProcessNotification"
            + " where processInstanceOID = ? and processNotificationType = 3", tProcess));
    }

    /** bob sends the process back to ACT1; alice's answer comes straight back to bob. Back to itself is a loop. */
    @Test
    public void reexecuteComesBack() throws Exception {
        String tItem = atSecond();
        String tProcess = processOf(tItem);
        handler.acceptWorkItem(tItem, bob.getOID());
        WorkItemForPerformDTO tSelf = dto(tItem, bob, null);
        // Naming its own activity instance as the target is refused as a loop.
        tSelf.setReexecActivityInstOID(single("select containerOID from WorkItem where OID = ?", tItem));
        expect(ReexecuteLoopException.class, () -> handler.reexecuteActivity(tSelf, ReexecuteActivityType.COME_BACK_AS_BEFORE));
        // Without a target, ACT2's work item is left in state 6 and ACT1 gets a new open work
        // item.
        handler.reexecuteActivity(dto(tItem, bob, "fix it"), ReexecuteActivityType.COME_BACK_AS_BEFORE);
        assertEquals("6", single("select currentState from WorkItem where OID = ?", tItem));
        String tAgain = workItem(tProcess, "ACT1");
        // The new ACT1 instance stores ACT2's instance OID as the one to come back to.
        assertEquals(tSelf.getReexecActivityInstOID(), single("select a.comeBackActivityInstOID from"
            + " ParticipantActivityInstance a, WorkItem wi where wi.OID = ? and a.OID = wi.containerOID", tAgain));
        handler.acceptWorkItem(tAgain, alice.getOID());
        handler.forwardDispatchActivity(dto(tAgain, alice, "fixed"), null);
        // alice's submit creates exactly one open ACT2 work item, assigned to bob, who sent the
        // process back.
        assertEquals(Arrays.asList(bob.getOID()), column("select wa.assigneeOID from WorkAssignment wa, WorkItem wi,"
            + " ParticipantActivityInstance a where wa.workItemOID = wi.OID and wi.containerOID = a.OID and a.containerOID = ?"
            + " and a.definitionId = 'ACT2' and wi.currentState = 0", tProcess));
    }

    /** alice rolls back to ACT1 before bob took ACT2; not to an activity not passed, nor after bob took it. */
    @Test
    public void rollbackToAPassedActivity() throws Exception {
        String tItem = atSecond();
        String tProcess = processOf(tItem);
        String tFirst = single("select OID from ParticipantActivityInstance where containerOID = ? and definitionId = 'ACT1'",
            tProcess);
        String tSecond = single("select containerOID from WorkItem where OID = ?", tItem);
        // ACT2's instance is the current activity, not one already passed, so rolling back to it
        // fails.
        expect("was not passed", () -> handler.rollbackActivity(tSecond));
        // Rolling back to ACT1 before bob accepted leaves bob's work item in state 8 and ACT2's
        // instance in state 5.
        handler.rollbackActivity(tFirst);
        assertEquals(Arrays.asList("8", "5"), row("select wi.currentState, a.currentState from WorkItem wi,"
            + " ParticipantActivityInstance a where wi.OID = ? and a.OID = wi.containerOID", tItem));
        String tAgain = workItem(tProcess, "ACT1");
        handler.acceptWorkItem(tAgain, alice.getOID());
        handler.forwardDispatchActivity(dto(tAgain, alice, null), null);
        String tLater = workItem(tProcess, "ACT2");
        handler.acceptWorkItem(tLater, bob.getOID());
        String tSecondFirst = single("select containerOID from WorkItem where OID = ?", tAgain);
        // Once bob has accepted the later ACT2 item, rolling back to the second ACT1 instance is
        // refused.
        expect("being performed", () -> handler.rollbackActivity(tSecondFirst));
    }

    /** A suspended activity resumes; resuming one that is not suspended is refused. */
    @Test
    public void suspendAndResume() throws Exception {
        String tItem = atSecond();
        handler.acceptWorkItem(tItem, bob.getOID());
        String tActivity = single("select containerOID from WorkItem where OID = ?", tItem);
        // Only the OID is set; suspendActivity is reached through the local view and given this
        // bare reference.
        com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance tRef =
            new com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance();
        tRef.setOID(tActivity);
        ServiceLocator.getInstance().getPerformWorkItemHandlerLocal().suspendActivity(tRef);
        // Suspending moves both the activity and its accepted work item to state 2.
        assertEquals(Arrays.asList("2", "2"), row("select a.currentState, wi.currentState from ParticipantActivityInstance a,"
            + " WorkItem wi where a.OID = ? and wi.OID = ?", tActivity, tItem));
        handler.resumeActivity(tActivity);
        // Resuming puts the activity in state 6 and the work item in state 1.
        assertEquals(Arrays.asList("6", "1"), row("select a.currentState, wi.currentState from ParticipantActivityInstance a,"
            + " WorkItem wi where a.OID = ? and wi.OID = ?", tActivity, tItem));
        // A second resume finds the activity no longer suspended.
        expect("is not suspended", () -> handler.resumeActivity(tActivity));
    }

    /** An invocation the auto agent failed is redone once its cause is gone. */
    @Test
    public void redoAFailedInvocation() throws Exception {
        ProcessPackage tPackage = twoSteps("PWIRedo");
        ProcessDefinition tProcess = (ProcessDefinition) tPackage.getProcessDefinitions().iterator().next();
        ScriptingApplication tScript = new ScriptingApplication();
        tScript.setId("PWIRedoScript");
        tScript.setName("PWIRedoScript");
        tScript.setLanguage(ScriptingApplication.PYTHON);
        // The script raises an error until the system property PWIRedo is set, so the agent's
        // first run of ACT1 fails.
        tScript.setScript("from java.lang import System\nif System.getProperty('PWIRedo') is None:\n    raise Exception('not yet')\n");
        tProcess.addApplicationDefinition(tScript);
        ParticipantDefinition tAgent = new ParticipantDefinition();
        tAgent.setId("Agent");
        tAgent.setName("Agent");
        // A SYSTEM participant as ACT1's performer makes the auto agent, not a user, run ACT1.
        tAgent.setType(ParticipantType.SYSTEM);
        tProcess.addParticipantDefinition(tAgent);
        Tool tTool = new Tool();
        tTool.setId("PWIRedoTool");
        tTool.setApplicationDefinitionId("PWIRedoScript");
        tTool.setType(ToolType.APPLICATION);
        Implementation tImplementation = new Implementation();
        tImplementation.addImplementationType(tTool);
        ActivityDefinition tFirst = tProcess.findActivityDefinition("ACT1");
        tFirst.setActivityType(tImplementation);
        tFirst.setPerformerIds("Agent");
        // The property is cleared first, so the first invocation fails whatever earlier runs left
        // behind.
        System.clearProperty("PWIRedo");
        String tInstance = dispatcher.invokeProcess(release(tPackage), alice.getOID(), unitOID, null, "redo", null).getOID();
        // The sleep gives the agent time to run before the state is checked.
        Thread.sleep(1500);
        String tActivity = single("select OID from ParticipantActivityInstance where containerOID = ? and definitionId = 'ACT1'",
            tInstance);
        // No ACT2 work item exists, so ACT1 did not complete.
        assertTrue("the agent failed", workItems(tInstance, "ACT2").isEmpty());
        System.setProperty("PWIRedo", "go");
        // The second OID matches no activity and is the only key in the failure map; the real
        // activity is redone.
        Map tFailures = handler.batchRedoInvokeActivity(new String[] {tActivity, "0000000000000000000PWINoActivity"});
        assertEquals(Collections.singleton("0000000000000000000PWINoActivity"), tFailures.keySet());
        // With the property set, the redo succeeds and ACT2 gets exactly one work item.
        assertEquals(1, workItems(tInstance, "ACT2").size());
    }

    /** Ad-hoc activities: carol behind ACT1 (posterior), then bob and carol side by side in front of ACT2 (prior). */
    @Test
    public void adHocActivities() throws Exception {
        String tProcess = invoke();
        String tItem = workItem(tProcess, "ACT1");
        // The "process:activity" form adds carol behind ACT1, and she must submit before ACT2
        // starts.
        handler.addCustomActivity(tProcess + ":ACT1", carol.getId());
        handler.acceptWorkItem(tItem, alice.getOID());
        handler.forwardDispatchActivity(dto(tItem, alice, null), null);
        // carol's work item is found through her assignment within this process.
        String tCustom = single("select wi.OID from WorkItem wi, ParticipantActivityInstance a, WorkAssignment wa where"
            + " wi.containerOID = a.OID and a.containerOID = ? and wa.workItemOID = wi.OID and wa.assigneeOID = ?",
            tProcess, carol.getOID());
        assertTrue("ACT2 waits", workItems(tProcess, "ACT2").isEmpty());
        handler.acceptWorkItem(tCustom, carol.getOID());
        handler.forwardDispatchActivity(dto(tCustom, carol, null), null);
        String tSecond = workItem(tProcess, "ACT2");
        // The nested list is one round of alice and carol in parallel before ACT2, and ACT2's item
        // waits in state 7 with the comment.
        handler.addCustomActivity(tProcess, Arrays.asList(Arrays.asList(alice.getOID(), carol.getOID())), null, "ask first");
        assertEquals(Arrays.asList("7", "ask first"), row("select currentState, executiveComment from WorkItem where OID = ?",
            tSecond));
        // There are two open items, one for each added performer.
        assertEquals(2, column("select wi.OID from WorkItem wi, ParticipantActivityInstance a where wi.containerOID = a.OID"
            + " and a.containerOID = ? and wi.currentState = 0", tProcess).size());
        for (String tAsked : column("select wi.OID from WorkItem wi, ParticipantActivityInstance a where"
            + " wi.containerOID = a.OID and a.containerOID = ? and wi.currentState = 0", tProcess)) {
            String tUser = single("select assigneeOID from WorkAssignment where workItemOID = ?", tAsked);
            handler.acceptWorkItem(tAsked, tUser);
            // The DTO carries no performer; this overload takes the user OID as its own argument.
            handler.forwardDispatchActivity(dto(tAsked, null, null), tUser, null);
        }
        // After both have answered, ACT2's open work item is bob's again.
        assertEquals(bob.getOID(), single("select wa.assigneeOID from WorkAssignment wa, WorkItem wi, ParticipantActivityInstance"
            + " a where wa.workItemOID = wi.OID and wi.containerOID = a.OID and a.containerOID = ? and a.definitionId = 'ACT2'"
            + " and wi.currentState = 0", tProcess));
    }

    /** alice adds carol, then bob and carol side by side, behind her ACT1; ACT2 comes after all of them. */
    @Test
    public void serialAndParallelActivitiesBehind() throws Exception {
        String tProcess = invoke();
        String tItem = workItem(tProcess, "ACT1");
        handler.acceptWorkItem(tItem, alice.getOID());
        // The list adds carol alone, then bob and carol side by side, which makes three added
        // activities, one for each performer.
        Map tAdded = handler.addCustomParallelAndSerialActivity(tProcess, tItem, alice.getOID(),
            Arrays.asList(carol.getId(), Arrays.asList(bob.getId(), carol.getId())));
        assertEquals(3, tAdded.size());
        // Submitting ACT1 opens the first round, carol alone.
        handler.forwardDispatchActivity(dto(tItem, alice, null), null);
        for (int tRound = 0; tRound < 2; tRound++) {
            List<String> tOpen = column("select wi.OID from WorkItem wi, ParticipantActivityInstance a where"
                + " wi.containerOID = a.OID and a.containerOID = ? and wi.currentState = 0", tProcess);
            // Round 0 has one open item and round 1 has two, hence tRound + 1.
            assertEquals(tRound + 1, tOpen.size());
            assertTrue("ACT2 waits", workItems(tProcess, "ACT2").isEmpty());
            List tSubmit = new ArrayList();
            for (String tAsked : tOpen) {
                tSubmit.add(dto(tAsked, null, null));
            }
            // A batch submit before the items are accepted fails for every item, and the failures
            // are returned keyed by work item OID.
            assertEquals("not accepted yet", new java.util.HashSet(tOpen), handler.forwardDispatchActivities(tSubmit).keySet());
            for (String tAsked : tOpen) {
                handler.acceptWorkItem(tAsked, single("select assigneeOID from WorkAssignment where workItemOID = ?", tAsked));
            }
            // After accepting, the same DTOs submit without any failure.
            assertTrue(handler.forwardDispatchActivities(tSubmit).isEmpty());
        }
        // ACT2 opens for bob only after both rounds have closed.
        assertEquals(bob.getOID(), single("select wa.assigneeOID from WorkAssignment wa, WorkItem wi, ParticipantActivityInstance"
            + " a where wa.workItemOID = wi.OID and wi.containerOID = a.OID and a.containerOID = ? and a.definitionId = 'ACT2'",
            tProcess));
    }

    /** Nothing is added behind an activity that must come back, nor where the definition forbids it. */
    @Test
    public void addingIsGuarded() throws Exception {
        String tItem = atSecond();
        String tProcess = processOf(tItem);
        handler.acceptWorkItem(tItem, bob.getOID());
        // COME_BACK_AS_NEW makes ACT1 an activity that must come back to ACT2, so nothing may be
        // added behind it.
        handler.reexecuteActivity(dto(tItem, bob, null), ReexecuteActivityType.COME_BACK_AS_NEW);
        expect(com.welrivel.nana.services.exception.CannotAddCustomActToMustComeBackActException.class,
            () -> handler.addCustomActivity(tProcess + ":ACT1", carol.getOID()));
        // This package is released without packagesFor, so ACT1 lacks the posterior adding right.
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("PWIFixed", null, bob.getId());
        String tFixed = dispatcher.invokeProcess(release(tPackage), alice.getOID(), unitOID, null, "fixed", null).getOID();
        expect("allows no posterior", () -> handler.addCustomActivity(tFixed + ":ACT1", carol.getOID()));
    }

    /** Labels go on and off an assignment; the same text is one label of its owner. */
    @Test
    public void labelsOnAssignments() throws Exception {
        String tItem = workItem(invoke(), "ACT1");
        String tAssignment = single("select OID from WorkAssignment where workItemOID = ?", tItem);
        // The label is added first by the assignment OID and then by the work item OID; row below
        // expects a single link.
        handler.addWorkAssignmentLable(tAssignment, "PWI urgent");
        handler.addWorkAssignmentLable(tItem, "PWI urgent");
        String tSql = "select l.labelName, l.ownerOID from WorkAssignment_Label wl, Label l where wl.LabelOID = l.OID"
            + " and wl.WorkAssignmentOID = ?";
        // The label's owner is alice, the assignee.
        assertEquals(Arrays.asList("PWI urgent", alice.getOID()), row(tSql, tAssignment));
        handler.removeWorkAssignmentLable(tAssignment, "PWI urgent");
        assertTrue(column(tSql, tAssignment).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static User user(OrganizationManagerLocal pOrg, String pId) throws Exception {
        // A bare user with no employee or function; the tests need only its OID and id.
        User tUser = new User();
        tUser.setId(pId);
        tUser.setName(pId);
        tUser.setLdapUid(pId + "-ldap");
        pOrg.create(tUser);
        return tUser;
    }

    /** The fixture's package with ACT2 by bob; ACT1 may take added activities and ACT2 be reassigned freely. */
    private static ProcessPackage twoSteps(String pId) throws Exception {
        ProcessPackage tPackage = ProcessPackageFixture.newPackage(pId, null, "PWI-bob");
        packagesFor(tPackage);
        return tPackage;
    }

    /**
     * Gives both activities the prior and posterior adding rights, combined as bit flags, and ACT2
     * the substitute and change-owner reassigning rights. ACT1's reassigning rights are left as
     * newPackage made them.
     */
    private static void packagesFor(ProcessPackage pPackage) throws Exception {
        ProcessDefinition tProcess = (ProcessDefinition) pPackage.getProcessDefinitions().iterator().next();
        for (String tId : new String[] {"ACT1", "ACT2"}) {
            ActivityDefinition tActivity = tProcess.findActivityDefinition(tId);
            tActivity.setAddingActivityAuthority(ActivityDefinition.ADD_PRIOR_ACTIVITY_AUTHORITY
                | ActivityDefinition.ADD_POSTERIOR_ACTIVITY_AUTHORITY);
        }
        tProcess.findActivityDefinition("ACT2").setReassignableAuthority(
            ActivityDefinition.MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY | ActivityDefinition.MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY);
    }

    private static String release(ProcessPackage pPackage) throws Exception {
        // The form for the package is created before the package itself.
        ProcessPackageFixture.createForm(pPackage.getId());
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        tPackages.create(pPackage, null);
        // The OID is read back by package id, so each package id used here must be unique.
        String tOID = single("select OID from ProcessPackage where id = ?", pPackage.getId());
        tPackages.release(tOID, null);
        return tOID;
    }

    private static BasicType text() {
        BasicType tType = new BasicType();
        tType.setType(BasicTypeType.STRING);
        return tType;
    }

    /**
     * Only the work item and its original performer are set; the new assignee is the first
     * argument of the batch call.
     */
    private static BatchReassignElement batch(String pWorkItem, User pFrom) {
        BatchReassignElement tElement = new BatchReassignElement();
        tElement.setWorkItemOID(pWorkItem);
        tElement.setOriginalPerformerOID(pFrom.getOID());
        return tElement;
    }

    /**
     * Starts a process of the shared package with alice as requester from the unit and returns its
     * OID.
     */
    private static String invoke() throws Exception {
        return dispatcher.invokeProcess(packageOID, alice.getOID(), unitOID, null, "PWI", null).getOID();
    }

    /** A new process whose ACT1 alice submitted: bob's open ACT2 work item. */
    private static String atSecond() throws Exception {
        String tProcess = invoke();
        String tFirst = workItem(tProcess, "ACT1");
        handler.acceptWorkItem(tFirst, alice.getOID());
        handler.forwardDispatchActivity(dto(tFirst, alice, null), null);
        return workItem(tProcess, "ACT2");
    }

    /**
     * A null user leaves the performer empty, for the overloads that take the user as a separate
     * argument.
     */
    private static WorkItemForPerformDTO dto(String pWorkItem, User pUser, String pComment) {
        WorkItemForPerformDTO tRtn = new WorkItemForPerformDTO();
        tRtn.setOID(pWorkItem);
        tRtn.setPerformerOID(pUser == null ? null : pUser.getOID());
        tRtn.setExecutiveComment(pComment);
        return tRtn;
    }

    /**
     * A work item's process is the container of its activity instance.
     */
    private static String processOf(String pWorkItem) throws Exception {
        return single("select a.containerOID from ParticipantActivityInstance a, WorkItem wi where wi.OID = ?"
            + " and a.OID = wi.containerOID", pWorkItem);
    }

    /** The open work item of the activity in the process. */
    private static String workItem(String pProcess, String pActivityId) throws Exception {
        // States 0 and 1 count as open, and single fails unless exactly one such item exists.
        return single("select wi.OID from WorkItem wi, ParticipantActivityInstance a where wi.containerOID = a.OID"
            + " and a.containerOID = ? and a.definitionId = ? and wi.currentState in (0, 1)", pProcess, pActivityId);
    }

    /**
     * Items in any state are counted, so an empty list means the activity never got a work item.
     */
    private static List<String> workItems(String pProcess, String pActivityId) throws Exception {
        return column("select wi.OID from WorkItem wi, ParticipantActivityInstance a where wi.containerOID = a.OID"
            + " and a.containerOID = ? and a.definitionId = ?", pProcess, pActivityId);
    }

    private interface Call {
        void run() throws Exception;
    }

    /** The call fails with a message (of it or a cause) containing the text. */
    private static void expect(String pText, Call pCall) {
        // fail throws an AssertionError, which the catch of Exception does not take, so a call
        // that succeeds fails the test.
        try {
            pCall.run();
            fail("expected a failure: " + pText);
        } catch (Exception e) {
            StringBuilder tAll = new StringBuilder();
            // The message chain is built from each throwable's toString, which includes its class
            // name, and the loop stops at a cause that is the throwable itself.
            for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
                tAll.append(t).append(" / ");
            }
            assertTrue(tAll.toString(), tAll.toString().contains(pText));
        }
    }

    /**
     * Matching by class name works because toString of a throwable begins with that name.
     */
    private static void expect(Class<? extends Exception> pType, Call pCall) {
        expect(pType.getName(), pCall);
    }

    /**
     * Asserts exactly one row, with the SQL as the failure message, and returns its first column.
     */
    private static String single(String pSql, Object... pArgs) throws Exception {
        List<String> tRows = column(pSql, pArgs);
        assertEquals(pSql, 1, tRows.size());
        return tRows.get(0);
    }

    /** The columns of the only row. */
    private static List<String> row(String pSql, Object... pArgs) throws Exception {
        // Like single, but returns every column of the one row.
        List<List<String>> tRows = query(pSql, pArgs);
        assertEquals(pSql, 1, tRows.size());
        return tRows.get(0);
    }

    private static List<String> column(String pSql, Object... pArgs) throws Exception {
        List<String> tRtn = new ArrayList<String>();
        for (List<String> tRow : query(pSql, pArgs)) {
            tRtn.add(tRow.get(0));
        }
        return tRtn;
    }

    /**
     * Each call opens its own connection from the server's data source and reads every column as a
     * string, so numbers come back as text such as "3".
     */
    private static List<List<String>> query(String pSql, Object... pArgs) throws Exception {
        DataSource tDataSource = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        try (Connection tConnection = tDataSource.getConnection();
            PreparedStatement tStatement = tConnection.prepareStatement(pSql)) {
            for (int i = 0; i < pArgs.length; i++) {
                // JDBC parameters are numbered from 1.
                tStatement.setObject(i + 1, pArgs[i]);
            }
            List<List<String>> tRtn = new ArrayList<List<String>>();
            try (ResultSet tRows = tStatement.executeQuery()) {
                while (tRows.next()) {
                    List<String> tRow = new ArrayList<String>();
                    // The column count comes from the metadata of each row, and columns are
                    // numbered from 1.
                    for (int i = 1; i <= tRows.getMetaData().getColumnCount(); i++) {
                        tRow.add(tRows.getString(i));
                    }
                    tRtn.add(tRow);
                }
            }
            return tRtn;
        }
    }

    /**
     * Uses the same connection and parameter handling as query, for statements that change rows;
     * the row count is not returned.
     */
    private static void update(String pSql, Object... pArgs) throws Exception {
        DataSource tDataSource = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        try (Connection tConnection = tDataSource.getConnection();
            PreparedStatement tStatement = tConnection.prepareStatement(pSql)) {
            for (int i = 0; i < pArgs.length; i++) {
                tStatement.setObject(i + 1, pArgs[i]);
            }
            tStatement.executeUpdate();
        }
    }
}
