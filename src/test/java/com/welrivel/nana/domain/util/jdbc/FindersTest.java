/*
 * Runs the DatabasesFinder, TablesFinder and ColumnsFinder main programs and checks the text they
 * print against the database of the started NaNaServer. Most runs go through run, which swaps
 * System.out for a buffer and calls main by reflection in this JVM. One test instead starts a
 * separate java process on the same class path. The password test sets a system property and
 * clears it in finally, so later runs in this JVM see no override.
 */
package com.welrivel.nana.domain.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.services.NaNaServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The finders' main programs list what the database stand-in holds: the server's own database. */
public class FindersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
    }

    @Test
    public void databasesTablesAndColumnsListed() throws Exception {
        String tDatabases = run(DatabasesFinder.class);
        assertTrue(tDatabases, tDatabases.contains("PUBLIC"));
        assertTrue(tDatabases, tDatabases.contains("TestNaNa_CN"));
        String tTables = run(TablesFinder.class);
        assertTrue(tTables, tTables.contains("SYSLANGUAGE") && tTables.contains("PROCESSINSTANCE"));
        String tColumns = run(ColumnsFinder.class, "PUBLIC", "SysLanguage");
        assertTrue(tColumns, tColumns.contains("LOCALESTRING") && tColumns.contains("DISPLAYNAME"));
        // An unknown schema lists no tables, printed as an empty list "[]".
        assertTrue(run(TablesFinder.class, "MISCNOSUCHSCHEMA").contains("[]"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        System.setProperty("nana.finder.password", "wrong");
        try {
            run(TablesFinder.class);
            fail("the database refuses a wrong password");
        } catch (SQLException expected) {
        } finally {
            System.clearProperty("nana.finder.password");
        }
    }

    /** Run on its own as the README says (nana.home given), a finder prints no stack trace. */
    @Test
    public void aFinderRunAloneFindsItsLogSettings() throws Exception {
        // stderr is merged into the output so a stack trace would show up in tPrinted; nana.db.dir
        // points at a fresh temp directory on each run.
        Process tRun = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dnana.home=./nana-home", "-Dnana.db.dir="
                + Files.createTempDirectory("finder"), DatabasesFinder.class.getName()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        String tPrinted = IOUtils.toString(tRun.getInputStream(), "UTF-8");
        assertEquals(tPrinted, 0, tRun.waitFor());
        assertTrue(tPrinted, tPrinted.contains("PUBLIC") && !tPrinted.contains("Exception"));
    }

    /** What the main program prints. */
    private static String run(Class pFinder, String... pArgs) throws Exception {
        PrintStream tOut = System.out;
        ByteArrayOutputStream tPrinted = new ByteArrayOutputStream();
        System.setOut(new PrintStream(tPrinted, true, "UTF-8"));
        try {
            pFinder.getMethod("main", String[].class).invoke(null, (Object) pArgs);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwraps the reflection wrapper so a test sees the finder's own exception, such as
            // the SQLException the wrong-password test expects.
            throw (Exception) e.getCause();
        } finally {
            // Restored in finally, so output after a failing finder still reaches the console.
            System.setOut(tOut);
        }
        return tPrinted.toString("UTF-8");
    }
}
