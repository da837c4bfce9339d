/*
 * Starts the embedded server once and gets a QCateMgr bean from its home. The bean is then driven
 * through a category's whole life: create it, rename it, move a published model into it and out
 * again, and remove it. A category without an id must be refused. The helper find scans the full
 * category list for an OID, so each lookup reads what the bean currently lists rather than an
 * object held by the test.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.util.EJBHomeFactory;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Model categories through the QCateMgr bean. */
public class QCateMgrTest {

    /**
     * Shared by every test method and set only in startServer, which JUnit runs before any of
     * them.
     */
    private static QCateMgr manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((QCateMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(QCateMgrHome.class, QCateMgr.JNDI_NAME)).create();
    }

    /**
     * Walks listAllCategories(false) and returns the first entry whose OID equals pOID, or null
     * when none does; the check after removal relies on that null. pOID must be non-null, since
     * equals is called on it.
     */
    private static CmItemCategory find(String pOID) throws Exception {
        for (Object tCategory : manager.listAllCategories(false)) {
            if (pOID.equals(((CmItemCategory) tCategory).getOID())) {
                return (CmItemCategory) tCategory;
            }
        }
        return null;
    }

    @Test
    public void createRenameMoveAModelInAndRemove() throws Exception {
        CmItemCategory tCategory = new CmItemCategory();
        tCategory.setCateId("DmmTestCate");
        tCategory.setCategoryName("Orders");
        String tOID = manager.createCategory(tCategory);

        CmItemCategory tFound = find(tOID);
        tFound.setCategoryName("Sales orders");
        manager.updateCategoryOnly(tFound, false);
        assertEquals("Sales orders", find(tOID).getCategoryName());

        String tCmItemOID = DmmTestModels.publish("DmmCateOrder").getContainerOID();
        manager.moveCmItem(tCmItemOID, tOID);
        List tItems = manager.listCmItemsInCategory(tOID, false);
        assertEquals(1, tItems.size());
        assertEquals("DmmCateOrder", ((AbsCmItem) tItems.get(0)).getCmItemId());

        // A null target takes the model out of the category, so the category is empty when
        // removeCategory runs.
        manager.moveCmItem(tCmItemOID, null);
        manager.removeCategory(tOID);
        assertTrue(find(tOID) == null);
    }

    @Test
    public void categoryWithoutIdIsRefused() throws Exception {
        CmItemCategory tCategory = new CmItemCategory();
        tCategory.setCategoryName("No id");
        try {
            // Only QBizLogicException is accepted: a normal return reaches fail, and any other
            // exception propagates and fails the test.
            manager.createCategory(tCategory);
            fail("a category needs its id");
        } catch (QBizLogicException expected) {
        }
    }
}
