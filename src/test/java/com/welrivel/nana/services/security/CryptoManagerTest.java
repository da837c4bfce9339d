/*
 * Checks that the CryptoManager verify calls accept a caller's object only when a row with its OID
 * exists and the row's objectVersion matches. setUp seeds a ProcessInstance at version 3 and a
 * WorkItem at version 1 straight into the database. The test then checks the remote bean against
 * the ProcessInstance, and a local bean against the WorkItem and an unseeded FormInstance.
 */
package com.welrivel.nana.services.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Whether a caller's copy of a work item, form instance or process instance may be used, through
 * the CryptoManager beans.
 */
public class CryptoManagerTest {

    /**
     * Remote bean created once in setUp and shared by the test.
     */
    private static CryptoManager crypto;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        crypto = ((CryptoManagerHome) EJBHomeFactory.getInstance().lookUpHome(CryptoManagerHome.class,
                "CryptoManager")).create();
        // Version 3 is the value the copy below must carry to be accepted.
        SqlSeed.update("INSERT INTO ProcessInstance (OID, objectVersion) VALUES ('SecT-ProcInst-000000000000000001', 3)");
        SqlSeed.update("INSERT INTO WorkItem (OID, objectVersion) VALUES ('SecT-WorkItem-000000000000000001', 1)");
    }

    @Test
    public void onlyAStoredCopyAtTheStoredVersionIsUsable() throws Exception {
        ProcessInstance tProcess = new ProcessInstance();
        tProcess.setOID("SecT-ProcInst-000000000000000001");
        tProcess.setObjectVersion(3);
        assertTrue(crypto.verifyProcessInstance(tProcess));
        // The same OID with an older version is refused.
        tProcess.setObjectVersion(2);
        assertFalse(crypto.verifyProcessInstance(tProcess));
        // An OID with no stored row is refused.
        tProcess.setOID("SecT-ProcInst-000000000000000002");
        assertFalse(crypto.verifyProcessInstance(tProcess));

        // The local home is looked up by name only, with no interface class.
        CryptoManagerLocal tLocal = ((CryptoManagerLocalHome) EJBHomeFactory.getInstance().lookUpLocalHome(
                "CryptoManagerLocal")).create();
        WorkItem tItem = new WorkItem();
        tItem.setOID("SecT-WorkItem-000000000000000001");
        tItem.setObjectVersion(1);
        assertTrue(tLocal.verifyWorkItem(tItem));
        FormInstance tForm = new FormInstance();
        // No FormInstance row is seeded, so this copy has no stored counterpart and is refused.
        tForm.setOID("SecT-FormInst-000000000000000001");
        assertFalse(tLocal.verifyFormInstance(tForm));
    }
}
