/*
 * Starts the NaNaServer, looks up the AutoDeployServices bean by its JNDI_NAME, and checks the int
 * code that each deploy call returns for forms, process packages and data access definitions.
 * Stored effects are read back with SqlSeed. A form deployed twice leaves two rows, while a data
 * access definition deployed twice leaves one. The process test builds a package through
 * ProcessPackageFixture, exports its XPDL and deploys that text under a new id.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.services.engine.ProcessExchangeHandlerHome;
import com.welrivel.nana.services.engine.ProcessExchangeHandlerTest;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripted deployment through the AutoDeployServices bean: each job answers a code.
 */
public class AutoDeployServicesTest {

    private static AutoDeployServices deploy;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        deploy = ((AutoDeployServicesHome) EJBHomeFactory.getInstance().lookUpHome(AutoDeployServicesHome.class,
                AutoDeployServices.JNDI_NAME)).create();
    }

    /**
     * Builds a form with a fixed id and the given name and returns it as XML; calling it twice
     * with different names yields two deployments of one id.
     */
    private static String formXml(String pName) throws Exception {
        FormDefinition tForm = new FormDefinition();
        tForm.setId("SecT-Form1");
        tForm.setName(pName);
        return tForm.toXml();
    }

    @Test
    public void aFormIsDeployedAgainAsANewVersionAndItsScriptUpdated() throws Exception {
        assertEquals(AutoDeployServices.XML_NOT_VALID, deploy.deployForm("<notAForm/>"));
        assertEquals(AutoDeployServices.OK, deploy.deployForm(formXml("Expense")));
        assertEquals(AutoDeployServices.OK, deploy.deployForm(formXml("Expense claim")));
        assertEquals(2, SqlSeed.count("SELECT count(*) FROM FormDefinition WHERE id = 'SecT-Form1'"));

        // A script of only a space counts as empty; version 9 is missing because only versions 1
        // and 2 were deployed above.
        assertEquals(AutoDeployServices.FORM_SCRIPT_CAN_NOT_BE_NULL_NOR_EMPTY, deploy.updateFormScript("SecT-Form1", 2, " "));
        assertEquals(AutoDeployServices.FORM_ID_NOT_EXIST, deploy.updateFormScript("SecT-none", 1, "x"));
        assertEquals(AutoDeployServices.FORM_VERSION_NOT_EXIST, deploy.updateFormScript("SecT-Form1", 9, "x"));
        assertEquals(AutoDeployServices.OK, deploy.updateFormScript("SecT-Form1", 2, "function formOpen(){return true;}"));
    }

    @Test
    public void aProcessPackageIsDeployedFromItsXpdl() throws Exception {
        ProcessPackageFixture.packages().create(ProcessExchangeHandlerTest.packageWithEveryPart("SecTPkg"), null);
        String tXpdl = ((ProcessExchangeHandlerHome) EJBHomeFactory.getInstance().lookUpHome(
                ProcessExchangeHandlerHome.class, "ProcessExchangeHandler")).create().exportXPDL("SecTPkg");
        // Renaming the package Id in the text keeps the copy from clashing with SecTPkg; the copy
        // is then checked with the same assertEveryPart helper.
        assertEquals(AutoDeployServices.OK, deploy.deployProcess(tXpdl.replace("Id=\"SecTPkg\"", "Id=\"SecTPkgCopy\"")));
        ProcessExchangeHandlerTest.assertEveryPart("SecTPkgCopy");
    }

    @Test
    public void aProcessPackageNeedsXmlAndAProcessId() throws Exception {
        // The first text is not well-formed XML; the second parses, but its WorkflowProcess has no
        // Id attribute.
        assertEquals(AutoDeployServices.XML_NOT_VALID, deploy.deployProcess("<Package"));
        assertEquals(AutoDeployServices.PROCESS_ID_NOT_EXIST,
                deploy.deployProcess("<Package Id=\"SecT-P\"><WorkflowProcesses><WorkflowProcess/></WorkflowProcesses></Package>"));
    }

    @Test
    public void aDataAccessDefinitionIsCheckedThenSaved() throws Exception {
        // Seven fields; blanking indexes 0, 2, 3 and 5 in tBad gives, in the same order, the codes
        // in tCodes.
        String[] tOk = {"SecT-DS1", "Orders", "db.example.com", "sa", "pw", "orders", ""};
        assertEquals(AutoDeployServices.THERE_SHOULD_BE_7_PARAMETERS_IN_ARRAY_,
                deploy.deployDataAccessDef(new String[] {"SecT-DS1"}, "MSSQL", 1433, null));
        String[][] tBad = {
            {"", "Orders", "db.example.com", "sa", "pw", "orders", ""},
            {"SecT-DS1", "Orders", "", "sa", "pw", "orders", ""},
            {"SecT-DS1", "Orders", "db.example.com", "", "pw", "orders", ""},
            {"SecT-DS1", "Orders", "db.example.com", "sa", "pw", "", ""},
        };
        int[] tCodes = {AutoDeployServices.DATA_ACCESS_DEF_ID_NOT_VALID,
            AutoDeployServices.SERVER_ADDRESS_CAN_NOT_BE_NULL_NOR_EMPTY,
            AutoDeployServices.SERVER_ACCOUNT_CAN_NOT_BE_NULL_NOR_EMPTY, AutoDeployServices.DB_NAME_NOT_VALID};
        for (int i = 0; i < tBad.length; i++) {
            assertEquals(tCodes[i], deploy.deployDataAccessDef(tBad[i], "MSSQL", 1433, null));
        }
        assertEquals(AutoDeployServices.DBTYPE_NOT_VALID, deploy.deployDataAccessDef(tOk, "NOSQL", 1433, null));
        // Same fields but type ORACLE, whose seventh field is empty here, so it is refused; port 0
        // is refused for MSSQL.
        assertEquals(AutoDeployServices.ORACLE_MUST_HAVE_SID, deploy.deployDataAccessDef(tOk, "ORACLE", 1521, null));
        assertEquals(AutoDeployServices.SERVER_PORT_MUST_LARGER_THAN_0, deploy.deployDataAccessDef(tOk, "MSSQL", 0, null));

        assertEquals(AutoDeployServices.OK, deploy.deployDataAccessDef(tOk, "MSSQL", 1433, Collections.singletonMap("ssl", "false")));
        // Deploying the same id again with a new host replaces the row: one row remains, and it
        // holds db2.example.com.
        tOk[2] = "db2.example.com";
        assertEquals(AutoDeployServices.OK, deploy.deployDataAccessDef(tOk, "MSSQL", 1433, null));
        assertEquals(1, SqlSeed.count("SELECT count(*) FROM DataAccessDefinition WHERE id = 'SecT-DS1'"));
        assertEquals("db2.example.com", SqlSeed.first("SELECT hostName FROM DataAccessDefinition WHERE id = 'SecT-DS1'"));
    }
}
