/*
 * Exercises the attendance bean's leave records against a started server. Setup seeds two users,
 * each with an employee row whose userOID points at that user, so a leave added by employee id is
 * stored as an AbsenceRecord owned by that employee's user. The tests read records back with SQL
 * through first, which they expect to give null once no row matches, and remove them again. Ann's
 * rows serve the direct bean calls and Bob's serve the reflective ToolCall path a process tool
 * uses, so the tests never query each other's records.
 */
package com.welrivel.nana.services.attendance;

import static com.welrivel.nana.services.program.MiscSeed.insert;
import static com.welrivel.nana.services.program.MiscSeed.oid;
import static com.welrivel.nana.services.SqlSeed.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.cust.synnex.ToolCall;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leave records: kept as absence records of the employee's user, added and removed. */
public class AttendanceManagerTest {

    /**
     * Created once in setup and shared by every test in the class.
     */
    private static AttendanceManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be started before the home lookup below, since the lookup goes through
        // the server's naming.
        NaNaServer.start();
        manager = ((AttendanceManagerHome) EJBHomeFactory.getInstance().lookUpHome(AttendanceManagerHome.class,
                "AttendanceManager")).create();
        // Each name seeds a user and an employee. For Ann, employee MiscEmpAnn gets userOID
        // oid("AttUserAnn"), which is the ownerOID the tests query by.
        for (String tName : new String[] { "Ann", "Bob" }) {
            insert("Users", "OID", oid("AttUser" + tName), "id", "MiscAtt" + tName, "userName", tName);
            insert("Employee", "OID", oid("AttEmp" + tName), "employeeId", "MiscEmp" + tName, "userOID",
                    oid("AttUser" + tName));
        }
    }

    @Test
    public void leaveRecordAddedAndRemoved() throws Exception {
        // The hours reach the bean as a string, here "4".
        manager.addLeaveRecord("MiscEmpAnn", "ANNUAL", "4");
        String tRecord = (String) first("select OID from AbsenceRecord where ownerOID = ? and description = 'ANNUAL'",
                oid("AttUserAnn"));
        Timestamp tStart = (Timestamp) first("select startTime from AbsenceRecord where OID = ?", tRecord);
        Timestamp tEnd = (Timestamp) first("select endTime from AbsenceRecord where OID = ?", tRecord);
        // The record must span exactly the requested hours: 4 hours times 3,600,000 ms per hour
        // gives 14,400,000 ms between startTime and endTime.
        assertEquals(4 * 3600000L, tEnd.getTime() - tStart.getTime());

        manager.removeLeaveRecord(tRecord);
        assertNull(first("select OID from AbsenceRecord where OID = ?", tRecord));
        // Removal is not idempotent: a second remove of the same OID must throw NotFoundException.
        try {
            manager.removeLeaveRecord(tRecord);
            fail("a removed record is not found");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void leaveRecordsRefused() throws Exception {
        try {
            // An employee id with no Employee row is refused with NotFoundException before
            // anything is stored.
            manager.addLeaveRecord("MiscNoSuchEmp", "ANNUAL", "4");
            fail("an unknown employee has no leave");
        } catch (NotFoundException expected) {
        }
        try {
            // Hours that do not parse as a number reach the caller as RemoteException.
            manager.addLeaveRecord("MiscEmpAnn", "ANNUAL", "four");
            fail("the hours are a number");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void leaveFormAsAProcessToolCallsIt() throws Throwable {
        Object tForm = ToolCall.form("MiscLV0001", "employeeId", "MiscEmpBob", "leaveCode", "SICK", "leaveHours",
                "2.5", "recordIt", "N");
        // The extra "recordIt" string selects the overload taking (String, IFormInstance). With
        // that field set to N, nothing is written, as the next assertion checks.
        ToolCall.call("AttendanceManagerForLeave", "addLeaveRecordForLeave", "recordIt", tForm);
        assertNull("switched off", first("select OID from AbsenceRecord where ownerOID = ?", oid("AttUserBob")));

        // Without the switch argument the record is written, and its description joins the leave
        // code and serial number with @, for example SICK@MiscLV0001.
        ToolCall.call("AttendanceManagerForLeave", "addLeaveRecordForLeave", tForm);
        String tRecord = (String) first("select OID from AbsenceRecord where ownerOID = ?", oid("AttUserBob"));
        assertEquals("SICK@MiscLV0001", first("select description from AbsenceRecord where OID = ?", tRecord));
        // The tool-call removal returns the removed record's OID. A repeat returns an empty
        // string, where removeLeaveRecord throws instead.
        assertEquals(tRecord, ToolCall.call("AttendanceManagerForLeave", "removeLeaveRecordForLeave", tForm));
        assertEquals("", ToolCall.call("AttendanceManagerForLeave", "removeLeaveRecordForLeave", tForm));
    }
}
