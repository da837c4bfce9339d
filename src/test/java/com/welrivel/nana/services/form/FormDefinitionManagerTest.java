/*
 * Starts the server, creates one form definition with id LeaveForm through the remote
 * FormDefinitionManager, and finds it again in two steps. The form id gives the OID of its last
 * version, and that OID gives back both the definition and, through a separate call, the form id.
 */
package com.welrivel.nana.services.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;
import java.sql.Timestamp;
import org.junit.BeforeClass;
import org.junit.Test;

/** The container as NaNaServer starts it: a form definition is created through the remote home and found back. */
public class FormDefinitionManagerTest {

    private static FormDefinitionManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
    }

    @Test
    public void createFindAndMiss() throws Exception {
        FormDefinition tForm = new FormDefinition();
        tForm.setId("LeaveForm");
        tForm.setName("Leave form");
        tForm.setAuthorName("admin");
        // The definition is valid from the current time, and the lookup by id below must still
        // find this version.
        tForm.setValidFrom(new Timestamp(System.currentTimeMillis()));
        manager.create(tForm);

        String tOID = manager.fetchTheLastVersionFormDefOIDById("LeaveForm");
        FormDefinition tFound = manager.findFormDefinition(tOID);
        assertEquals("LeaveForm", tFound.getId());
        assertEquals("LeaveForm", manager.getFormId(tOID));

        try {
            // An OID no definition has, with the same 32-character shape as the others, must throw
            // NotFoundException.
            manager.findFormDefinition("0000000000000000000000000Missing");
            fail("a missing OID is not found");
        } catch (NotFoundException expected) {
        }
    }
}
