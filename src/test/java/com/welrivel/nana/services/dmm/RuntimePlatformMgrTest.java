/*
 * Starts the server and looks up RuntimePlatformMgr to check platform records. One test creates a
 * platform, finds it by id, updates, lists and removes it. Another lists the layout entity linked
 * to a platform through rows seeded with SqlSeed, and a third expects an illegal id to be refused
 * with an error-report code.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.EJBHomeFactory;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runtime platform settings through the RuntimePlatformMgr bean. */
public class RuntimePlatformMgrTest {

    /**
     * Set once in startServer and shared by every test.
     */
    private static RuntimePlatformMgr manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((RuntimePlatformMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(RuntimePlatformMgrHome.class, RuntimePlatformMgr.JNDI_NAME)).create();
    }

    @Test
    public void createFindUpdateListAndRemove() throws Exception {
        RuntimePlatform tPlatform = new RuntimePlatform();
        tPlatform.setPlatformId("DmmTestPlatform");
        tPlatform.setPlatformName("Test platform");
        // createRuntimePlatform returns the new OID, which findById must give back for the same
        // platform id.
        String tOID = manager.createRuntimePlatform(tPlatform);

        RuntimePlatform tFound = manager.findById("DmmTestPlatform");
        assertEquals(tOID, tFound.getOID());
        tFound.setDescription("changed");
        // The found platform is marked ALTERED_STATE before update, and changeDtoState must accept
        // that change by returning true; the re-read must then show the new description.
        assertTrue(tFound.changeDtoState(DtoStateType.ALTERED_STATE));
        manager.updateRuntimePlatform(tFound);
        assertEquals("changed", manager.findById("DmmTestPlatform").getDescription());
        assertTrue(manager.listAllRuntimePlatforms().contains(tFound));
        // A newly created platform must have no entities using it.
        assertTrue(manager.listEntitiesWhoUseThisPlatform(tOID).isEmpty());

        // After removal the listing must no longer contain the platform.
        manager.removeRuntimePlatform(tOID);
        assertFalse(manager.listAllRuntimePlatforms().contains(tFound));
    }

    @Test
    public void listsTheEntityThatUsesThePlatform() throws Exception {
        RuntimePlatform tPlatform = new RuntimePlatform();
        tPlatform.setPlatformId("DmmUsedPlatform");
        String tOID = manager.createRuntimePlatform(tPlatform);
        // Seeds one LayoutEntity row at version 1 directly in the database, then a
        // LayoutEntity_Platform row linking that OID to the new platform. The bean must return
        // exactly that entity.
        SqlSeed.insert("LayoutEntity", "OID", "0000000000000DmmPlatformLayout01", "objectVersion", 0,
                "cmItemId", "DmmPlatformLayout", "version", 1);
        SqlSeed.insert("LayoutEntity_Platform", "entityOID", "0000000000000DmmPlatformLayout01", "platformOID", tOID);
        List<LayoutEntity> tEntities = manager.listEntitiesWhoUseThisPlatform(tOID);
        assertEquals(1, tEntities.size());
        assertEquals("DmmPlatformLayout", tEntities.get(0).getCmItemId());
    }

    @Test
    public void illegalIdIsRefusedWithAReport() throws Exception {
        RuntimePlatform tPlatform = new RuntimePlatform();
        // The space and the "!" make the id illegal; the refusal must carry SV_CMN_ERROR_REPORT.
        tPlatform.setPlatformId("bad id!");
        try {
            manager.createRuntimePlatform(tPlatform);
            fail("an id of other than letters, digits and underlines is refused");
        } catch (QBizLogicException expected) {
            assertEquals(ServiceExceptionCode.SV_CMN_ERROR_REPORT, expected.getExceptionCode());
        }
    }
}
