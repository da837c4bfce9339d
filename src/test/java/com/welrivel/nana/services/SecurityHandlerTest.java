/*
 * Checks the remote SecurityHandler bean against rows seeded and read back with SqlSeed. Login and
 * register end in PUODUCT_NOT_REGISTERED, wrong passwords, unknown users and users who have left
 * are caught first, and licences that fail their checks are refused or do not count. Online-user
 * rows are inserted directly, then listed, kept alive, dropped when stale and unregistered, which
 * writes a statistics row. The guard tests point the bean at no server, a closed port and a local
 * GuardServer, and expect a different exception key for each.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;
import com.welrivel.nana.services.exception.GuardServiceVerificationException;
import com.welrivel.nana.services.exception.LicenseNotEnoughException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.UserHasLeftException;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.util.EJBHomeFactory;

import guardserver.GuardServer;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login, the online-user registry, licences and the guard service through the SecurityHandler
 * beans. No licence can be registered here, so every login is refused; the jobs behind login are
 * called on the bean directly.
 */
public class SecurityHandlerTest {

    /** A serial number of the licence layout: module field 1101, user count 0025 from index 15. */
    private static final String SERIAL = "abcd-1101-oi12-0025";

    /**
     * Set once in start and shared by every test.
     */
    private static SecurityHandler security;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        security = ((SecurityHandlerHome) EJBHomeFactory.getInstance().lookUpHome(SecurityHandlerHome.class,
                "SecurityHandler")).create();
    }

    /**
     * Session info with only a session id and a loopback client address; the user fields stay
     * unset unless a test sets them.
     */
    private static ConnectedUserInfo session(String pSessionId) {
        ConnectedUserInfo tInfo = new ConnectedUserInfo();
        tInfo.setConnectedSessionId(pSessionId);
        tInfo.setClientIP("127.0.0.1");
        return tInfo;
    }

    /**
     * Inserts an online row directly, since no login can pass here; connectedTime and
     * effectiveUpdateTime both take pLastSign, so its age decides whether removeNotOnlineUser
     * drops the row.
     */
    private static void online(String pOID, String pUserOID, String pUserId, String pSessionId, long pLastSign)
            throws Exception {
        SqlSeed.update("INSERT INTO ConnectedUserInfo (OID, objectVersion, connectedSessionId, connectedTime, loginType,"
                + " userId, userName, userOID, wfServerId, isVip, effectiveUpdateTime) VALUES (?, 0, ?, ?, 0, ?, ?, ?,"
                + " 'DefaultWorkflowServer', 0, ?)", pOID, pSessionId, pLastSign, pUserId, pUserId, pUserOID, pLastSign);
    }

    /** The messages of the exception and its causes. */
    private static String messages(Throwable pException) {
        // Walks the cause chain so a message wrapped inside a RemoteException is still found; a
        // null message is appended as "null".
        StringBuilder tText = new StringBuilder();
        for (Throwable t = pException; t != null; t = t.getCause()) {
            tText.append(t.getMessage()).append(" | ");
        }
        return tText.toString();
    }

    @Test
    public void loginIsRefusedWithoutALicenceAndLeavesNoSession() throws Exception {
        // Counted first, so the test can show that a refused login writes no statistics row.
        int tStats = SqlSeed.count("SELECT count(*) FROM LicenseStatRcd");
        try {
            security.login("administrator", "", session("SecT-S1"));
            fail("a login without a licence");
        } catch (LicenseNotEnoughException e) {
            assertEquals(LicenseNotEnoughException.PUODUCT_NOT_REGISTERED, e.getExceptionKey());
        }
        try {
            security.register("administrator", session("SecT-S2"));
            fail("a registration without a licence");
        } catch (LicenseNotEnoughException e) {
            assertEquals(LicenseNotEnoughException.PUODUCT_NOT_REGISTERED, e.getExceptionKey());
        }
        // Neither refused call leaves an online row for the administrator.
        assertEquals(0, SqlSeed.count("SELECT count(*) FROM ConnectedUserInfo WHERE userOID = ?",
                User.SYSTEM_ADMINISTRATOR_OID));
        assertEquals(tStats, SqlSeed.count("SELECT count(*) FROM LicenseStatRcd"));
        assertTrue(security.getLicenseRegAll().isEmpty());
        // With no licence the module licence map reports a user count of 0.
        assertEquals(Integer.valueOf(0), security.getModuleLicense().get("UserCount"));
    }

    @Test
    public void aStoredLicenceThatFailsTheChecksDoesNotCount() throws Exception {
        // This host's first MAC goes into the row, so the row fails on its install password and
        // not on the machine address.
        String tMac = (String) security.getMacAddress().get(0);
        // The row is MAC, serial and install password joined by "~~" and Base64-encoded.
        SqlSeed.update("INSERT INTO LicenseReg (OID, objectVersion, licenseInfo) VALUES ('SecT-LicenseReg-0000000000000001', 0, ?)",
                Base64Encoder.encode(tMac + "~~" + SERIAL + "~~0000-0000-0000-0000-0000-0000"));
        try {
            security.login("administrator", "", session("SecT-S3"));
            fail("a login on a licence row with a wrong install password");
        } catch (LicenseNotEnoughException e) {
            assertEquals(LicenseNotEnoughException.PUODUCT_NOT_REGISTERED, e.getExceptionKey());
        } finally {
            // Removed in finally, so the row cannot affect the other licence tests.
            SqlSeed.update("DELETE FROM LicenseReg WHERE OID = 'SecT-LicenseReg-0000000000000001'");
        }
    }

    @Test
    public void userAndPasswordAreCheckedBeforeTheLicence() throws Exception {
        // Seeds a user whose leaveDate is one day back (86400000 ms), so the user exists but has
        // left.
        SqlSeed.update("INSERT INTO Users (OID, objectVersion, id, userName, identificationType, password, leaveDate)"
                + " VALUES ('SecT-User-0000000000000000000001', 0, 'SecT-U1', 'Gone', 'DATABASE', ?, ?)",
                "5baa61e4c9b93f3f0682250b6cf8331b7ee68fd8", new Timestamp(System.currentTimeMillis() - 86400000L));
        try {
            security.login("administrator", "secret", session("SecT-S4"));
            fail("a wrong password");
        } catch (WrongPasswordException e) {
            // the seeded administrator has no password: only the empty one fits
        }
        try {
            security.login("SecT-nobody", "", session("SecT-S5"));
            fail("an unknown user");
        } catch (NotFoundException e) {
            // expected
        }
        try {
            // The right password for a user who has left raises UserHasLeftException carrying the
            // login id, before any licence check.
            security.login("SecT-U1", "password", session("SecT-S6"));
            fail("a user who has left");
        } catch (UserHasLeftException e) {
            assertEquals("SecT-U1", e.getId());
        }
        // Both password checks pass for the user who has left; verifyPasswordByUserId is given the
        // OID, the other call the login id.
        security.verifyPassword("SecT-U1", "password");
        security.verifyPasswordByUserId("SecT-User-0000000000000000000001", "password");
        assertTrue(security.isValidUser("administrator", ""));
        // isValidUser refuses the user who has left even with the password that verifyPassword
        // accepted.
        assertFalse(security.isValidUser("SecT-U1", "password"));
    }

    @Test
    public void malformedAndForeignLicencesAreRefused() throws Exception {
        // Both counts are taken first, so the end can show that no refused licence was stored.
        int tRows = SqlSeed.count("SELECT count(*) FROM LicenseReg");
        int tLicences = security.getLicenseRegAll().size();
        List tMacs = security.getMacAddress();
        assertFalse("MAC discovery finds this host's addresses", tMacs.isEmpty());
        String tMac = (String) tMacs.get(0);
        // Six hex pairs joined by "-", such as "0a-0b-0c-0d-0e-0f".
        assertTrue(tMac, tMac.matches("([0-9a-fA-F]{2}-){5}[0-9a-fA-F]{2}"));
        // Each entry is serial, install password and MAC: a malformed serial, a well-formed serial
        // with a wrong password on this host, and the same on a foreign MAC; each must fail with
        // "refused" somewhere in the message chain.
        String[][] tRefused = {
            {"abc", "0000-0000-0000-0000-0000-0000", tMac},
            {SERIAL, "0000-0000-0000-0000-0000-0000", tMac},
            {SERIAL, "0000-0000-0000-0000-0000-0000", "0a-0b-0c-0d-0e-0f"},
        };
        for (String[] tLicence : tRefused) {
            try {
                security.addLicenseReg(tLicence[0], tLicence[1], tLicence[2]);
                fail("licence accepted: " + tLicence[0] + " on " + tLicence[2]);
            } catch (RemoteException e) {
                assertTrue(messages(e), messages(e).contains("refused"));
            }
        }
        assertEquals(tRows, SqlSeed.count("SELECT count(*) FROM LicenseReg"));
        assertEquals(tLicences, security.getLicenseRegAll().size());
    }

    @Test
    public void onlineUsersAreListedKeptAliveAndRemoved() throws Exception {
        long tNow = System.currentTimeMillis();
        // The bean reports the count as a string, parsed here to compare after seeding.
        int tBefore = Integer.parseInt(security.getConnectedUserInfoCount());
        online("SecT-Online-00000000000000000001", "SecT-OnlineUser-0000000000000001", "SecT-O1", "SecT-A", tNow);
        online("SecT-Online-00000000000000000002", "SecT-OnlineUser-0000000000000001", "SecT-O1", "SecT-B", tNow - 1000);
        // The third row is 31 minutes old, with a second user.
        online("SecT-Online-00000000000000000003", "SecT-OnlineUser-0000000000000002", "SecT-O2", "SecT-C",
                tNow - 31 * 60000L);
        assertEquals(String.valueOf(tBefore + 2), security.getConnectedUserInfoCount());
        Map tMap = security.mapOfConnectedUser();
        // User ...01 has two rows but appears once in the map, under the newer session SecT-A.
        assertEquals("SecT-A", ((ConnectedUserInfo) tMap.get("SecT-OnlineUser-0000000000000001")).getConnectedSessionId());
        assertTrue(security.listOfConnectedUser().contains("SecT-OnlineUser-0000000000000002"));

        // Keep-alive sets the row's effectiveUpdateTime to no earlier than the time the test
        // began.
        security.updateConnectedUserInfo("SecT-OnlineUser-0000000000000002", "SecT-C");
        assertTrue(((Number) SqlSeed.first("SELECT effectiveUpdateTime FROM ConnectedUserInfo WHERE OID = ?",
                "SecT-Online-00000000000000000003")).longValue() >= tNow);
        try {
            // A session id that is not online for the user fails with "not online" in the message
            // chain.
            security.updateConnectedUserInfo("SecT-OnlineUser-0000000000000002", "SecT-unknown");
            fail("a session that is not online");
        } catch (RemoteException e) {
            assertTrue(messages(e), messages(e).contains("not online"));
        }
        ConnectedUserInfo tOnline = session("SecT-A");
        tOnline.setUserOID("SecT-OnlineUser-0000000000000001");
        assertFalse("no licence, so no session is legal", security.checkLicense(tOnline));

        // Backdated again to 31 minutes, so removeNotOnlineUser drops user ...02 while user ...01,
        // with fresh rows, stays.
        SqlSeed.update("UPDATE ConnectedUserInfo SET effectiveUpdateTime = ? WHERE OID = ?", tNow - 31 * 60000L,
                "SecT-Online-00000000000000000003");
        security.removeNotOnlineUser();
        assertFalse(security.listOfConnectedUser().contains("SecT-OnlineUser-0000000000000002"));
        assertTrue(security.listOfConnectedUser().contains("SecT-OnlineUser-0000000000000001"));

        int tStats = SqlSeed.count("SELECT count(*) FROM LicenseStatRcd");
        // Unregistering removes the user and adds exactly one statistics row.
        security.connectedUserUnregister("SecT-OnlineUser-0000000000000001");
        assertFalse(security.listOfConnectedUser().contains("SecT-OnlineUser-0000000000000001"));
        assertEquals(tStats + 1, SqlSeed.count("SELECT count(*) FROM LicenseStatRcd"));
        String tLast = "";
        // Every row is decoded, and the greatest decoded string is taken as the row just written.
        for (Object tData : SqlSeed.column("SELECT encodedData FROM LicenseStatRcd")) {
            String tDecoded = Base64Decoder.decode((String) tData);
            if (tDecoded.compareTo(tLast) > 0) {
                tLast = tDecoded;
            }
        }
        // The row ends with the count read at the start of the test, an empty field and the server
        // id, joined by "~~".
        assertTrue(tLast, tLast.endsWith("~~" + tBefore + "~~~~DefaultWorkflowServer"));
    }

    @Test
    public void theGuardServerRefuses() throws Exception {
        try {
            // With no guard server stored, the key is GUARD_SERVICE_SERVER_DATA_NOTFOUND.
            security.reGetGuardServiceReq();
            fail("no guard server set");
        } catch (GuardServiceVerificationException e) {
            assertEquals(GuardServiceVerificationException.GUARD_SERVICE_SERVER_DATA_NOTFOUND, e.getExceptionKey());
        }
        // Binding port 0 gets a free port; closing it at once leaves nothing listening there, and
        // the key is then GUARD_SERVICE_VERIFICATION_ERROR.
        ServerSocket tFree = new ServerSocket(0);
        int tDeadPort = tFree.getLocalPort();
        tFree.close();
        security.updateGuardServiceServer("guard", "127.0.0.1:" + tDeadPort);
        try {
            security.reGetGuardServiceReq();
            fail("nobody listens");
        } catch (GuardServiceVerificationException e) {
            assertEquals(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_ERROR, e.getExceptionKey());
        }
        // A local GuardServer on a free port answers but refuses, giving
        // GUARD_SERVICE_VERIFICATION_FAILURE; it is stopped in finally.
        GuardServer tGuard = GuardServer.start(0);
        try {
            security.updateGuardServiceServer("guard", "127.0.0.1:" + tGuard.getPort());
            assertEquals(String.valueOf(tGuard.getPort()), security.getGuardServiceServer().getServerPort());
            security.reGetGuardServiceReq();
            fail("the guard server stand-in refuses");
        } catch (GuardServiceVerificationException e) {
            assertEquals(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_FAILURE, e.getExceptionKey());
        } finally {
            tGuard.stop();
        }
        // None of the failed checks leaves a cache entry or a GuardServiceReg row.
        assertFalse(security.checkGuardServiceCacheExist());
        assertEquals(0, SqlSeed.count("SELECT count(*) FROM GuardServiceReg"));
        try {
            // An address without ":port" is refused with "host:port" in the message chain.
            security.updateGuardServiceServer("guard", "no-port");
            fail("an address without a port");
        } catch (RemoteException e) {
            assertTrue(messages(e), messages(e).contains("host:port"));
        }
    }
}
