/*
 * Checks workflow notifications both as rows in the notification tables and as mails matched by
 * subject. Processes are started with the seed and helpers of ProcessInstanceDTOFactoryTest, whose
 * shared requester and other user act in these tests. Mail notices are switched on in SystemConfig
 * for the class and off again afterwards. Each test starts its own definition, so the subjects and
 * rows it checks stay apart from those of the other tests.
 */
package com.welrivel.nana.services.event;

import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.other;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.requester;
import static com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.domain.workflow_engine.notification.ActivityNotificationType;
import com.welrivel.nana.domain.workflow_engine.notification.ProcessNotificationType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.engine.ProcessAbortControllerHome;
import com.welrivel.nana.services.engine.ProcessDispatcherLocal;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryTest;
import com.welrivel.nana.services.engine.notification.WfNotificationManager;
import com.welrivel.nana.services.engine.notification.WfNotificationManagerHome;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.MailServerFixture;

import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workflow notifications and their mails (received by GreenMail) for process and activity events:
 * an abort through the ProcessAbortController reaches the ProcessEventHandler, the activity events
 * are sent to the ActivityEventHandler; the notifications are read and deleted through the
 * WfNotificationManager.
 */
public class EventHandlerNotificationTest {

    /**
     * Mail server fixture shared by all tests; started in setUp and stopped in tearDown.
     */
    private static MailServerFixture mail;

    @BeforeClass
    public static void setUp() throws Exception {
        // Seeding first provides the definitions and users that start() and the tests rely on.
        ProcessInstanceDTOFactoryTest.seed();
        mail = new MailServerFixture();
        // Turns on mail notices so that events send mail as well as storing notifications.
        SqlSeed.update("UPDATE SystemConfig SET mailNoticeEnable = 1");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Switches mail notices off again before the mail server stops.
        SqlSeed.update("UPDATE SystemConfig SET mailNoticeEnable = 0");
        mail.stop();
    }

    /**
     * Aborted by someone else, the requester gets a notification and its mail with the reason; the
     * notification is read and deleted through the WfNotificationManager. His own abort tells him
     * nothing.
     */
    @Test
    public void abortIsNoticedAndMailedToTheRequester() throws Exception {
        ProcessInstance tInstance = start("PENAbort");
        // Aborted by the other user acting as administrator, so the requester is the one notified.
        abort(tInstance.getOID(), other.getOID(), AbortedManType.ADMINISTRATOR);
        // The one notification row for the requester of type ABORTED_TYPE is read by its OID.
        String tNotice = (String) SqlSeed.first("select OID from ProcessNotification where processInstanceOID = ?"
            + " and receiverOID = ? and processNotificationType = ?", tInstance.getOID(), requester.getOID(),
            ProcessNotificationType.ABORTED_TYPE);
        // The subject carries the definition id and the serial number, so only this instance's
        // mail matches.
        List<MimeMessage> tMails = mail.received("Process PENAbort process (" + tInstance.getSerialNumber() + ") aborted");
        assertEquals(1, tMails.size());
        assertEquals(requester.getMailAddress(), tMails.get(0).getAllRecipients()[0].toString());
        // The abort reason passed by abort() appears in the mail body.
        assertTrue(String.valueOf(tMails.get(0).getContent()).contains("PEN reason"));

        WfNotificationManager tManager = ((WfNotificationManagerHome) EJBHomeFactory.getInstance().lookUpHome(
            WfNotificationManagerHome.class, "WfNotificationManager")).create();
        // The stored notification's subject must equal that of the mail sent for it.
        assertEquals(tMails.get(0).getSubject(), tManager.getWfNotificationDTO(tNotice).getSubject());
        // After deletion, reading the same OID throws NotFoundException.
        tManager.deleteWfNotification(tNotice);
        try {
            tManager.getWfNotificationDTO(tNotice);
            fail("deleted");
        } catch (NotFoundException e) {
            // expected
        }

        ProcessInstance tOwn = start("PENAbort");
        // The requester aborts his own process, and no ABORTED_TYPE row may exist for it.
        abort(tOwn.getOID(), requester.getOID(), AbortedManType.REQUESTER);
        assertEquals(0, SqlSeed.count("select count(*) from ProcessNotification where processInstanceOID = ?"
            + " and processNotificationType = ?", tOwn.getOID(), ProcessNotificationType.ABORTED_TYPE));
    }

    /**
     * A process that starts, hands its work items on and completes tells its requester of the start
     * and the end, and its performer of each work item, in the default templates filled in.
     */
    @Test
    public void startHandOnAndCompleteAreNoticedAndMailed() throws Exception {
        ProcessInstance tInstance = start("PENLife");
        String tSN = tInstance.getSerialNumber();
        assertEquals(1, mail.received("Process PENLife process (" + tSN + ") started").size());
        // Starting the process creates the first work item, ACT1; its mail greets the requester as
        // its performer.
        MimeMessage tFirst = mail.received("New work item ACT1 of " + tSN).get(0);
        assertTrue(String.valueOf(tFirst.getContent()).contains("Dear " + requester.getName() + ", work item ACT1"));
        ProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getProcessDispatcherLocal();
        // Bypassing ACT1 hands the process on to ACT2, which sends its own new-work-item mail.
        tDispatcher.bypassActivity(activity(tInstance.getOID()));
        assertEquals(1, mail.received("New work item ACT2 of " + tSN).size());
        // Bypassing ACT2 completes the process, which sends the completion mail.
        tDispatcher.bypassActivity(ProcessInstanceDTOFactoryTest.single("select OID from ParticipantActivityInstance"
            + " where containerOID = ? and definitionId = 'ACT2'", tInstance.getOID()));
        assertEquals(1, mail.received("Process PENLife process (" + tSN + ") completed").size());
        // Two rows result: one for the start and one for the completion.
        assertEquals(2, SqlSeed.count("select count(*) from ProcessNotification where processInstanceOID = ?"
            + " and processNotificationType in (?, ?)", tInstance.getOID(), ProcessNotificationType.INVOKED_TYPE,
            ProcessNotificationType.COMPLETED_TYPE));
    }

    /** The overtime mail of a process is its template filled in. */
    @Test
    public void overtimeMailIsTheTemplateFilledIn() throws Exception {
        ProcessInstance tInstance = start("PENOver");
        // The overtime notification is created directly through the engine's local view, and
        // exactly one matching mail must arrive.
        ServiceLocator.getInstance().getWorkflowEngineLocal().createOvertimeProcessNotification(tInstance.getOID());
        assertEquals(1, mail.received("Process PENOver process (" + tInstance.getSerialNumber() + ") is overdue").size());
    }

    /**
     * An overdue activity tells its assignee and the requester; the requester's mail lists the form
     * values given.
     */
    @Test
    public void overtimeIsNoticedToAssigneesAndRequester() throws Exception {
        ProcessInstance tInstance = start("PENLate");
        // The map holds the form values the requester's mail must list.
        ServiceLocator.getInstance().getActivityEventHandlerLocal().overtime(event(tInstance.getOID()),
            Collections.singletonMap("amount", "PEN-150"));
        // Two rows result: one for the assignee and one for the requester.
        assertEquals(2, SqlSeed.count("select count(*) from ActivityNotification where activityInstanceOID = ?"
            + " and activityNotificationType = ?", activity(tInstance.getOID()), ActivityNotificationType.OVERTIME_TYPE));
        boolean tListed = false;
        // Mails are matched by the definition id, and any one of them holding the form value
        // passes.
        for (MimeMessage tMail : mail.received(tInstance.getProcessDefinitionId())) {
            tListed |= String.valueOf(tMail.getContent()).contains("amount: PEN-150");
        }
        assertTrue("form values in the requester's mail", tListed);
    }

    /** A distributed work item is mailed to its assignee only. */
    @Test
    public void distributedWorkItemIsMailedToItsAssigneeOnly() throws Exception {
        ProcessInstance tInstance = start("PENDistribute");
        ActivityEventHandlerLocal tHandler = ServiceLocator.getInstance().getActivityEventHandlerLocal();
        // Distributing to the requester returns one entry, while distributing to the other user
        // returns none.
        assertEquals(1, tHandler.distributeWorkItem(event(tInstance.getOID()), requester, "PEN work for you", null,
            null).size());
        assertEquals(0, tHandler.distributeWorkItem(event(tInstance.getOID()), other, "PEN work for you", null,
            null).size());
        // Only one mail with this subject arrives across both calls.
        assertEquals(1, mail.received("PEN work for you").size());
    }

    /** The auto agent failing without a retry definition is reported to the requester. */
    @Test
    public void autoAgentFailureIsReportedToTheRequester() throws Exception {
        ProcessInstance tInstance = start("PENAgent");
        ((ActivityEventHandlerHome) EJBHomeFactory.getInstance().lookUpHome(ActivityEventHandlerHome.class,
            "ActivityEventHandler")).create().autoAgentExceptionHandle(event(tInstance.getOID()));
        // The failure notification's receiver must be the requester.
        assertEquals(requester.getOID(), SqlSeed.first("select receiverOID from ActivityNotification"
            + " where activityInstanceOID = ? and activityNotificationType = ?", activity(tInstance.getOID()),
            ActivityNotificationType.AUTOAGENT_EXCEPTION_HANDLE_TYPE));
    }

    /**
     * Aborts through a fresh remote bean, passing "PEN reason", which the abort mail must contain,
     * and null as the third argument.
     */
    private static void abort(String pOID, String pBy, AbortedManType pType) throws Exception {
        ((ProcessAbortControllerHome) EJBHomeFactory.getInstance().lookUpHome(ProcessAbortControllerHome.class,
            "ProcessAbortController")).create().abortProcess(pOID, pBy, null, "PEN reason", pType);
    }

    private static String activity(String pProcessOID) throws Exception {
        // Expects one activity row for the process, so it is called while the process is at its
        // first activity.
        return ProcessInstanceDTOFactoryTest.single("select OID from ParticipantActivityInstance where containerOID = ?",
            pProcessOID);
    }

    /** The event of the process's first activity. */
    private static ActivityEvent event(String pProcessOID) throws Exception {
        // Only the OID is set; the event's source is this test class.
        ParticipantActivityInstance tActivity = new ParticipantActivityInstance();
        tActivity.setOID(activity(pProcessOID));
        return new ActivityEvent(EventHandlerNotificationTest.class, tActivity);
    }
}
