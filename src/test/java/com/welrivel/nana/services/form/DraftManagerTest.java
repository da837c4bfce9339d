/*
 * Seeds one draft header owned by OWNER_OID, with one form draft under it, as raw SQL rows before
 * any manager call. It then reads the header through the remote DraftManager and deletes it
 * through the local one from ServiceLocator. The order matters: a refused delete by another user
 * must leave the header readable, and only the owner's delete makes later reads and deletes throw
 * NotFoundException.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.services.SqlSeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.Draft;
import com.welrivel.nana.domain.form.DraftHeader;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;



import org.junit.BeforeClass;
import org.junit.Test;

/** A user's process draft through the DraftManager homes: read it, refuse another user, delete it. */
public class DraftManagerTest {

    /**
     * Each OID literal in this class is 32 characters, zero-padded on the left; the seeded draft's
     * containerOID is this header.
     */
    private static final String HEADER_OID = "000000000000000FormsDraftHeader1";
    private static final String OWNER_OID = "0000000000000000FormsDraftOwner1";

    private static DraftManager drafts;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be running before the home lookup and the SQL seeding.
        NaNaServer.start();
        drafts = ((DraftManagerHome) EJBHomeFactory.getInstance().lookUpHome(DraftManagerHome.class, "DraftManager"))
            .create();
        sql("INSERT INTO DraftHeader (OID, ownerOID, processName, subject) VALUES (?, ?, ?, ?)",
            HEADER_OID, OWNER_OID, "Leave", "My leave");
        sql("INSERT INTO Draft (OID, id, containerOID, fieldValues) VALUES (?, ?, ?, ?)",
            "00000000000000000FormsDraftForm1", "LeaveForm", HEADER_OID, "<LeaveForm/>");
    }

    private static void sql(String pSql, Object... pValues) throws Exception {
        SqlSeed.update(pSql, pValues);
    }

    @Test
    public void readRefuseAndDeleteADraft() throws Exception {
        DraftHeader tHeader = drafts.getDraftHeaderDTO(HEADER_OID);
        assertEquals("My leave", tHeader.getSubject());
        assertEquals(1, tHeader.getDrafts().size());
        // The single element is the Draft row seeded with id LeaveForm; the collection is raw,
        // hence the cast.
        assertEquals("LeaveForm", ((Draft) tHeader.getDrafts().iterator().next()).getId());

        DraftManagerLocal tLocal = ServiceLocator.getInstance().getDraftManagerLocal();
        try {
            tLocal.deleteDraftHeader(HEADER_OID, "0000000000000000FormsDraftOther1");
            fail("another user cannot delete the draft");
        } catch (CannotDeleteException expected) {
        }
        // Reading the owner back shows the refused delete changed nothing.
        assertEquals(OWNER_OID, drafts.getDraftHeaderDTO(HEADER_OID).getOwnerOID());

        tLocal.deleteDraftHeader(HEADER_OID, OWNER_OID);
        try {
            drafts.getDraftHeaderDTO(HEADER_OID);
            fail("the draft is gone");
        } catch (NotFoundException expected) {
        }
        try {
            // A second delete of a header that is already gone reports NotFoundException, not
            // CannotDeleteException.
            tLocal.deleteDraftHeader(HEADER_OID, OWNER_OID);
            fail("the draft is gone");
        } catch (NotFoundException expected) {
        }
    }
}
