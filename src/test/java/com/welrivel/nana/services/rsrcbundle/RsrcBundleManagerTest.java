/*
 * Maintains languages and resource bundles through the remote bean, finding what was created by
 * scanning the full lists from getAllLanguage and getAllRsrcBundle, matched by locale or by
 * program id and label key. Each test deletes the bundles and languages it creates, so names can
 * be made again. SqlSeed reaches the database directly, to break a value's label key for the
 * repair check and to count value rows that the bean does not list.
 */
package com.welrivel.nana.services.rsrcbundle;

import com.welrivel.nana.services.SqlSeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.RsrcBundleValue;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Iterator;
import java.util.Locale;


import org.junit.BeforeClass;
import org.junit.Test;

/** Resource bundles and languages through the remote bean. */
public class RsrcBundleManagerTest {

    private static RsrcBundleManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((RsrcBundleManagerHome) EJBHomeFactory.getInstance().lookUpHome(RsrcBundleManagerHome.class,
                "RsrcBundleManager")).create();
    }

    @Test
    public void languagesAndBundlesMaintained() throws Exception {
        // The new language's OID is assigned on create, so it is read back by locale.
        manager.createLanguage(new SysLanguage(new Locale("xx", "MI"), "Misc language"));
        SysLanguage tLanguage = findLanguage(new Locale("xx", "MI"));
        try {
            // A second language for the same locale must be refused, whatever its name.
            manager.createLanguage(new SysLanguage(new Locale("xx", "MI"), "again"));
            fail("a locale has one language");
        } catch (CannotCreateException expected) {
        }

        manager.createRsrcBundle(new RsrcBundle("MiscProg", "misc.title"));
        RsrcBundle tBundle = findBundle("MiscProg", "misc.title");
        tBundle.setValue(tLanguage, "Misc title");
        manager.updateRsrcBundle(tBundle);
        // Read back after the update so the assertion checks the stored value, not the local copy.
        tBundle = findBundle("MiscProg", "misc.title");
        assertEquals("Misc title", ((RsrcBundleValue) tBundle.getValues().iterator().next()).getLabelValue());

        // a value that no longer carries its bundle's label key is listed, then set right
        SqlSeed.update("update RsrcBundleValue set labelKey = 'misc.old' where containerOID = ?", tBundle.getOID());
        // fixRsrcbundle(false) lists the mismatched bundles; true repairs them, after which the
        // list no longer holds this bundle.
        assertTrue(containsBundle(manager.fixRsrcbundle(false), tBundle.getOID()));
        manager.fixRsrcbundle(true);
        assertTrue(!containsBundle(manager.fixRsrcbundle(false), tBundle.getOID()));

        manager.deleteRsrcBundle(tBundle.getOID());
        manager.deleteLanguage(tLanguage.getOID());
        // The full list no longer holds the deleted bundle.
        assertNull(findBundleOrNull("MiscProg", "misc.title"));
    }

    @Test
    public void aDeletedBundleTakesItsTextsAlongAndCanBeMadeAgain() throws Exception {
        manager.createLanguage(new SysLanguage(new Locale("xx", "DL"), "Misc deleted"));
        SysLanguage tLanguage = findLanguage(new Locale("xx", "DL"));
        manager.createRsrcBundle(new RsrcBundle("MiscDelProg", "misc.again"));
        RsrcBundle tBundle = findBundle("MiscDelProg", "misc.again");
        tBundle.setValue(tLanguage, "First text");
        manager.updateRsrcBundle(tBundle);
        manager.deleteRsrcBundle(tBundle.getOID());
        // Counted straight in SQL: deleting a bundle must remove its values too, which the bean's
        // lists would not show.
        assertEquals(0, SqlSeed.count("select count(*) from RsrcBundleValue where programId = 'MiscDelProg'"));

        // The same program id and label key can be created again after deletion.
        manager.createRsrcBundle(new RsrcBundle("MiscDelProg", "misc.again"));
        tBundle = findBundle("MiscDelProg", "misc.again");
        tBundle.setValue(tLanguage, "Second text");
        manager.updateRsrcBundle(tBundle);
        tBundle = findBundle("MiscDelProg", "misc.again");
        // Only the new text is there; the first value went with the old bundle.
        assertEquals("Second text", ((RsrcBundleValue) tBundle.getValues().iterator().next()).getLabelValue());
        manager.deleteRsrcBundle(tBundle.getOID());
        manager.deleteLanguage(tLanguage.getOID());
    }

    @Test
    public void aLabelKeyWithQuotesIsTakenOnce() throws Exception {
        // A label key with double quotes; the second create must still find it taken.
        manager.createRsrcBundle(new RsrcBundle("MiscQuoteProg", "misc.\"quoted\""));
        try {
            manager.createRsrcBundle(new RsrcBundle("MiscQuoteProg", "misc.\"quoted\""));
            fail("a program's label key is stored once");
        } catch (CannotCreateException expected) {
        }
        manager.deleteRsrcBundle(findBundle("MiscQuoteProg", "misc.\"quoted\"").getOID());
    }

    /**
     * Scans all languages for one with an equal Locale; throws AssertionError instead of returning
     * null, so a missing language fails the test.
     */
    private static SysLanguage findLanguage(Locale pLocale) throws Exception {
        for (Iterator it = manager.getAllLanguage().iterator(); it.hasNext();) {
            SysLanguage tLanguage = (SysLanguage) it.next();
            if (pLocale.equals(tLanguage.getLocale())) {
                return tLanguage;
            }
        }
        throw new AssertionError("no language " + pLocale);
    }

    private static RsrcBundle findBundle(String pProgramId, String pLabelKey) throws Exception {
        RsrcBundle tBundle = findBundleOrNull(pProgramId, pLabelKey);
        assertTrue(pLabelKey + " is stored", tBundle != null);
        return tBundle;
    }

    /**
     * Both the program id and the label key must match; null when no bundle does.
     */
    private static RsrcBundle findBundleOrNull(String pProgramId, String pLabelKey) throws Exception {
        for (Iterator it = manager.getAllRsrcBundle().iterator(); it.hasNext();) {
            RsrcBundle tBundle = (RsrcBundle) it.next();
            if (pProgramId.equals(tBundle.getProgramId()) && pLabelKey.equals(tBundle.getLabelKey())) {
                return tBundle;
            }
        }
        return null;
    }

    /**
     * Looks for an OID in a list whose elements must all be RsrcBundle, or the cast fails.
     */
    private static boolean containsBundle(java.util.List pBundles, String pOID) {
        for (Iterator it = pBundles.iterator(); it.hasNext();) {
            if (pOID.equals(((RsrcBundle) it.next()).getOID())) {
                return true;
            }
        }
        return false;
    }
}
