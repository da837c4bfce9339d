/*
 * Checks that an attachment can be read back whole through the AttachmentDTOFactory bean: its
 * definition, the one activity authority seeded on that definition, and its document. Part of it
 * is written straight into the tables with SqlSeed, and the document is made through the
 * DocManager. start brings up the server and creates the remote bean once for the class. The
 * single test then seeds the rows, reads them through the bean, checks that an unknown instance
 * OID raises NotFoundException, and deletes the document it made.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.attachment.AttachmentAuthority;
import com.welrivel.nana.domain.attachment.AttachmentInstance;
import com.welrivel.nana.domain.document.CmDocument;
import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.doc_manager.DocManager;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An attachment (its definition with the activity authorities, and its document) read back through
 * the AttachmentDTOFactory bean.
 */
public class AttachmentDTOFactoryTest {

    /**
     * The fixed OIDs tie the seeded rows together: the authority's containerOID and the instance's
     * definitionOID both hold DEFINITION, and the instance row is looked up by INSTANCE.
     */
    private static final String DEFINITION = "ADT-AttachmentDefinition-0000001";
    private static final String INSTANCE = "ADT-AttachmentInstance-000000001";

    private static AttachmentDTOFactory attachments;

    @BeforeClass
    public static void start() throws Exception {
        // The server is started before the home lookup, because the lookup and create go through
        // it.
        NaNaServer.start();
        attachments = ((AttachmentDTOFactoryHome) EJBHomeFactory.getInstance().lookUpHome(
            AttachmentDTOFactoryHome.class, "AttachmentDTOFactory")).create();
    }

    @Test
    public void anAttachmentIsReadWithItsDefinitionAndDocument() throws Exception {
        DocManager tDocuments = ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocManager();
        // The document is created before the SQL rows because the instance row stores the item's
        // OID in docCmItemOID.
        DocCmItem tItem = tDocuments.createCmDocument("memo".getBytes(), "memo.txt", "ADT-doc", null, null, null);
        SqlSeed.update("INSERT INTO AttachmentDefinition (OID, objectVersion, id, attachmentDefinitionName, fileType)"
            + " VALUES (?, 0, 'ADT-def', 'Memo', 'text/plain')", DEFINITION);
        // The row stores allowDelete 0 and allowUpdate 1, so the authority read back must report
        // getAllowDelete as false.
        SqlSeed.update("INSERT INTO AttachmentAuthority (OID, objectVersion, containerOID, activityDefinitionOID,"
            + " allowDelete, allowUpdate) VALUES ('ADT-AttachmentAuthority-00000001', 0, ?, 'ADT-act', 0, 1)",
            DEFINITION);
        SqlSeed.update("INSERT INTO AttachmentInstance (OID, objectVersion, definitionOID, docCmItemOID)"
            + " VALUES (?, 0, ?, ?)", INSTANCE, DEFINITION, tItem.getOID());

        AttachmentInstance tAttachment = attachments.getAttachmentInstanceDTO(INSTANCE);
        assertEquals("ADT-def", tAttachment.getDefinition().getId());
        // Only one authority row points at DEFINITION, so the first element of the collection is
        // that row.
        AttachmentAuthority tAuthority = (AttachmentAuthority) tAttachment.getDefinition().getAuthorityDefinitions()
            .iterator().next();
        assertEquals(false, tAuthority.getAllowDelete());
        CmDocument tVersion = tAttachment.getDocCmItem().getLastVersionDocument();
        assertEquals("memo.txt", tVersion.getLogicalName());
        // The content is fetched by the document id and the last version's number, and it must
        // equal the bytes given at creation.
        assertEquals("memo", new String(tDocuments.getDocument("ADT-doc", tVersion.getVersion())));
        // Reading the definition on its own must give the same single authority as reading it
        // through the instance.
        assertEquals(1, attachments.getAttachmentDefinitionDTO(DEFINITION).getAuthorityDefinitions().size());

        try {
            // This OID differs from INSTANCE only in its last digit, and no row has it.
            attachments.getAttachmentInstanceDTO("ADT-AttachmentInstance-000000002");
            fail("no such attachment");
        } catch (NotFoundException e) {
            // expected
        }
        tDocuments.deleteCmDocument("ADT-doc");
    }
}
