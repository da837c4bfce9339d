/*
 * Starts the server, gets the DocManagerFactory bean and its default DocManager, and locates the
 * root directory "document" under the nana.home system property. Documents are stored with and
 * without CM versioning and read back by id, version, path and physical name. A reserved place
 * must take the file, while duplicate ids and wrong physical names are refused. Files are written
 * and deleted by relative path, and a path reaching outside the root is refused. Managers of the
 * default server and another server are reached through the factory. After all tests, prune
 * deletes the empty directories left under the root.
 */
package com.welrivel.nana.services.doc_manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.domain.document.DocType;
import com.welrivel.nana.domain.document.NoCmDocument;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DuplicateIdException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.webservice.ReserveNoCmDocInfo;
import com.welrivel.nana.util.EJBHomeFactory;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Documents stored in and read back from the default document server (rootDir "document" under
 * nana.home) through the DocManagerFactory and DocManager beans.
 */
public class DocManagerTest {

    private static DocManagerFactory factory;
    private static DocManager documents;
    /**
     * nana.home/document, the default server's root; returned paths are compared against it, and
     * prune starts from it.
     */
    private static File root;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        factory = ((DocManagerFactoryHome) EJBHomeFactory.getInstance().lookUpHome(DocManagerFactoryHome.class,
            "DocManagerFactory")).create();
        documents = factory.getDefaultDocManager();
        root = new File(System.getProperty("nana.home"), "document");
    }

    /** Directories the tests left empty are pruned. */
    @AfterClass
    public static void prune() {
        prune(root);
    }

    /**
     * Depth first: subdirectories are pruned before pDir itself. File.delete removes only an empty
     * directory, so any directory still holding a file stays, along with its ancestors. listFiles
     * gives null when pDir is no readable directory, which the loop guard covers.
     */
    private static void prune(File pDir) {
        File[] tFiles = pDir.listFiles();
        for (int i = 0; tFiles != null && i < tFiles.length; i++) {
            if (tFiles[i].isDirectory()) {
                prune(tFiles[i]);
            }
        }
        pDir.delete();
    }

    @Test
    public void documentsAreStoredAndReadBack() throws Exception {
        // A no-CM document with bytes "plain", id "DMT-doc1" and logical name "report.txt", of the
        // attachment document type.
        NoCmDocument tDoc = documents.createNoCmDocument(null, new Timestamp(0L), "plain".getBytes(), "DMT-doc1",
            "report.txt", null, DocType.ATTACHMENT_DOCTYPE_OID, null, null, "a note", null);
        assertEquals("report.txt", tDoc.getLogicalName());
        assertEquals("plain", new String(documents.getDocument("DMT-doc1")));
        String tPath = documents.getPathForNoCmDoc("DMT-doc1");
        // The stored file must lie under root/NoCmDocument and keep the .txt extension of the
        // logical name; tPath is shown as the failure message.
        assertTrue(tPath, tPath.startsWith(new File(root, "NoCmDocument").getAbsolutePath()) && tPath.endsWith(".txt"));
        assertTrue(new File(tPath).isFile());
        // Looking up by the physical name must lead back to the same document.
        assertEquals(tDoc.getOID(), documents.getDocumentBypFileName(tDoc.getPhysicalName()).getOID());

        // A CM document starts with "one"; updateCmDocument then adds version 2 holding "two"
        // under another name.
        DocCmItem tItem = documents.createCmDocument("one".getBytes(), "spec.doc", "DMT-cm1", "spec", null, null);
        documents.updateCmDocument("DMT-cm1", "two".getBytes(), "renamed.doc", null, true);
        // Reading version 1 still gives the first bytes, while reading without a version gives the
        // latest.
        assertEquals("one", new String(documents.getDocument("DMT-cm1", 1)));
        assertEquals("two", new String(documents.getDocument("DMT-cm1")));
        DocCmItem tRead = documents.getDocCmItemDTO("DMT-cm1");
        assertEquals(tItem.getOID(), tRead.getOID());
        assertEquals(2, tRead.getLastVersion());
        // The latest version must keep "spec.doc" even though the update passed "renamed.doc".
        assertEquals("the name is kept", "spec.doc", tRead.getLastVersionDocument().getLogicalName());

        // After both deletions the no-CM file is gone from disk, and reading the CM id throws
        // NotFoundException.
        documents.deleteCmDocument("DMT-cm1");
        documents.deleteNoCmDocument("DMT-doc1");
        assertTrue(!new File(tPath).exists());
        try {
            documents.getDocument("DMT-cm1");
            fail("deleted");
        } catch (NotFoundException e) {
            // expected
        }
    }

    @Test
    public void aReservedPlaceTakesTheFileAndWrongOnesAreRefused() throws Exception {
        // The reservation names the server, a path to save to and a physical name. The
        // eight-argument createNoCmDocument gets the path and name, and the stored document must
        // keep that physical name.
        ReserveNoCmDocInfo tPlace = documents.reserveNoCmDocument("scan.pdf");
        assertEquals("DefaultDocServer", tPlace.getDocServerId());
        NoCmDocument tDoc = documents.createNoCmDocument("pdf".getBytes(), "scan.pdf", "DMT-doc2", null,
            tPlace.getFilePathToSave(), null, null, tPlace.getPhysicalName());
        assertEquals(tPlace.getPhysicalName(), tDoc.getPhysicalName());
        assertEquals("pdf", new String(documents.getDocument("DMT-doc2")));
        try {
            // Reusing the id "DMT-doc2" must raise DuplicateIdException.
            documents.createNoCmDocument("x".getBytes(), "x.txt", "DMT-doc2", null, null, null, null, null);
            fail("same id");
        } catch (DuplicateIdException e) {
            // expected
        }
        try {
            // A physical name other than the reserved one must raise CannotCreateException and
            // leave no document under DMT-doc3.
            documents.createNoCmDocument("x".getBytes(), "x.txt", "DMT-doc3", null, tPlace.getFilePathToSave(), null,
                null, "ab12cd34ef");
            fail("not the reserved name");
        } catch (CannotCreateException e) {
            // expected
        }
        assertTrue(documents.getNoCmDocuments("DMT-doc3").isEmpty());
        documents.deleteNoCmDocument("DMT-doc2");
    }

    @Test
    public void filesByPathStayInsideTheRoot() throws Exception {
        // Writes "copy" to the relative path DMT/c.txt below the root. Reading it by that path
        // gives the bytes back, deleteFile removes it, and a further read throws
        // NotFoundException.
        documents.receiveDocument("copy".getBytes(), "c.txt", "DMT-c", "DMT/c.txt", 0L);
        assertArrayEquals("copy".getBytes(), documents.getDocument("DMT/c.txt", "a copy"));
        documents.deleteFile("DMT/c.txt", null, null);
        try {
            documents.getDocument("DMT/c.txt", "deleted");
            fail("deleted");
        } catch (NotFoundException e) {
            // expected
        }
        try {
            // A path climbing out with ".." must be refused with RemoteException, and no
            // outside.txt may appear beside the root.
            documents.receiveDocument("x".getBytes(), "x", "x", "../outside.txt", 0L);
            fail("outside the root");
        } catch (RemoteException e) {
            assertTrue(!new File(root.getParentFile(), "outside.txt").exists());
        }
    }

    @Test
    public void anotherServerIsReachedByNamingOnly() throws Exception {
        // The default server is "DefaultDocServer", and its root directory "document" matches root
        // above.
        DocServer tDefault = factory.getDefaultDocServer();
        assertEquals("DefaultDocServer", tDefault.getId());
        assertEquals("document", tDefault.getRootDir());
        // A second server described only in memory, with its own OID, id and address.
        DocServer tOther = new DocServer();
        tOther.setOID("DMT-DocServer-000000000000000002");
        tOther.setId("DMT-Other");
        tOther.setDocServerAddress("127.0.0.1:1");
        // another server's DocManager is reached through its naming service (the stand-in: this container)
        assertNotNull(factory.getDocManager(tOther));
        // The local factory must throw a RuntimeException for any server other than the default
        // one.
        try {
            ServiceLocator.getInstance().getDocManagerFactoryLocal().getDocManagerLocal(tOther);
            fail("no local view of another server");
        } catch (RuntimeException e) {
            // expected
        }
        // The default server's local view creates and reads a CM document, and the remote manager
        // then deletes it, so both views act on the same documents.
        DocManagerLocal tLocal = ServiceLocator.getInstance().getDocManagerFactoryLocal().getDocManagerLocal(tDefault);
        tLocal.createCmDocument("plain".getBytes(), "l.txt", "DMT-cm2", null, null, null);
        assertEquals("plain", new String(tLocal.getDocument("DMT-cm2", 1)));
        documents.deleteCmDocument("DMT-cm2");
    }
}
