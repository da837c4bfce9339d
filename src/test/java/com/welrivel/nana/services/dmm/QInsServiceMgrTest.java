/*
 * Starts the server, looks up QInsServiceMgr and publishes DmmInsOrder once, keeping its model to
 * build instance graphs. Instances of that model are created, read, updated, queried by filter and
 * by SQL, and removed through the bean. Bad instances and batches must be reported through
 * QBizLogicException. The children list of a self-referencing tree model is also checked for
 * containment and for what retainAll and removeAll return. The order helper builds an unsaved
 * graph whose amount is not converted, so a non-Int value reaches the bean's check.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.NotifiableList;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.util.EJBHomeFactory;
import commonj.sdo.DataObject;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

/** Instances of a published model through the QInsServiceMgr bean. */
public class QInsServiceMgrTest {

    /** the model's type name: CM item id and entity version */
    private static final String TYPE = "DmmInsOrder000001";

    private static QInsServiceMgr manager;
    /**
     * The entity model of the published DmmInsOrder, shared by every test; order builds each graph
     * from it.
     */
    private static AbsBizModel model;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((QInsServiceMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(QInsServiceMgrHome.class, QInsServiceMgr.JNDI_NAME)).create();
        // The first publish makes version 1, which is the version passed to each find and shallow
        // query below.
        model = DmmTestModels.publish("DmmInsOrder").getEntityModel();
    }

    /** A new order; the graph's root is a DTO, which takes the amount unconverted. */
    private static QDataGraph order(String pOrderNo, Object pAmount) {
        // Each call makes a new graph with its own root, so two orders never share an object.
        QDataGraph tGraph = new QDataGraph(model);
        tGraph.getRootObject().set("orderNo", pOrderNo);
        tGraph.getRootObject().set("amount", pAmount);
        return tGraph;
    }

    @Test
    public void createUpdateFindQueryAndRemove() throws Exception {
        // createBizObject returns the new instance's key; A-2 is stored only for the filter and
        // SQL queries below.
        Serializable tPK = manager.createBizObject(order("A-1", Integer.valueOf(5)));
        manager.createBizObject(order("A-2", Integer.valueOf(9)));

        QDataGraph tFound = manager.findBizObjectByPK(tPK, TYPE, 1, true, false);
        assertEquals("A-1", tFound.getRootObject().get("orderNo"));
        tFound.getRootObject().set("amount", Integer.valueOf(7));
        // The root is marked ALTERED_STATE before updateBizObject, which must report 1; the
        // read-back must then show amount 7.
        tFound.getRootObject().setDtoState(DtoStateType.ALTERED_STATE);
        assertEquals(1, manager.updateBizObject(tFound));
        assertEquals(7, manager.findBizObjectByPK(tPK, TYPE, 1, true, false).getRootObject().getInt("amount"));

        // Shallow find on version 1, sorted by "orderNo DESC" and filtered on amount 7. Only A-1
        // now has 7 (A-2 has 9), so exactly one result, whose OID is tPK.
        ListResultsTO tShallow = manager.findBizObjectsShallow(TYPE, 1, null, Arrays.asList("orderNo DESC"),
                Collections.singletonMap("amount", Integer.valueOf(7)), 0, 0, false, false);
        assertEquals(1, tShallow.getResults().size());
        assertEquals(tPK, ((AbsDataObject) tShallow.getResults().get(0)).getOID());

        // Plain SQL on the model's table DmmInsOrder__DmmInsOrder. A-1 and A-2 match 'A-%', so the
        // total is 2, and DESC puts A-2 first; result rows are maps keyed by upper-case column
        // names.
        ListResultsTO tRows = manager.queryBySQL("orders", "DmmInsOrder",
                "SELECT orderNo, amount FROM DmmInsOrder__DmmInsOrder WHERE orderNo LIKE 'A-%' ORDER BY orderNo DESC", null, 1, 1, true);
        assertEquals(2, tRows.getTotalSize());
        assertEquals("A-2", ((Map) tRows.getResults().get(0)).get("ORDERNO"));

        // Removal by type name and the key as a string must report 1; a shallow find on orderNo
        // A-1 then returns nothing.
        assertEquals(1, manager.removeBizObjectByPK(TYPE, tPK.toString(), 0));
        assertTrue(manager.findBizObjectsShallow(TYPE, 1, null, null, Collections.singletonMap("orderNo", "A-1"), 0, 0,
                false, false).getResults().isEmpty());
    }

    @Test
    public void doubleKeepsItsFraction() throws Exception {
        // The amount is left null and price is set to 9.5; the read-back must equal 9.5 with zero
        // tolerance, so no fraction is lost on the way.
        QDataGraph tGraph = order("D-1", null);
        tGraph.getRootObject().set("price", Double.valueOf(9.5));
        Serializable tPK = manager.createBizObject(tGraph);
        assertEquals(9.5, manager.findBizObjectByPK(tPK, TYPE, 1, true, false).getRootObject().getDouble("price"), 0);
    }

    @Test
    public void childCanBeInsertedAtTheEndOfTheList() throws Exception {
        // Two separate graphs of the tree model give an unrelated root and child.
        AbsBizModel tTree = DmmTestModels.tree("DmmInsTree");
        AbsDataObject tRoot = new QDataGraph(tTree).getRootObject();
        AbsDataObject tChild = new QDataGraph(tTree).getRootObject();
        ((NotifiableList) tRoot.getList("children")).insertElementAt(tChild, 0);
        // Index 0 of the empty list is also its end; after that insert the child's container must
        // be the root.
        assertSame(tRoot, tChild.getContainer());
    }

    @Test
    public void listCallsThatRemoveNothingReturnFalse() throws Exception {
        AbsDataObject tRoot = new QDataGraph(DmmTestModels.tree("DmmInsTree")).getRootObject();
        List tChildren = tRoot.getList("children");
        // createDataObject on "children" puts a new child into the list, which then holds one
        // element.
        DataObject tChild = tRoot.createDataObject("children");
        // Retaining the only element, or removing a value not in the list, changes nothing, and
        // both calls must return false with the size still 1.
        assertFalse(tChildren.retainAll(Collections.singletonList(tChild)));
        assertFalse(tChildren.removeAll(Collections.singletonList("none")));
        assertEquals(1, tChildren.size());
    }

    @Test
    public void childHeldTwiceIsRetainedAndRemovedEveryTime() throws Exception {
        AbsDataObject tRoot = new QDataGraph(DmmTestModels.tree("DmmInsTree")).getRootObject();
        List tChildren = tRoot.getList("children");
        AbsDataObject tChild = (AbsDataObject) tRoot.createDataObject("children");
        // Adding the same child again leaves two entries of one object.
        tChildren.add(tChild);
        // retainAll must keep both entries and leave the root as container; removeAll of that
        // child must then drop both, emptying the list.
        tChildren.retainAll(Collections.singletonList(tChild));
        assertEquals(2, tChildren.size());
        assertSame(tRoot, tChild.getContainer());
        tChildren.removeAll(Collections.singletonList(tChild));
        assertTrue(tChildren.isEmpty());
    }

    @Test
    public void retainingNoChildEmptiesTheList() throws Exception {
        AbsDataObject tRoot = new QDataGraph(DmmTestModels.tree("DmmInsTree")).getRootObject();
        tRoot.createDataObject("children");
        // Retaining nothing removes the one child, so retainAll returns true and the list is
        // empty.
        assertTrue(tRoot.getList("children").retainAll(Collections.emptyList()));
        assertTrue(tRoot.getList("children").isEmpty());
    }

    @Test
    public void badInstancesAreRefusedWithAReport() throws Exception {
        try {
            // "many" is a String where the model expects an Int. The exception must carry
            // SV_CMN_ERROR_REPORT, and its actual value must be an ObjectCheckReport that did not
            // pass.
            manager.createBizObject(order("C-1", "many"));
            fail("the amount is no Int");
        } catch (QBizLogicException expected) {
            assertEquals(ServiceExceptionCode.SV_CMN_ERROR_REPORT, expected.getExceptionCode());
            assertFalse(((ObjectCheckReport) expected.getActualValue()).isPassed());
        }
        try {
            // A graph never created has no OID, so updating it is refused with the same report
            // code.
            manager.updateBizObject(order("C-2", Integer.valueOf(1)));
            fail("an instance never stored has no OID to update");
        } catch (QBizLogicException expected) {
            assertEquals(ServiceExceptionCode.SV_CMN_ERROR_REPORT, expected.getExceptionCode());
        }
    }

    @Test
    public void batchKeepsTheGoodGraphsUnlessAtomic() throws Exception {
        // Non-atomic batch (false): one result per graph, in order. The bad B-2 gets a
        // QBizLogicException in its slot, while B-1's slot holds a key that finds the stored
        // order.
        List tResult = manager.createBizObjectBatch(Arrays.asList(order("B-1", Integer.valueOf(1)), order("B-2", "x")), false);
        assertEquals(2, tResult.size());
        assertTrue(tResult.get(1) instanceof QBizLogicException);
        assertEquals("B-1", manager.findBizObjectByPK((Serializable) tResult.get(0), TYPE, 1, true, false)
                .getRootObject().get("orderNo"));
        try {
            // Atomic batch (true): the bad B-4 makes the whole call throw, and B-3 must not be
            // found afterwards.
            manager.createBizObjectBatch(Arrays.asList(order("B-3", Integer.valueOf(1)), order("B-4", "x")), true);
            fail("an atomic batch fails as a whole");
        } catch (QBizLogicException expected) {
        }
        assertTrue(manager.findBizObjectsShallow(TYPE, 1, null, null, Collections.singletonMap("orderNo", "B-3"), 0, 0,
                false, false).getResults().isEmpty());
    }
}
