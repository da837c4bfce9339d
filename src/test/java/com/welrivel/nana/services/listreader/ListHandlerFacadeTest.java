/*
 * Checks that a stateful handler returns pages of one requester's traced process instances, and
 * keeps the list it read for one set of filters. Three instances are seeded once for all tests.
 * Each test takes a fresh handler from create(), so no list is carried between tests. The instance
 * seeded later in keepsTheListOfTheSameFilters is left out of the UNCOMPLETE counts below, because
 * the COMPLETE filter counts it.
 */
package com.welrivel.nana.services.listreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.listreader.enumTypes.TracerRoleType;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stateful ListHandlerFacade through its remote view, on process instances seeded here. */
public class ListHandlerFacadeTest {

    /**
     * Set once in startServer and shared by every test; the seeded ids and oids are built from the
     * prefix "LHF".
     */
    private static ListSeed seed;
    /**
     * Oid of the seeded user, which each filter map names as the requester through USER_OID.
     */
    private static String requester;

    @BeforeClass
    public static void startServer() throws Exception {
        // The three instances get rising times, so P3 is the newest and P2 sits between the other
        // two in either order.
        seed = new ListSeed("LHF");
        requester = seed.user("Tracer");
        seed.process("1", requester, "PKG_HANDLER", null, 1, "2030-01-01 08:00:00");
        seed.process("2", requester, "PKG_HANDLER", null, 1, "2030-01-02 08:00:00");
        seed.process("3", requester, "PKG_HANDLER", null, 1, "2030-01-03 08:00:00");
    }

    /**
     * Each call looks up the home and creates a new stateful instance, so two calls share no kept
     * list.
     */
    private static ListHandlerFacade create() throws Exception {
        return ((ListHandlerFacadeHome) EJBHomeFactory.getInstance().lookUpHome(ListHandlerFacadeHome.class,
                "ListHandlerFacade")).create();
    }

    /**
     * Adds the requester's oid to the trace conditions of the shared helper, so only instances
     * this class seeded are counted.
     */
    private static Map filters(InstanceCompleteType pComplete) {
        Map tFilters = PageListReaderFacadeTest.traceConditions(TracerRoleType.REQUESTER, pComplete);
        tFilters.put(ListHandlerFacadeBean.USER_OID, requester);
        return tFilters;
    }

    /**
     * Results come back untyped, so each row is cast to the process instance DTO to read its oid.
     */
    private static String oidAt(ListResultsTO pList, int pIndex) {
        return ((ProcessInstanceForListDTO) pList.getResults().get(pIndex)).getOID();
    }

    @Test
    public void keywordOrderAndStart() throws Exception {
        ListHandlerFacade tHandler = create();
        // With the flag true the newest instance, P3, comes first; the keyword padded with spaces
        // still counts all three.
        ListResultsTO tNewest = tHandler.getTraceProcInstList(0, 2, true, " subject ",
                filters(InstanceCompleteType.UNCOMPLETE), Locale.ENGLISH);
        assertEquals(3, tNewest.getTotalSize());
        assertEquals(2, tNewest.getResults().size());
        assertEquals(seed.oid("P3"), oidAt(tNewest, 0));

        // Start 1 with limit 1 reports page 2 and holds the middle instance, P2.
        ListResultsTO tSecond = tHandler.getTraceProcInstList(1, 1, false, null,
                filters(InstanceCompleteType.UNCOMPLETE), Locale.ENGLISH);
        assertEquals(2, tSecond.getPageNo());
        assertEquals(seed.oid("P2"), oidAt(tSecond, 0));

        // A keyword matching only SN3 narrows the total to that single instance.
        ListResultsTO tOne = tHandler.getTraceProcInstList(0, 10, false, seed.id("SN3"),
                filters(InstanceCompleteType.UNCOMPLETE), Locale.ENGLISH);
        assertEquals(1, tOne.getTotalSize());
        assertEquals(seed.oid("P3"), oidAt(tOne, 0));
    }

    /** The list read for one set of filters is kept; other filters read it again. */
    @Test
    public void keepsTheListOfTheSameFilters() throws Exception {
        ListHandlerFacade tHandler = create();
        assertEquals(3, tHandler.getTraceProcInstList(0, 10, true, null, filters(InstanceCompleteType.ALL),
                Locale.ENGLISH).getTotalSize());
        // Instance 4 is seeded with state 3; the COMPLETE count of 1 below shows it is the only
        // complete one.
        seed.process("4", requester, "PKG_HANDLER", null, 3, "2030-01-04 08:00:00");
        // The same handler with the same filters still reports 3, so the list kept from the first
        // call is served.
        assertEquals(3, tHandler.getTraceProcInstList(0, 10, true, null, filters(InstanceCompleteType.ALL),
                Locale.ENGLISH).getTotalSize());
        assertEquals(1, tHandler.getTraceProcInstList(0, 10, true, null, filters(InstanceCompleteType.COMPLETE),
                Locale.ENGLISH).getTotalSize());
        // A new handler has no kept list and sees all four instances.
        assertEquals(4, create().getTraceProcInstList(0, 10, true, null, filters(InstanceCompleteType.ALL),
                Locale.ENGLISH).getTotalSize());
    }

    @Test
    public void refusesABadStartOrLimit() throws Exception {
        try {
            create().getTraceProcInstList(0, 0, true, null, filters(InstanceCompleteType.ALL), Locale.ENGLISH);
            fail("a limit below 1 is refused");
        } catch (Exception expected) {
            // The refusal can arrive wrapped by the remote call, so the cause chain is searched
            // for IllegalArgumentException.
            assertTrue(PageListReaderFacadeTest.causedBy(expected, IllegalArgumentException.class));
        }
    }
}
