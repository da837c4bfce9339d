/*
 * Runs a custom query through the bean's full life cycle: create, find by query id, list, update
 * and remove. It also checks that a query without its ids is refused with a coded exception. One
 * bean instance created in setup serves both tests.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.EJBHomeFactory;
import java.util.Collections;
import java.util.SortedSet;
import org.junit.BeforeClass;
import org.junit.Test;

/** A saved custom query through the CustomQueryMgr bean. */
public class CustomQueryMgrTest {

    private static CustomQueryMgr manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((CustomQueryMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(CustomQueryMgrHome.class, CustomQueryMgr.JNDI_NAME)).create();
    }

    @Test
    public void createFindListUpdateAndRemove() throws Exception {
        CustomQuery tQuery = new CustomQuery();
        tQuery.setQueryId("DmmTestQuery");
        tQuery.setName("Orders");
        tQuery.setDataModelId("DmmTestForm");
        tQuery.setModelType(CustomQuery.MODEL_TYPE_FORM);
        tQuery.addQueryResultCol("orderNo");
        // Registers orderNo with the flag false, which the found query's order-by map gives back
        // as Boolean.FALSE.
        tQuery.addQueryOrderByCol("orderNo", false);
        // The OID returned by create is the one findById must give for the query id.
        String tOID = manager.createCustomQuery(tQuery);

        CustomQuery tFound = manager.findById("DmmTestQuery");
        assertEquals(tOID, tFound.getOID());
        assertEquals(Collections.singletonList("orderNo"), tFound.getQueryResultCols());
        assertEquals(Boolean.FALSE, tFound.getQueryOrderByCols().get("orderNo"));
        // The filter value DmmTestQ is only the leading part of the id, and it must still match
        // exactly this one query.
        SortedSet tListed = manager.listAllCustomQuery(Collections.singletonMap("queryId", "DmmTestQ"), true);
        assertEquals(1, tListed.size());

        tFound.setDescription("changed");
        // The changed description must be stored and returned by the next findById.
        manager.updateCustomQuery(tFound);
        assertEquals("changed", manager.findById("DmmTestQuery").getDescription());

        manager.removeCustomQuery(tOID);
        // After removal the same listing must be empty.
        assertTrue(manager.listAllCustomQuery(Collections.singletonMap("queryId", "DmmTestQ"), true).isEmpty());
    }

    @Test
    public void queryWithoutIdOrModelIsRefused() throws Exception {
        CustomQuery tQuery = new CustomQuery();
        tQuery.setName("No id");
        try {
            manager.createCustomQuery(tQuery);
            fail("a query needs its id and data model id");
        } catch (QBizLogicException expected) {
            // Refusal carries the code SV_CMN_ERROR_REPORT, not just the exception type.
            assertEquals(ServiceExceptionCode.SV_CMN_ERROR_REPORT, expected.getExceptionCode());
        }
    }
}
