/*
 * Takes one phrase through create, update, copy to another owner and delete on the PhraseManager
 * beans, checking each step with SQL on the Phrase table. The update has to carry the
 * objectVersion stored by create, and copyTo is reached only through the local home. A second
 * delete of the same OID must raise NotFoundException.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.Phrase;
import com.welrivel.nana.domain.organization.PhraseType;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Phrases through the PhraseManager beans.
 */
public class PhraseManagerTest {

    /**
     * A fixed OID, so the SQL checks and the final delete find the row.
     */
    private static final String OID = "SecT-Phrase-00000000000000000001";

    private static PhraseManager phrases;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        phrases = ((PhraseManagerHome) EJBHomeFactory.getInstance().lookUpHome(PhraseManagerHome.class,
                "PhraseManager")).create();
    }

    @Test
    public void aPhraseIsCreatedChangedCopiedAndDeleted() throws Exception {
        Phrase tPhrase = new Phrase();
        tPhrase.setOID(OID);
        tPhrase.setContent("Approved.");
        tPhrase.setType(PhraseType.PUBLIC);
        tPhrase.setOwnerOID("SecT-Owner-000000000000000000001");
        phrases.create(tPhrase);
        assertEquals("Approved.", SqlSeed.first("SELECT content FROM Phrase WHERE OID = ?", OID));

        // The update is sent with the objectVersion that create stored, read back from the table,
        // since the object in hand was never refreshed.
        tPhrase.setObjectVersion(((Number) SqlSeed.first("SELECT objectVersion FROM Phrase WHERE OID = ?", OID)).intValue());
        tPhrase.setContent("Approved, thank you.");
        phrases.update(tPhrase);
        assertEquals("Approved, thank you.", SqlSeed.first("SELECT content FROM Phrase WHERE OID = ?", OID));

        PhraseManagerLocal tLocal = ((PhraseManagerLocalHome) EJBHomeFactory.getInstance().lookUpLocalHome(
                "PhraseManagerLocal")).create();
        // The copy for the new owner keeps the content, as the next check shows.
        tLocal.copyTo(Arrays.asList(OID), "SecT-Owner-000000000000000000002");
        assertEquals("Approved, thank you.", SqlSeed.first("SELECT content FROM Phrase WHERE ownerOID = ?",
                "SecT-Owner-000000000000000000002"));
        // Exactly one row of stored type 1 exists for the new owner, so one copy was made.
        assertEquals(1, SqlSeed.count("SELECT count(*) FROM Phrase WHERE ownerOID = ? AND phraseType = 1",
                "SecT-Owner-000000000000000000002"));

        phrases.delete(OID);
        assertEquals(0, SqlSeed.count("SELECT count(*) FROM Phrase WHERE OID = ?", OID));
        try {
            // Deleting an OID that is gone raises NotFoundException.
            phrases.delete(OID);
            fail("a phrase deleted twice");
        } catch (NotFoundException e) {
            // expected
        }
    }
}
