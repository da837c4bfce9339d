/*
 * Exercises default notification templates: they are added, read and updated through the remote
 * NotificationTemplateManager bean, and looked up by content type and locale through its local
 * view. Both tests add templates in the locale xx_YY. Each uses a different content type, since a
 * second default for the same type and locale is refused. The second test also covers lookups that
 * find nothing, templates with no text and updates made from an out-of-date copy.
 */
package com.welrivel.nana.services.engine.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.persistence.AbstractPersistentObject;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Iterator;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Default notification templates kept through the NotificationTemplateManager beans.
 */
public class NotificationTemplateManagerTest {

    /**
     * Locale shared by every template the tests add; lookups in xx, zz and UK are checked against
     * it.
     */
    private static final Locale LOCALE = new Locale("xx", "YY");

    /**
     * Remote bean, created once in start() after the server is up.
     */
    private static NotificationTemplateManager templates;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        // The home is found by name, and create() yields the remote bean shared by both tests.
        templates = ((NotificationTemplateManagerHome) EJBHomeFactory.getInstance().lookUpHome(
            NotificationTemplateManagerHome.class, "NotificationTemplateManager")).create();
    }

    /**
     * Builds a template of the given type in LOCALE with a fixed message, so only the type and
     * subject vary.
     */
    private static NotificationContent template(NotificationContentType pType, String pSubject) {
        NotificationContent tContent = new NotificationContent();
        tContent.setContentType(pType);
        tContent.setLocale(LOCALE);
        tContent.setSubjectValue(pSubject);
        tContent.setMessageValue("Work item [WORKITEM_NAME] is to be done again.");
        return tContent;
    }

    @Test
    public void defaultTemplatesAreAddedFoundAndChanged() throws Exception {
        // addNotification returns the new template's OID, which the lookups below compare against.
        String tOID = templates.addNotification(template(NotificationContentType.REEXCUTE_WORKITEM, "NTT redo"));
        NotificationTemplateManagerLocal tLocal = ServiceLocator.getInstance().getNotificationTemplateManagerLocal();
        assertEquals(tOID, tLocal.getDefaultNotificationContentDTO(NotificationContentType.REEXCUTE_WORKITEM, LOCALE)
            .getOID());
        // A lookup in language xx with no country still returns the xx_YY template.
        assertEquals("the language's template", tOID, tLocal.getDefaultNotificationContentDTO(
            NotificationContentType.REEXCUTE_WORKITEM, new Locale("xx")).getOID());
        // No template of this type exists in xx, and a UK lookup returns the seeded default with
        // this OID.
        assertEquals("the seeded English one", "0000NotificationContentDefault07", tLocal
            .getDefaultNotificationContentDTO(NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM, Locale.UK).getOID());
        boolean tListed = false;
        // The list is untyped; each entry is read as a persistent object and compared by OID.
        for (Iterator tIter = templates.getDefaultNotificationTemplateDTOs().iterator(); tIter.hasNext();) {
            tListed |= tOID.equals(((AbstractPersistentObject) tIter.next()).getOID());
        }
        assertTrue(tListed);

        // The stored copy is read, its subject changed and written back, and a second read must
        // show the new subject.
        NotificationContent tStored = templates.getNotificationContentDTO(tOID);
        tStored.setSubjectValue("NTT redo [PROCESS_SN]");
        templates.update(tStored);
        assertEquals("NTT redo [PROCESS_SN]", templates.getNotificationContentDTO(tOID).getSubjectValue());
    }

    @Test
    public void wrongTemplatesAreRefused() throws Exception {
        templates.addNotification(template(NotificationContentType.WORKITEM_IS_ROLLBACKED, "NTT first"));
        try {
            // A second default with the same type and locale is refused even though its subject
            // differs.
            templates.addNotification(template(NotificationContentType.WORKITEM_IS_ROLLBACKED, "NTT second"));
            fail("one default a type and locale");
        } catch (CannotCreateException e) {
            // expected
        }
        try {
            // Nothing of this type exists in language zz, so the lookup throws NotFoundException.
            ServiceLocator.getInstance().getNotificationTemplateManagerLocal().getDefaultNotificationContentDTO(
                NotificationContentType.WORKITEM_IS_ROLLBACKED, new Locale("zz"));
            fail("no template in that language");
        } catch (NotFoundException e) {
            // expected
        }
        // With the subject null and the message emptied, the template has no text and is refused.
        NotificationContent tEmpty = template(NotificationContentType.WORKITEM_IS_ROLLBACKED, null);
        tEmpty.setMessageValue("");
        try {
            templates.addNotification(tEmpty);
            fail("neither subject nor message");
        } catch (CannotCreateException e) {
            // expected
        }
        // tStale and tFresh are two separate reads of the same template.
        NotificationContent tStale = templates.getNotificationContentDTO(ServiceLocator.getInstance()
            .getNotificationTemplateManagerLocal().getDefaultNotificationContentDTO(
                NotificationContentType.WORKITEM_IS_ROLLBACKED, LOCALE).getOID());
        NotificationContent tFresh = templates.getNotificationContentDTO(tStale.getOID());
        tFresh.setMessageValue("NTT changed");
        // Updating tFresh first makes tStale out of date, so the update of tStale must fail with
        // CannotUpdateException.
        templates.update(tFresh);
        tStale.setMessageValue("NTT lost");
        try {
            templates.update(tStale);
            fail("changed meanwhile");
        } catch (CannotUpdateException e) {
            // expected
        }
    }
}
