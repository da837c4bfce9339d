/*
 * Starts the NaNaServer once, looks up one ApplicationManager bean, and drives application
 * definitions through create, lookup, update and delete against the server's database. Package
 * membership is set and removed directly with SqlSeed on the ProcessPackage_AppDef join table.
 * That is what lets the first test show a lookup within a package and a refused delete. Each test
 * uses its own definition id, SecT-App1 or SecT-App2, and deletes it at the end, since both share
 * one server.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Application definitions through the ApplicationManager beans.
 */
public class ApplicationManagerTest {

    /**
     * Written as ProcessPackageOID in the join row and passed as the package to
     * getApplicationDefinitionDTO; the id ending in 2 has no such row, so the lookup there fails.
     */
    private static final String PACKAGE = "SecT-Package-0000000000000000001";

    private static ApplicationManager applications;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        applications = ((ApplicationManagerHome) EJBHomeFactory.getInstance().lookUpHome(ApplicationManagerHome.class,
                "ApplicationManager")).create();
    }

    /**
     * Scans every stored definition for a matching id and returns null when none matches, which is
     * how the tests check a deletion.
     */
    private static ApplicationDefinition find(String pId) throws Exception {
        for (Iterator it = applications.findAppDefinitions().iterator(); it.hasNext();) {
            ApplicationDefinition tDefinition = (ApplicationDefinition) it.next();
            if (pId.equals(tDefinition.getId())) {
                return tDefinition;
            }
        }
        return null;
    }

    @Test
    public void aDefinitionIsCreatedFoundInItsContainerChangedAndDeleted() throws Exception {
        SessionBeanApplication tApp = new SessionBeanApplication();
        tApp.setId("SecT-App1");
        tApp.setName("Custom function");
        tApp.setJndiName("CustomFunction");
        tApp.setMethodName("execute");
        FormalParameter tParameter = new FormalParameter();
        tParameter.setId("pArg");
        tParameter.setName("argument");
        tParameter.setIndex(1);
        BasicType tString = new BasicType();
        tString.setType(BasicTypeType.STRING);
        tParameter.setDataType(tString);
        tApp.addFormalParameter(tParameter);
        // The stored copy, not tApp, is used afterwards, since it carries the OID the join row
        // needs.
        applications.createAppDefinitioin(tApp);
        ApplicationDefinition tStored = find("SecT-App1");
        assertEquals(1, tStored.getFormalParameters().size());

        SqlSeed.update("INSERT INTO ProcessPackage_AppDef (ProcessPackageOID, ApplicationDefinitionOID) VALUES (?, ?)",
                PACKAGE, tStored.getOID());
        assertEquals("CustomFunction",
                ((SessionBeanApplication) applications.getApplicationDefinitionDTO(PACKAGE, "SecT-App1")).getJndiName());
        try {
            applications.getApplicationDefinitionDTO("SecT-Package-0000000000000000002", "SecT-App1");
            fail("not in that package");
        } catch (NotFoundException e) {
            // expected
        }

        tStored.setName("Sample function");
        applications.updateAppDefinitioin(tStored);
        ApplicationDefinition tUpdated = find("SecT-App1");
        assertEquals("Sample function", tUpdated.getName());
        assertEquals("parameters are replaced, not added", 1, tUpdated.getFormalParameters().size());

        try {
            // The definition is still linked to PACKAGE through the join row, so this delete must
            // fail; removing that row first lets the next delete succeed.
            applications.deleteAppDefinitioin("SecT-App1");
            fail("a definition a package uses");
        } catch (CannotDeleteException e) {
            // expected
        }
        SqlSeed.update("DELETE FROM ProcessPackage_AppDef WHERE ProcessPackageOID = ?", PACKAGE);
        applications.deleteAppDefinitioin("SecT-App1");
        assertEquals(null, find("SecT-App1"));
        // Deleting the definition also removes its FormalParameter row, counted here by the
        // parameter id.
        assertEquals(0, SqlSeed.count("SELECT count(*) FROM FormalParameter WHERE id = 'pArg'"));
    }

    @Test
    public void anUpdateAddsAParameter() throws Exception {
        SessionBeanApplication tApp = new SessionBeanApplication();
        tApp.setId("SecT-App2");
        tApp.setName("No argument yet");
        tApp.setJndiName("CustomFunction");
        tApp.setMethodName("execute");
        applications.createAppDefinitioin(tApp);
        ApplicationDefinition tStored = find("SecT-App2");
        FormalParameter tParameter = new FormalParameter();
        tParameter.setId("pAdded");
        tParameter.setIndex(1);
        BasicType tString = new BasicType();
        tString.setType(BasicTypeType.STRING);
        tParameter.setDataType(tString);
        // The parameter is added to the fetched copy, which already has an OID, and saved with
        // update rather than create.
        tStored.addFormalParameter(tParameter);
        applications.updateAppDefinitioin(tStored);
        FormalParameter tAdded = (FormalParameter) find("SecT-App2").getFormalParameters().iterator().next();
        assertEquals("pAdded", tAdded.getId());
        // Checks that the data type set on the parameter survives the round trip, not just its id.
        assertEquals(BasicTypeType.STRING, ((BasicType) tAdded.getDataType()).getType());
        applications.deleteAppDefinitioin("SecT-App2");
    }
}
