/*
 * Runs the organization analysis over rows seeded with SQL and reads the resulting mail from a
 * local mail server fixture. The seed adds a user with a leave date, a unit he manages and a group
 * he belongs to; the mail body must name the unit and the group. The administrator's stored mail
 * address is read in start(), changed by each test and written back in stop(). Without that
 * address, the analysis fails instead of mailing.
 */
package com.welrivel.nana.services.engine.orgAnalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.MailServerFixture;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The organization analysis through the OrgAnalyzeManager bean, mailed (through the engine's queue)
 * to the administrator and received by GreenMail.
 */
public class OrgAnalyzeManagerTest {

    /**
     * OID of the seeded user whose leave date is set, so the analysis counts him as having left.
     */
    private static final String LEFT = "OAT-Users-0000000000000000000001";

    private static OrgAnalyzeManager analyzer;
    private static MailServerFixture mails;
    /**
     * The administrator's address as first read, possibly null, written back unchanged when the
     * class ends.
     */
    private static Object adminMail;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        analyzer = ((OrgAnalyzeManagerHome) EJBHomeFactory.getInstance().lookUpHome(OrgAnalyzeManagerHome.class,
            "OrgAnalyzeManager")).create();
        mails = new MailServerFixture();
        adminMail = SqlSeed.first("SELECT mailAddress FROM Users WHERE OID = ?", User.SYSTEM_ADMINISTRATOR_OID);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Restores the address before the mail server stops, whatever value the last test left
        // behind.
        setAdminMail(adminMail);
        mails.stop();
    }

    private static void setAdminMail(Object pAddress) throws Exception {
        SqlSeed.update("UPDATE Users SET mailAddress = ? WHERE OID = ?", pAddress, User.SYSTEM_ADMINISTRATOR_OID);
    }

    @Test
    public void theFindingsAreMailedToTheAdministrator() throws Exception {
        // Gives the analysis a recipient; this address is checked on the received mail below.
        setAdminMail("admin@localhost");
        // The leave date of epoch 0 marks the user as having left.
        SqlSeed.update("INSERT INTO Users (OID, objectVersion, id, userName, leaveDate) VALUES (?, 0, 'oat.left',"
            + " 'Left', ?)", LEFT, new Timestamp(0L));
        // A unit whose manager is the user who left.
        SqlSeed.update("INSERT INTO OrganizationUnit (OID, objectVersion, id, organizationUnitName, validType,"
            + " managerOID) VALUES ('OAT-OrganizationUnit-00000000001', 0, 'OAT-unit', 'OAT Unit', 1, ?)",
            LEFT);
        SqlSeed.update("INSERT INTO Groups (OID, objectVersion, id, groupName) VALUES"
            + " ('OAT-Groups-000000000000000000001', 0, 'OAT-group', 'OAT Group')");
        // Makes the user who left a member of the seeded group.
        SqlSeed.update("INSERT INTO Group_User (GroupOID, UserOID) VALUES ('OAT-Groups-000000000000000000001', ?)",
            LEFT);

        analyzer.orgAnalyze();
        // Mails are matched by subject, and the first one received is checked.
        MimeMessage tMail = mails.received("Organization analysis").get(0);
        assertEquals("admin@localhost", ((InternetAddress) tMail.getAllRecipients()[0]).getAddress());
        assertEquals(MailServerFixture.SENDER, ((InternetAddress) tMail.getFrom()[0]).getAddress());
        String tBody = String.valueOf(tMail.getContent());
        assertTrue(tBody, tBody.contains("OAT-unit (OAT Unit): manager is missing or has left"));
        assertTrue(tBody, tBody.contains("OAT-group (oat.left): has a member who is missing or has left"));
        // The report must not list the user who left among users lacking a unit.
        assertTrue("a user who left needs no unit", !tBody.contains("oat.left (Left)"));
    }

    @Test
    public void withoutTheAdministratorsAddressNothingIsMailed() throws Exception {
        // With no address, the bean call fails with a RemoteException whose cause says the
        // administrator has no mail address.
        setAdminMail(null);
        try {
            analyzer.orgAnalyze();
            fail("no one to mail to");
        } catch (RemoteException e) {
            assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("has no mail address"));
        }
    }
}
