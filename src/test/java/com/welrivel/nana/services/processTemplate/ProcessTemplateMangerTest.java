/*
 * Drives the process template bean through its remote home, against a server started once for the
 * class: a template is created, duplicate ids and malformed XML are refused, and the template is
 * read by OID and by id, listed and deleted. Each test deletes the templates it creates, so a
 * later test does not meet them as duplicates. Two tests use ids that hold double quotes to check
 * that such an id is matched as a whole value when stored, compared and looked up.
 */
package com.welrivel.nana.services.processTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.processTemplate.TemplateManagerDTO;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process templates through the ProcessTemplateManger remote home.
 */
public class ProcessTemplateMangerTest {

    /**
     * Set once in startServer; every test calls the server through it.
     */
    private static ProcessTemplateManger templates;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before the home lookup below, which relies on the running server.
        NaNaServer.start();
        templates = ((ProcessTemplateMangerHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessTemplateMangerHome.class, "ProcessTemplateManger")).create();
    }

    /**
     * Builds a DTO with only the id, the name (the id plus " name") and the XML set; the OID comes
     * back from the server in the returned DTO.
     */
    private static TemplateManagerDTO template(String pId, String pXml) {
        TemplateManagerDTO tDTO = new TemplateManagerDTO();
        tDTO.setTemplateId(pId);
        tDTO.setTemplateName(pId + " name");
        tDTO.setXmlContainer(pXml);
        return tDTO;
    }

    @Test
    public void createReadListAndDelete() throws Exception {
        // The returned DTO carries the save flag and the new OID that the read by OID below uses.
        TemplateManagerDTO tCreated = templates.createProcessTemplate(template("PdTplOne", "<Package Id=\"a\"/>"));
        assertTrue(tCreated.getIsSaveSuccessful());
        try {
            // Same id with different XML: the test expects CannotCreateException, so uniqueness
            // goes by id, not by content.
            templates.createProcessTemplate(template("PdTplOne", "<Package/>"));
            fail("the id is in use");
        } catch (CannotCreateException expected) {
        }
        try {
            // The root element is never closed; the test expects InvalidProcessException for XML
            // that is not well formed.
            templates.createProcessTemplate(template("PdTplBad", "<Package>"));
            fail("not well formed");
        } catch (InvalidProcessException expected) {
        }

        TemplateManagerDTO tByOID = new TemplateManagerDTO();
        tByOID.setTemplateOID(tCreated.getTemplateOID());
        TemplateManagerDTO tRead = templates.readProcessTemplate(tByOID);
        assertEquals("PdTplOne", tRead.getTemplateId());
        assertEquals("<Package Id=\"a\"/>", tRead.getXmlContainer());
        boolean tListed = false;
        // The list may hold other tests' templates, so the id is searched for instead of the size
        // being checked.
        for (Object tTemplate : templates.getAllProcessTemplates()) {
            tListed |= "PdTplOne".equals(((TemplateManagerDTO) tTemplate).getTemplateId());
        }
        assertTrue(tListed);

        TemplateManagerDTO tById = new TemplateManagerDTO();
        tById.setTemplateId("PdTplOne");
        // Deleted by id while the read below uses the OID, so both keys must reach the same stored
        // template.
        templates.deleteProcessTemplate(tById);
        try {
            // After deletion a read by the old OID must fail with a RemoteException or one of its
            // subclasses.
            templates.readProcessTemplate(tByOID);
            fail("deleted");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void aTemplateWhoseIdHoldsQuotesIsTakenOnce() throws Exception {
        TemplateManagerDTO tCreated = templates.createProcessTemplate(template("PdTpl \"Two\"", "<Package/>"));
        try {
            templates.createProcessTemplate(template("PdTpl \"Two\"", "<Package/>"));
            fail("the id is in use");
        } catch (CannotCreateException expected) {
        }
        TemplateManagerDTO tByOID = new TemplateManagerDTO();
        tByOID.setTemplateOID(tCreated.getTemplateOID());
        // Cleanup by OID; the quoted id is only used for the create and the duplicate check.
        templates.deleteProcessTemplate(tByOID);
    }

    @Test
    public void aTemplateWhoseIdHoldsQuotesIsFoundById() throws Exception {
        templates.createProcessTemplate(template("PdTpl \"Three\"", "<Package/>"));
        TemplateManagerDTO tById = new TemplateManagerDTO();
        tById.setTemplateId("PdTpl \"Three\"");
        // A lookup by an id with quotes must return the stored XML.
        assertEquals("<Package/>", templates.readProcessTemplate(tById).getXmlContainer());
        templates.deleteProcessTemplate(tById);
    }
}
