/*
 * Drives the report bean through its remote home: a report compiled from the inline JRXML is
 * uploaded as a .jasper under the report directory, linked to a form of a released process package
 * and printed to PDF, while refused uploads, duplicate links and unknown ids are checked along the
 * way. Files land in the directory built from the nana.home system property, so the tests remove
 * what they write in finally blocks or through deleteReportConfig. The helpers find a stored
 * setting by its report id in whichever list the bean returns.
 */
package com.welrivel.nana.services.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.report.ReportDefinition;
import com.welrivel.nana.domain.report.ReportUploadDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.engine.ProcessPackageFixture;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Report settings through the remote bean: a .jasper uploaded, linked to a process's form and printed to PDF. */
public class ReportDefinitionManagerTest {

    /**
     * A one-page report whose only content is a static title; AllSectionsNoDetail prints the title
     * even with no data rows, and the report name MiscReport names the PDF.
     */
    private static final String JRXML = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\""
            + " name=\"MiscReport\" pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\""
            + " rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\" whenNoDataType=\"AllSectionsNoDetail\">"
            + "<title><band height=\"40\"><staticText><reportElement x=\"0\" y=\"0\" width=\"300\" height=\"30\"/>"
            + "<text><![CDATA[Leave report]]></text></staticText></band></title></jasperReport>";

    private static ReportDefinitionManager manager;

    /**
     * Ends in a slash, so file names are appended straight to it.
     */
    private static String reportDir;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((ReportDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(
                ReportDefinitionManagerHome.class, "ReportDefinitionManager")).create();
        // Needs the nana.home system property; if it is unset, string concatenation makes the path
        // start with "null".
        reportDir = System.getProperty("nana.home") + "/report/";
    }

    @Test
    public void uploadLinkAndPrintToPdf() throws Exception {
        // JasperReports names the PDF after the report (the jrxml name), next to the .jasper
        File tPdf = new File(reportDir + "MiscReport.pdf");
        try {
            uploadLinkAndPrint(tPdf);
        } finally {
            // Runs whether or not the steps pass, so a failed run leaves no PDF or .jasper in the
            // report directory.
            tPdf.delete();
            new File(reportDir + "miscreport.jasper").delete();
        }
    }

    private void uploadLinkAndPrint(File pPdf) throws Exception {
        ByteArrayOutputStream tJasper = new ByteArrayOutputStream();
        // Compiles the JRXML in memory; the compiled bytes are what the upload stores.
        JasperCompileManager.compileReportToStream(new ByteArrayInputStream(JRXML.getBytes("UTF-8")), tJasper);
        ReportUploadDefinition tConfig = new ReportUploadDefinition();
        tConfig.setReportID("MiscRpt");
        tConfig.setReportName("MiscReport");
        // The target path lies inside the report directory; uploadsRefused shows that a path
        // outside it is refused.
        manager.createReportConfig(tConfig, reportDir + "miscreport.jasper", tJasper.toByteArray());
        // The stored setting is looked up by report id to get the OID that the link and the final
        // delete need.
        ReportUploadDefinition tStored = findConfig(manager.getReportConfigList(), "MiscRpt");
        assertTrue(new File(reportDir + "miscreport.jasper").isFile());

        // Fixture package whose form id is the package id plus "Form", as the next assertion
        // expects.
        String tPackageOID = ProcessPackageFixture.createReleased("MiscRptPkg", null, null);
        List tForms = manager.getFormDefByProPkgOID(tPackageOID);
        assertEquals("MiscRptPkgForm", ((FormDefinition) tForms.get(0)).getId());
        String tFormOID = ((FormDefinition) tForms.get(0)).getOID();

        ReportDefinition tLink = new ReportDefinition();
        tLink.setReportUpDefOID(tStored.getOID());
        tLink.setProcessPackageOID(tPackageOID);
        tLink.setFormDefinitionOID(tFormOID);
        manager.createReportDefinition(tLink);
        // Once linked, the upload is no longer returned by getReportConfigList.
        assertNull("a linked report is no longer offered", findConfigOrNull(manager.getReportConfigList(), "MiscRpt"));
        try {
            // The same package and form a second time must be refused: one report per pair.
            manager.createReportDefinition(tLink);
            fail("a process and form get one report");
        } catch (CannotCreateException expected) {
        }

        // Printing by process id and form OID returns the report name and writes the PDF next to
        // the .jasper.
        assertEquals("MiscReport", manager.isPrintforReportDefinition("MiscRptPkg", tFormOID));
        // A PDF starts with the bytes %PDF; ISO-8859-1 maps each byte to one char, so the first
        // four chars are those bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(pPdf.toPath()), "ISO-8859-1").substring(0, 4));
        // A form with no linked report gives null rather than an exception.
        assertNull(manager.isPrintforReportDefinition("MiscRptPkg", "0000000000000000000000NoSuchForm"));

        // Deleting the setting also removes its .jasper file, as the next line checks.
        manager.deleteReportConfig(tStored.getOID());
        assertFalse(new File(reportDir + "miscreport.jasper").exists());
    }

    @Test
    public void aProcessIdWithQuotesGetsOneReport() throws Exception {
        // A process id with double quotes, to check that the duplicate test matches it as a whole
        // value.
        String tFormOID = ProcessPackageFixture.createForm("MiscRpt \"Q\"");
        ProcessPackage tPackage = (ProcessPackage) ProcessPackageFixture.packages().create(
                ProcessPackageFixture.newPackage("MiscRpt \"Q\"", null, null), null).getVersions().iterator().next();
        ReportDefinition tLink = new ReportDefinition();
        // An upload OID with no stored setting: the link is still created, but printing fails
        // later with NotFoundException.
        tLink.setReportUpDefOID("0000000000000000MiscRptNoUpload1");
        tLink.setProcessPackageOID(tPackage.getOID());
        tLink.setFormDefinitionOID(tFormOID);
        manager.createReportDefinition(tLink);
        try {
            manager.createReportDefinition(tLink);
            fail("a process and form get one report");
        } catch (CannotCreateException expected) {
        }
        try {
            manager.isPrintforReportDefinition("MiscRpt \"Q\"", tFormOID);
            fail("the link is found, its report is not");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void uploadsRefused() throws Exception {
        ReportUploadDefinition tConfig = new ReportUploadDefinition();
        tConfig.setReportID("MiscRptOut");
        tConfig.setReportName("MiscReportOut");
        try {
            // A path that climbs out of the report directory with .. is refused, and the next line
            // checks no setting was stored.
            manager.createReportConfig(tConfig, reportDir + "../conf/miscreportout.jasper", new byte[] { 1 });
            fail("a file outside the report directory is refused");
        } catch (CannotCreateException expected) {
        }
        assertNull(findConfigOrNull(manager.getAllReportConfig(), "MiscRptOut"));

        manager.createReportConfig(tConfig, reportDir + "miscreportout.jasper", new byte[] { 1 });
        try {
            tConfig.setReportName("MiscReportOther");
            // Same report id with another name and file: report ids are unique.
            manager.createReportConfig(tConfig, reportDir + "miscreportother.jasper", new byte[] { 1 });
            fail("a report id is unique");
        } catch (CannotCreateException expected) {
        }
        manager.deleteReportConfig(findConfig(manager.getAllReportConfig(), "MiscRptOut").getOID());
        assertFalse(new File(reportDir + "miscreportout.jasper").exists());
        try {
            // Deleting an unknown link OID must raise a RemoteException or one of its subclasses.
            manager.deleteReportDefinition("00000000000000000000000NoSuchLink");
            fail("an unknown link cannot be deleted");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void aFileThatCannotBeWrittenLeavesNoSetting() throws Exception {
        File tDir = new File(reportDir + "miscreportdir.jasper");
        // A directory takes the .jasper path, so writing the file there must fail.
        tDir.mkdirs();
        try {
            ReportUploadDefinition tConfig = new ReportUploadDefinition();
            tConfig.setReportID("MiscRptDir");
            tConfig.setReportName("MiscReportDir");
            try {
                manager.createReportConfig(tConfig, tDir.getPath(), new byte[] { 1 });
                fail("the file is a directory");
            } catch (RemoteException expected) {
            }
            // The failed write must leave no setting behind, so stored settings and files stay in
            // step.
            assertNull(findConfigOrNull(manager.getAllReportConfig(), "MiscRptDir"));
        } finally {
            // File.delete removes the directory only while it is empty.
            tDir.delete();
        }
    }

    /**
     * Fails the test when pId is not listed, so callers can use the result without a null check.
     */
    private static ReportUploadDefinition findConfig(java.util.Collection pConfigs, String pId) {
        ReportUploadDefinition tConfig = findConfigOrNull(pConfigs, pId);
        assertTrue(pId + " is listed", tConfig != null);
        return tConfig;
    }

    /**
     * Linear scan by report id; returns the first match or null, and pConfigs must not be null.
     */
    private static ReportUploadDefinition findConfigOrNull(java.util.Collection pConfigs, String pId) {
        for (Iterator it = pConfigs.iterator(); it.hasNext();) {
            ReportUploadDefinition tConfig = (ReportUploadDefinition) it.next();
            if (pId.equals(tConfig.getReportID())) {
                return tConfig;
            }
        }
        return null;
    }
}
