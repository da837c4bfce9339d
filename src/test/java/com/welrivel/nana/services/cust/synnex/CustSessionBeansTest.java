/*
 * Drives the customer session beans the way a process's session-bean tool calls them, through
 * ToolCall.call. That helper looks up the home by JNDI name, creates the bean, and picks the
 * method by argument types: a form counts as IFormInstance and anything else as String. Forms come
 * from ToolCall.form, which builds the field XML and derives the form OID from the serial number.
 * Exceptions thrown inside the bean reach the tests unwrapped, so each bean's failures are
 * asserted either as returned status strings or as caught exceptions. The expense test also
 * releases a package and starts a process so that returned answers have a process to move.
 */
package com.welrivel.nana.services.cust.synnex;

import static com.welrivel.nana.services.cust.synnex.ToolCall.call;
import static com.welrivel.nana.services.cust.synnex.ToolCall.form;
import static com.welrivel.nana.services.program.MiscSeed.insert;
import static com.welrivel.nana.services.program.MiscSeed.oid;
import static com.welrivel.nana.services.SqlSeed.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;
import com.welrivel.nana.services.engine.ProcessDispatcherHome;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The customer's session beans, each called as a process's session-bean tool calls it. */
public class CustSessionBeansTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the server is started here; each test reaches its beans through ToolCall by JNDI
        // name.
        NaNaServer.start();
    }

    @Test
    public void leaveFormNumberFromSerialNumber() throws Throwable {
        // The form number is the serial number with its LV prefix taken off: LV2030000012 gives
        // 2030000012.
        assertEquals("2030000012", call("LeaveFormSerNoToFormNo", "createFormNo", form("LV2030000012")));
        try {
            // With only the prefix there is nothing to take as the counter, and the bean's failure
            // arrives as RemoteException.
            call("LeaveFormSerNoToFormNo", "createFormNo", form("LV"));
            fail("a serial number without a counter gives no form number");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void vacationAppliedAndCancelled() throws Throwable {
        FormInstance tForm = form("MiscVC0001", "employeeId", "E100", "startDate", "2030/01/02", "endDate",
                "2030/01/03", "leaveHours", "16");
        // This bean reports through status strings rather than exceptions. The first apply gives
        // SUCCESS, and applying the same form again gives a FAIL message naming the form.
        assertEquals("SUCCESS", call("VacationFlowService", "applyVacationFlowService", tForm, "ANNUAL"));
        assertEquals("FAIL: form MiscVC0001 is applied already",
                call("VacationFlowService", "applyVacationFlowService", tForm, "ANNUAL"));
        // Cancelling follows the same pattern. Once the vacation is cancelled, a second cancel
        // reports FAIL because the employee has no vacation of that form left.
        assertEquals("SUCCESS", call("VacationFlowService", "cancelVacationFlowService", tForm, "ANNUAL"));
        assertEquals("FAIL: employee E100 has no vacation of form MiscVC0001",
                call("VacationFlowService", "cancelVacationFlowService", tForm, "ANNUAL"));
        // A form without startDate is refused with a FAIL message naming the missing field.
        assertEquals("FAIL: startDate is missing", call("VacationFlowService", "applyVacationFlowService",
                form("MiscVC0002", "employeeId", "E100"), "ANNUAL"));
    }

    /** FIS's answers move on the process whose relevant data holds the FIS object: ACT1, then ACT2. */
    @Test
    public void expenseThroughFIS() throws Throwable {
        // The arguments are security token, form serial number and user. The returned FIS object
        // id is "FIS-" followed by the serial number.
        assertEquals("FIS-MiscEXP1", call("CallFIS", "callFISControl", "token", "MiscEXP1", "ann"));
        // This return must come before processWaitingFor. At that point no process holds the
        // object in its relevant data, so the answer is refused.
        assertEquals("fail: No process waits for FIS object FIS-MiscEXP1.", call("FISReturnControl", "returnControl",
                "FIS-MiscEXP1", "<FISReturn><action>APPROVE</action></FISReturn>"));
        String tProcessOID = processWaitingFor("FIS-MiscEXP1");
        // CLOSE is refused while the object is in status SUBMITTED, so the process is not moved.
        assertEquals("fail: FIS object FIS-MiscEXP1 in status SUBMITTED cannot CLOSE.", call("FISReturnControl",
                "returnControl", "FIS-MiscEXP1", "<FISReturn><action>CLOSE</action></FISReturn>"));
        // APPROVE is accepted and reports APPROVED/RETURNED. It moves the process on, so the open
        // activity checked next is ACT2.
        assertEquals("success: FIS-MiscEXP1 APPROVED/RETURNED", call("FISReturnControl", "returnControl",
                "FIS-MiscEXP1", "<FISReturn><action>APPROVE</action></FISReturn>"));
        // Finds the definition id of the process's activity whose currentState is 1, which is what
        // the ACT1 and ACT2 checks compare against.
        String tOpen = "select definitionId from ParticipantActivityInstance where containerOID = ? and currentState = 1";
        assertEquals("ACT2", first(tOpen, tProcessOID));
        FormInstance tForm = form("MiscEXP1", "fisAction", "CLOSE");
        // processControl with fisAction CLOSE finishes the process, so the query then matches no
        // activity. A second call with the same form returns "fail".
        assertEquals("success", call("ProcessControl", "processControl", "FIS-MiscEXP1", tForm));
        assertEquals(null, first(tOpen, tProcessOID));
        assertEquals("fail", call("ProcessControl", "processControl", "FIS-MiscEXP1", tForm));
        try {
            // An empty security token is refused, surfacing as RemoteException.
            call("CallFIS", "callFISControl", "", "MiscEXP2", "ann");
            fail("FIS refuses a call without a security token");
        } catch (RemoteException expected) {
        }
    }

    /** A process of the fixture's package, its string relevant data fisObjectID holding the object. */
    private static String processWaitingFor(String pObjectID) throws Exception {
        // Builds the fixture package MiscFisPkg in memory. The string relevant data fisObjectID is
        // added to its first process definition before create, so the stored definition carries
        // it.
        ProcessPackage tPackage = ProcessPackageFixture.newPackage("MiscFisPkg", null, null);
        RelevantDataDefinition tData = new RelevantDataDefinition();
        tData.setId("fisObjectID");
        tData.setName("fisObjectID");
        tData.setIsArray(BooleanType.FALSE);
        BasicType tString = new BasicType();
        tString.setType(BasicTypeType.STRING);
        tData.setDataType(tString);
        ((ProcessDefinition) tPackage.getProcessDefinitions().iterator().next()).addRelevantDataDefinition(tData);
        // The package's form is created before the package itself.
        ProcessPackageFixture.createForm("MiscFisPkg");
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        // The package is created, then looked up by id to get the OID that release needs.
        tPackages.create(tPackage, null);
        tPackages.release(tPackages.findProcessPackageById("MiscFisPkg").getOID(), null);
        // Seeds a user, an organization unit and a Functions row tying the user to the unit, which
        // are the requester and unit passed to invokeProcessForCHT below.
        insert("Users", "OID", oid("FisUser"), "id", "MiscFisUser", "userName", "Fis");
        insert("OrganizationUnit", "OID", oid("FisUnit"), "id", "MiscFisUnit", "organizationUnitType", 0);
        insert("Functions", "OID", oid("FisFunc"), "occupantOID", oid("FisUser"), "organizationUnitOID",
                oid("FisUnit"), "isMain", 1);
        // Starts MiscFisPkg as the seeded user in the seeded unit, with fisObjectID set to the
        // object id, and returns the process OID the activity queries use.
        return ((ProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(ProcessDispatcherHome.class,
                "ProcessDispatcher")).create().invokeProcessForCHT("MiscFisPkg", oid("FisUser"), oid("FisUnit"),
                Collections.singletonMap("fisObjectID", pObjectID), null).getOID();
    }

    @Test
    public void overseasTravelApplicationAndExpenses() throws Throwable {
        FormInstance tApplication = form("MiscTA0001", "destination", "Tokyo", "amount", "900");
        // Each call returns "OK", the called system's name and the serial number, for example OK
        // XEVF MiscTA0001.
        assertEquals("OK XEAR MiscTA0001", call("OverseasTravellApl", "OverseasTravellAplCallXEAR", "A", tApplication));
        assertEquals("OK XEVF MiscTA0001", call("OverseasTravellApl", "OverseasTravellAplCallXEVF", "A", tApplication));
        FormInstance tExpenses = form("MiscTE0001", "applyNo", "MiscTA0001", "total", "850");
        // Only the absence of an exception is checked here; the result is not used.
        call("OverseasTravelExp", "checkProcessControl", "A", tExpenses);
        // The expenses form refers to its application by applyNo. Here MiscTA0001 is the
        // application sent above.
        assertEquals("OK XEPDS MiscTE0001", call("OverseasTravelExp", "OverseasTravelExpCallXEPDS", "A", tExpenses));
        try {
            // An applyNo with no matching application throws an exception whose message begins
            // with that number.
            call("OverseasTravelExp", "OverseasTravelExpCallXEPDS", "A", form("MiscTE0002", "applyNo", "MiscTA9"));
            fail("expenses need an application");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("No overseas travel application MiscTA9"));
        }
    }

    @Test
    public void personnelChangesAndCreditCardMemo() throws Throwable {
        FormInstance tChange = form("MiscPC0001", "employeeId", "E100", "dept", "Sales");
        // Change records are keyed by the form OID passed as the first argument.
        call("PersonnelChanges", "PersonnelChangesInsert", tChange.getOID(), tChange);
        // The read gives the fields as id=value pairs in id order, joined by semicolons:
        // dept=Sales;employeeId=E100, although the form lists employeeId first.
        assertEquals("dept=Sales;employeeId=E100", call("PersonnelChanges", "PersonnelChanges", tChange.getOID(), tChange));
        try {
            // Inserting the same form OID again must throw.
            call("PersonnelChanges", "PersonnelChangesInsert", tChange.getOID(), tChange);
            fail("a change is inserted once");
        } catch (Exception expected) {
        }
        // After the delete, reading the change must throw.
        call("PersonnelChanges", "PersonnelChangesDelete", tChange.getOID(), tChange);
        try {
            call("PersonnelChanges", "PersonnelChanges", tChange.getOID(), tChange);
            fail("a deleted change is gone");
        } catch (Exception expected) {
        }

        FormInstance tMemo = form("MiscCC0001", "memo", "travel card", "limit", "5000");
        // The memo update takes only the form, while the read takes the OID and the form. Its
        // output uses the same id-ordered format.
        call("CreditCardMemo", "CreditCardMemoUpdate", tMemo);
        assertEquals("limit=5000;memo=travel card", call("CreditCardMemo", "CreditCardMemo", tMemo.getOID(), tMemo));
    }

    @Test
    public void processStartedFromAForm() throws Throwable {
        try {
            // A processPackageId naming no package is refused with RemoteException.
            call("Snsu0013", "startProcess", form("MiscSN0001", "processPackageId", "MiscNoSuchPkg"));
            fail("an unknown package cannot be started");
        } catch (RemoteException expected) {
        }
        ProcessPackageFixture.createReleased("MiscSnsuPkg", null, null);
        insert("Users", "OID", oid("SnsuUser"), "id", "MiscSnsuUser", "userName", "Snsu");
        insert("OrganizationUnit", "OID", oid("SnsuUnit"), "id", "MiscSnsuUnit", "organizationUnitType", 0);
        insert("Functions", "OID", oid("SnsuFunc"), "occupantOID", oid("SnsuUser"), "organizationUnitOID",
                oid("SnsuUnit"), "isMain", 1);
        FormInstance tForm = form("MiscSN0002", "processPackageId", "MiscSnsuPkg");
        // The creator OID becomes the requester the query below looks up. The process subject is
        // expected to be the form's serial number.
        tForm.setCreatorOID(oid("SnsuUser"));
        call("Snsu0013", "startProcess", tForm);
        assertEquals("MiscSN0002", first("select subject from ProcessInstance where requesterOID = ?", oid("SnsuUser")));
    }
}
