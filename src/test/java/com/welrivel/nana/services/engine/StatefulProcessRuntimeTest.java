/*
 * Covers the stateful dispatcher's per-user invoke path against the embedded server, and checks
 * results by querying the data source directly. Seed builds one company, one unit, the user bob
 * and a released package SPRFill, and keeps their OIDs in static fields for every test.
 * invokeProcess only prepares the first work item in the bean. A later complete call stores the
 * instance, completes that work item as the requester and dispatches to ACT2. The local and remote
 * views of the dispatcher are both used, and completing without a prior invoke is refused.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.ParticularRule;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.organization.OrganizationManagerHome;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.organization.WorkCalendarManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The per-user invoke path of the stateful dispatcher: the first work item is prepared without
 * storing anything, and completing it creates the process, completes that work item by the
 * requester and dispatches to the next activity.
 */
public class StatefulProcessRuntimeTest {

    /**
     * Set once by seed. The unit is the organization unit passed to each complete call.
     */
    private static String unitOID;
    private static User bob;
    private static String packageOID;

    @BeforeClass
    public static void seed() throws Exception {
        // The embedded container must be up before the service locator and the JNDI lookups in
        // column can resolve anything.
        NaNaServer.start();
        OrganizationManagerLocal tOrg = ServiceLocator.getInstance().getOrgManagerLocal();
        Organization tCompany = new Organization();
        tCompany.setId("SPR-CO");
        tCompany.setName("SPR company");
        // create fills in the company's OID, which the unit reads next as its organization OID.
        tOrg.create(tCompany);
        OrganizationUnit tUnit = new OrganizationUnit();
        tUnit.setId("SPR-U");
        tUnit.setName("SPR unit");
        tUnit.setType(OrganizationUnitType.DEPARTMENT);
        tUnit.setOrganizationOID(tCompany.getOID());
        tOrg.create(tUnit);
        unitOID = tUnit.getOID();
        bob = new User();
        bob.setId("SPR-bob");
        bob.setName("SPR bob");
        bob.setLdapUid("SPR-bob-ldap");
        tOrg.create(bob);
        // The form is created before the package. The package is then created, and released once
        // its OID is read back from the table.
        ProcessPackageFixture.createForm("SPRFill");
        ProcessPackageManager tPackages = ProcessPackageFixture.packages();
        tPackages.create(ProcessPackageFixture.newPackage("SPRFill", null, null), null);
        packageOID = column("select OID from ProcessPackage where id = ?", "SPRFill").get(0);
        // Only a released package is invoked by the tests below.
        tPackages.release(packageOID, null);
    }

    /** Invoke, complete the first work item: the process exists only then and moves to ACT2. */
    @Test
    public void completingTheFirstWorkItemStartsTheProcess() throws Exception {
        StatefulProcessDispatcherLocal tDispatcher = ServiceLocator.getInstance().getStatefulProcessDispatcherLocal();
        // Invoking returns a DTO for the first activity, ACT1, and nothing is written for bob.
        // This check depends on no other test in this class completing a work item for bob.
        WorkItemForPerformDTO tWorkItem = tDispatcher.invokeProcess(packageOID, bob.getOID());
        assertEquals("ACT1", tWorkItem.getActivityDefId());
        assertTrue("nothing stored yet", column("select OID from ProcessInstance where requesterOID = ?",
            bob.getOID()).isEmpty());
        tWorkItem.setExecutiveComment("filled in");
        // The last argument names bob as the performer explicitly, unlike completeWorkItem, which
        // takes no performer.
        ProcessInstance tInstance = tDispatcher.completeWorkItemInner(tWorkItem, unitOID, "SPR subject", false,
            bob.getOID());
        // column flattens every column of every row. Three values therefore mean exactly one ACT1
        // work item, with state "3", performer bob and the comment set before completion.
        assertEquals(Arrays.asList("3", bob.getOID(), "filled in"), column(
            "select wi.currentState, wi.performerOID, wi.executiveComment from WorkItem wi, ParticipantActivityInstance a"
                + " where wi.containerOID = a.OID and a.containerOID = ? and a.definitionId = 'ACT1'", tInstance.getOID()));
        // One entry means ACT2 has a single assignment, and it is to bob.
        assertEquals(Arrays.asList(bob.getOID()), column("select wa.assigneeOID from WorkAssignment wa, WorkItem wi,"
            + " ParticipantActivityInstance a where wa.workItemOID = wi.OID and wi.containerOID = a.OID"
            + " and a.containerOID = ? and a.definitionId = 'ACT2'", tInstance.getOID()));
        assertEquals(Arrays.asList("SPR subject"), column("select subject from ProcessInstance where OID = ?",
            tInstance.getOID()));
    }

    /** The owner deletes the draft he invoked the process from. */
    @Test
    public void ownerDeletesTheDraftWorkedOn() throws Exception {
        // The draft row is inserted directly, with bob as its owner and the released package.
        SqlSeed.update("INSERT INTO DraftHeader (OID, ownerOID, processPackageOID, subject) VALUES (?, ?, ?, ?)",
            "00000000000000SPRDraftHeaderOne1", bob.getOID(), packageOID, "SPR draft");
        // A remote stateful bean is used because deleteDraft acts on the draft picked by
        // invokeProcessFromDraft in this same bean instance. Calling it first would have no draft
        // to delete.
        StatefulProcessDispatcher tDispatcher = ((StatefulProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(
            StatefulProcessDispatcherHome.class, "StatefulProcessDispatcher")).create();
        tDispatcher.invokeProcessFromDraft(packageOID, bob.getOID());
        tDispatcher.deleteDraft();
        assertTrue(column("select OID from DraftHeader where ownerOID = ?", bob.getOID()).isEmpty());
    }

    /** A form instance the client built is stored with its creator by OID; the creator's calendar keeps its rule. */
    @Test
    public void clientFormInstanceLeavesItsCreatorAlone() throws Exception {
        // The calendar gets a single particular rule, and the test later checks that exactly one
        // rule is still attached to it.
        WorkCalendar tCalendar = new WorkCalendar();
        tCalendar.setName("SPR-calendar");
        ParticularRule tRule = new ParticularRule();
        tRule.setDayOrderPerWeek(2);
        tCalendar.addParticularRule(tRule);
        ((WorkCalendarManagerHome) EJBHomeFactory.getInstance().lookUpHome(WorkCalendarManagerHome.class,
            "WorkCalendarManager")).create().create(tCalendar);
        String tCalendarOID = column("select OID from WorkCalendar where workCalendarName = ?", "SPR-calendar").get(0);
        User tCarol = new User();
        tCarol.setId("SPR-carol");
        tCarol.setName("SPR carol");
        tCarol.setReferCalendarOID(tCalendarOID);
        ServiceLocator.getInstance().getOrgManagerLocal().create(tCarol);
        // carol is reloaded as a user DTO through the remote manager, and that object becomes the
        // form instance's creator.
        User tCreator = ((OrganizationManagerHome) EJBHomeFactory.getInstance().lookUpHome(OrganizationManagerHome.class,
            "OrganizationManager")).create().getUserDTOById("SPR-carol");
        FormDefinition tForm = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(
            FormDefinitionManagerHome.class, "FormDefinitionManager")).create().fetchTheLastVersionFormDefById("SPRFillForm");
        StatefulProcessDispatcher tDispatcher = ((StatefulProcessDispatcherHome) EJBHomeFactory.getInstance().lookUpHome(
            StatefulProcessDispatcherHome.class, "StatefulProcessDispatcher")).create();
        WorkItemForPerformDTO tWorkItem = tDispatcher.invokeProcess(packageOID, tCarol.getOID());
        // The Form relevant data is set on the bean between invoke and complete, so it is stored
        // together with the new process.
        tDispatcher.putRelevantDataValuesOfProcess(Collections.singletonMap("Form",
            new FormInstance(tCreator, tForm, tForm.constructFiledValue())));
        tDispatcher.completeWorkItem(tWorkItem, unitOID, "SPR form", false);
        // count(*) comes back as one string. "1" means one form instance stored with carol as its
        // creator.
        assertEquals(Arrays.asList("1"), column("select count(*) from FormInstance where creatorOID = ?", tCarol.getOID()));
        // Storing the form with its creator leaves carol's calendar with its single rule, neither
        // doubled nor removed.
        assertEquals(Arrays.asList("1"), column("select count(*) from ParticularRule where containerOID = ?", tCalendarOID));
    }

    /** Completing before invoking is refused. */
    @Test
    public void completingWithoutInvokingIsRefused() throws Exception {
        try {
            // A fresh DTO on a bean never invoked must be refused.
            ServiceLocator.getInstance().getStatefulProcessDispatcherLocal().completeWorkItem(new WorkItemForPerformDTO(),
                unitOID, "none", false);
            fail("nothing invoked");
        } catch (Exception e) {
            // The container may wrap the refusal, so the cause's text is checked when there is
            // one, otherwise the exception's own text.
            assertTrue(String.valueOf(e), String.valueOf(e.getCause() == null ? e : e.getCause())
                .contains("call invokeProcess first"));
        }
    }

    /** The values of the first column(s) of the rows, as strings. */
    private static List<String> column(String pSql, Object... pArgs) throws Exception {
        // The embedded container's data source is looked up on every call, through a new
        // InitialContext.
        DataSource tDataSource = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        try (Connection tConnection = tDataSource.getConnection();
            PreparedStatement tStatement = tConnection.prepareStatement(pSql)) {
            // JDBC parameters are 1-based, so argument i binds placeholder i + 1.
            for (int i = 0; i < pArgs.length; i++) {
                tStatement.setObject(i + 1, pArgs[i]);
            }
            List<String> tRtn = new ArrayList<String>();
            try (ResultSet tRows = tStatement.executeQuery()) {
                while (tRows.next()) {
                    // Every column of each row is appended in order, so for example two rows of
                    // three columns give six strings.
                    for (int i = 1; i <= tRows.getMetaData().getColumnCount(); i++) {
                        tRtn.add(tRows.getString(i));
                    }
                }
            }
            // The ResultSet, statement and connection are all closed by the try-with-resources
            // blocks, even when a query fails.
            return tRtn;
        }
    }
}
