/*
 * Exercises the local TemplateTranslator bean, which replaces bracketed codes in a template with
 * values from a process instance and a user. The result is HTML-escaped by default or left raw
 * when asked, and a login link may be added depending on the template's mail format. One process
 * instance and one user are built in memory in start() and shared by both tests. Their subject and
 * name hold HTML special characters, so escaping shows in the results.
 */
package com.welrivel.nana.services.engine.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.notification.MailFormatType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;

import java.sql.Timestamp;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Notification templates filled through the TemplateTranslator bean (local view).
 */
public class TemplateTranslatorTest {

    /**
     * Expected login URL for ttt.user in en_US; the HTML form escapes its ampersand as &amp;, and
     * the plain form shows it unchanged.
     */
    private static final String LOGIN = "http://localhost/NaNaWeb/GP/Login?hdnCurrentUserId=ttt.user&hdnLocale=en_US";

    private static TemplateTranslatorLocal translator;
    private static ProcessInstance process;
    private static User user;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        translator = ServiceLocator.getInstance().getTemplateTranslatorLocal();
        process = new ProcessInstance();
        process.setSerialNumber("TTT-0001");
        process.setSubject("<b>urgent</b> & more");
        // A due date of epoch 0, formatted for Locale.US by DateTimeUtil to build the expected
        // text.
        process.setDueDate(new Timestamp(0L));
        user = new User();
        user.setId("ttt.user");
        user.setName("Tom & Tim");
        user.setLocale(Locale.US);
    }

    @Test
    public void codesAreReplacedByWhatTheyName() throws Exception {
        // Mixes known codes, the unknown [NOPE] and [ACTIVITY_NAME], which is passed no activity;
        // both of the last two stay as written.
        String tTemplet = "[PROCESS_SN] [PROCESS_SUBJECT] for [USER_NAME] by [PROCESS_DUE_DATE] [NOPE] [ACTIVITY_NAME]"
            + " [LOGIN_URL]";
        String tDue = DateTimeUtil.convertLocaleDateTime(new Timestamp(0L), Locale.US);
        // With the default output, <, >, & in the subject and name become entities, and the login
        // link is appended as an anchor.
        assertEquals("TTT-0001 &lt;b&gt;urgent&lt;/b&gt; &amp; more for Tom &amp; Tim by " + tDue
            + " [NOPE] [ACTIVITY_NAME] <a href=\"" + LOGIN.replace("&", "&amp;") + "\">Login</a>",
            translator.transTemplet(tTemplet, process, null, null, null, user, null));
        // With false as the last argument, nothing is escaped and the link is appended as "Login "
        // and the bare URL.
        assertEquals("TTT-0001 <b>urgent</b> & more for Tom & Tim by " + tDue + " [NOPE] [ACTIVITY_NAME] Login " + LOGIN,
            translator.transTemplet(tTemplet, process, null, null, null, user, null, false));
    }

    @Test
    public void linksFollowTheMailFormat() throws Exception {
        // The format DEFAULT_NOT_APPEND_URL makes combineMailLoginUrl return an empty string.
        assertEquals("", translator.combineMailLoginUrl(user, "Login", Locale.US, true,
            MailFormatType.DEFAULT_NOT_APPEND_URL));
        // With no process and the batch-mail type, [PROCESS_SN] is left as written and no link is
        // added.
        assertEquals("[PROCESS_SN]", translator.transTemplet("[PROCESS_SN]", null, null, null, null, user, null,
            NotificationContentType.BATCH_SENT_MAIL));
        // The instance from start() has no definition template of its own, so the completion text
        // gets the login anchor.
        assertTrue(translator.transTemplet("x", process, null, null, null, user, null,
            NotificationContentType.PROCESS_COMPLETED).endsWith(">Login</a>"));
        // The definition's completion template forbids the link, so "x" comes back unchanged.
        assertEquals("x", translator.transTemplet("x", notAppending(), null, null, null, user, null,
            NotificationContentType.PROCESS_COMPLETED));
        // The title is escaped while the body is put in unchanged, inside a fixed UTF-8 page with
        // lang taken from the locale.
        String tMail = translator.packageMailMessage("a < b", "content", "", Locale.US);
        assertEquals("<html lang=\"en\"><head><meta charset=\"UTF-8\"/><title>a &lt; b</title></head>"
            + "<body>content</body></html>", tMail);
    }

    /** An instance whose definition's completion template is not to carry the login link. */
    private static ProcessInstance notAppending() throws Exception {
        // Builds the package, definition and instance in memory only, with the shared user as
        // requester.
        NotificationContent tContent = new NotificationContent();
        tContent.setLocale(Locale.US);
        tContent.setContentType(NotificationContentType.PROCESS_COMPLETED);
        tContent.setMailFormatType(MailFormatType.DEFAULT_NOT_APPEND_URL);
        ProcessDefinition tDefinition = new ProcessDefinition();
        tDefinition.setId("TTTPlain");
        tDefinition.addNotificationContent(tContent);
        ProcessPackage tPackage = new ProcessPackage();
        tPackage.addProcessDefinition(tDefinition);
        return new ProcessInstance(tPackage, tDefinition, user);
    }
}
