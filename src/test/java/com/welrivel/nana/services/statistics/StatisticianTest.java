/*
 * Seeds one package with two process instances and their work items through MiscSeed, then checks
 * counts, durations and trends from the Statistician bean. instance creates a ProcessContext and a
 * ProcessInstance, and workItem creates a ParticipantActivityInstance and a WorkItem in that
 * context. The tests rely on oid giving the same value for the same name, so names such as
 * StatWIOpen1 link rows across tables. Every expected number is worked out from the seeded
 * timestamps and the one-hour item limit.
 */
package com.welrivel.nana.services.statistics;

import static com.welrivel.nana.services.program.MiscSeed.insert;
import static com.welrivel.nana.services.program.MiscSeed.oid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statistics of the package MiscStatPkg: a completed instance (ACT1 done by Ann in 1 hour, ACT2
 * done by Ann in 1 hour two hours after it was created: 3 hours in all) and a running one (ACT1
 * assigned to Bob, open for long beyond its 1 hour limit).
 */
public class StatisticianTest {

    private static final String ANN = oid("StatAnn");

    private static final String BOB = oid("StatBob");

    private static Statistician statistician;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        statistician = ((StatisticianHome) EJBHomeFactory.getInstance().lookUpHome(StatisticianHome.class,
                "Statistician")).create();
        insert("ProcessPackage", "OID", oid("StatPkg"), "id", "MiscStatPkg");
        // State 3 marks the finished instance and state 1 the running one, the same codes workItem
        // gives to completed and open items.
        instance("Done", 3, "2030-01-10 10:00:00");
        // Ann's two items take one hour each. The instance runs from 10:00 to the last completion
        // at 13:00, so 3 h in total and 2 h of actual work.
        workItem("Done1", "Done", "ACT1", ANN, "2030-01-10 10:00:00", "2030-01-10 11:00:00");
        workItem("Done2", "Done", "ACT2", ANN, "2030-01-10 12:00:00", "2030-01-10 13:00:00");
        instance("Open", 1, "2030-02-10 10:00:00");
        // An open item with no performer and no completion; Bob is tied to it only through the
        // WorkAssignment row that follows.
        workItem("Open1", "Open", "ACT1", null, "2030-02-10 10:00:00", null);
        insert("WorkAssignment", "OID", oid("StatWAOpen1"), "workItemOID", oid("StatWIOpen1"), "assigneeOID", BOB);
    }

    private static void instance(String pName, int pState, String pCreated) throws Exception {
        insert("ProcessContext", "OID", oid("StatPC" + pName), "processPackageOID", oid("StatPkg"));
        insert("ProcessInstance", "OID", oid("StatPI" + pName), "contextOID", oid("StatPC" + pName),
                "processDefinitionId", "MiscStatPkg", "currentState", pState, "createdTime", Timestamp.valueOf(pCreated));
    }

    /**
     * A null pCompleted gives a null completedTime and state 1; otherwise state 3. Every item gets
     * the limit 3600, the one hour the class comment names.
     */
    private static void workItem(String pName, String pInstance, String pActivity, String pPerformer, String pCreated,
            String pCompleted) throws Exception {
        insert("ParticipantActivityInstance", "OID", oid("StatAI" + pName), "contextOID", oid("StatPC" + pInstance),
                "definitionId", pActivity);
        insert("WorkItem", "OID", oid("StatWI" + pName), "contextOID", oid("StatPC" + pInstance), "containerOID",
                oid("StatAI" + pName), "performerOID", pPerformer, "createdTime", Timestamp.valueOf(pCreated),
                "completedTime", pCompleted == null ? null : Timestamp.valueOf(pCompleted), "currentState",
                pCompleted == null ? 1 : 3, "limits", 3600);
    }

    /**
     * Always limits the query to MiscStatPkg, then adds the arguments as key/value pairs. An odd
     * count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map criteria(Object... pKeysAndValues) {
        Map tCriteria = new HashMap();
        tCriteria.put(CriterionType.PROCESSPACKAGE_ID_LIST_STRING, "MiscStatPkg");
        for (int i = 0; i < pKeysAndValues.length; i += 2) {
            tCriteria.put(pKeysAndValues[i], pKeysAndValues[i + 1]);
        }
        return tCriteria;
    }

    @Test
    public void processStatistics() throws Exception {
        // Both seeded instances, Done and Open, belong to the package.
        assertEquals(2, statistician.getEntireProcStatInfo(EntireProcStatInfoType.QUANTITY_OF_INVOKE_PROCESSPACKAGE,
                criteria(), null).get("MiscStatPkg"));
        Map tDurations = (Map) statistician.getEntireProcStatInfo(
                EntireProcStatInfoType.AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE, criteria(), null).get("MiscStatPkg");
        // 3 h, the Done instance's span from its 10:00 creation to the 13:00 completion.
        assertEquals(3 * 3600000L, tDurations.get(StatisticsResultKey.AVERAGE_TOTAL_PROCESSING_TIME));
        // 2 h, the sum of its two one-hour items.
        assertEquals(2 * 3600000L, tDurations.get(StatisticsResultKey.AVERAGE_PHYSICAL_PROCESSING_TIME));

        Map tPerActivity = statistician.getIndividProcStatInfo(
                IndividProcStatInfoType.QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY, "MiscStatPkg", null, null);
        // ACT1 has Done1 and Open1; ACT2 has only Done2.
        assertEquals(2, tPerActivity.get("ACT1"));
        assertEquals(1, tPerActivity.get("ACT2"));
        Map tTrend = statistician.getIndividProcStatInfo(IndividProcStatInfoType.TREND_OF_AVERAGE_DURATION,
                "MiscStatPkg", criteria(DimentionType.TIME, StatisticsInputKey.TIME_TYPE_QUARTER), null);
        // Done was created in January 2030, which falls in the bucket 2030-Q1.
        assertEquals(3 * 3600000L, ((Map) tTrend.get("2030-Q1")).get(StatisticsResultKey.AVERAGE_TOTAL_PROCESSING_TIME));
        // Ann's only ACT2 item ran from 12:00 to 13:00.
        assertEquals(3600000L, statistician.getIndividActivityStatInfo(
                IndividActivityStatInfoType.AVERAGE_TIME_OF_SPENDING_PER_PERSON, "MiscStatPkg", null, "ACT2", null, null)
                .get(ANN));
        // QUERY_FROM of 1 February drops the January instance and keeps Open, created 10 February.
        assertEquals("only instances created in February", 1, statistician.getEntireProcStatInfo(
                EntireProcStatInfoType.QUANTITY_OF_INVOKE_PROCESSPACKAGE, criteria(CriterionType.QUERY_FROM,
                        Timestamp.valueOf("2030-02-01 00:00:00")), null).get("MiscStatPkg"));
    }

    @Test
    public void performerStatistics() throws Exception {
        // Ann completed Done1 and Done2.
        assertEquals(2, statistician.getEntirePerformerStatInfo(
                EntirePerformerStatInfoType.QUANTITY_OF_HAVING_BEEN_PERFORMED, criteria(), null).get(ANN));
        // Bob's assigned, uncompleted item counts as not performed.
        assertEquals(1, statistician.getEntirePerformerStatInfo(
                EntirePerformerStatInfoType.QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED, criteria(), null).get(BOB));
        Map tJanuary = (Map) statistician.getIndividPerformerStatInfo(IndividPerformerStatInfoType.TREND_OF_PERFORMANCE,
                ANN, criteria(), null).get("2030-01");
        // Both January items took exactly the one-hour limit. None counts as overtime, and each
        // averages one hour.
        assertEquals(2, tJanuary.get(StatisticsResultKey.QUANTITY_OF_NOT_OVERTIME_WORKITEM));
        assertEquals(0, tJanuary.get(StatisticsResultKey.QUANTITY_OF_OVERTIME_WORKITEM));
        assertEquals(3600000L, tJanuary.get(StatisticsResultKey.AVERAGE_PHYSICAL_PROCESSING_TIME));
    }

    @Test
    public void unknownPackageAndCosts() throws Exception {
        try {
            // An unknown package id throws NotFoundException.
            statistician.getIndividProcStatInfo(IndividProcStatInfoType.TREND_OF_AVERAGE_DURATION, "MiscNoSuchPkg",
                    null, null);
            fail("an unknown package has no statistics");
        } catch (NotFoundException expected) {
        }
        try {
            // No cost data is seeded, and the remote call ends in a RemoteException.
            statistician.getEntireProcStatInfo(EntireProcStatInfoType.TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE,
                    criteria(), null);
            fail("no cost is recorded");
        } catch (RemoteException expected) {
        }
    }
}
