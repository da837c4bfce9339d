/*
 * Builds one released form in startServer with two typed fields, Days and Reason, and a grid named
 * Items with the columns Item and Qty. It then uses SQL to seed an instance whose XML holds Days
 * 3, Reason trip and two grid rows, ties it to one process through LocalRelevantData and a process
 * context, and adds a completed work item of PERFORMER. The tests read the instance through
 * FormDTOFactory, export it with FormDataMigrateHandler to a main table named after the form id
 * and version plus a grid table, and search the exported rows through the handler and through
 * ListReaderFacade. Tests that export to the default database remove their rows again, most of
 * them in a finally block, because exportSearchReexportAndDelete expects nothing to be exported
 * when it starts.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.services.SqlSeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.data_transfer.FormInstanceForPerformDTO;
import com.welrivel.nana.data_transfer.ListReaderCondition;
import com.welrivel.nana.data_transfer.ListReaderResultEntry;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.listreader.ListReaderFacade;
import com.welrivel.nana.services.listreader.ListReaderFacadeHome;
import com.welrivel.nana.services.util.FormHandler;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A released form with a grid, one of its instances held by a process: the instance's DTOs and
 * field values (FormDTOFactory), and its export to database tables and the export search
 * (FormDataMigrateHandler).
 */
public class FormInstanceDataTest {

    private static final String FORM_ID = "FormsExportForm";
    private static final String INSTANCE_OID = "0000000000000FormsExportInstance";
    /**
     * Field values as stored in the instance row: each field element carries its id and a dataType
     * class, and the grid holds records of items whose Qty values sum to 7.
     */
    private static final String FIELD_VALUES = "<FormsExportForm>"
        + "<Days id=\"Days\" dataType=\"java.lang.Integer\">3</Days>"
        + "<Reason id=\"Reason\" dataType=\"java.lang.String\">trip</Reason>"
        + "<Items id=\"Items\"><records>"
        + "<record id=\"1\"><item id=\"Item\" dataType=\"java.lang.String\">pen</item><item id=\"Qty\" dataType=\"java.lang.Integer\">2</item></record>"
        + "<record id=\"2\"><item id=\"Item\" dataType=\"java.lang.String\">ink</item><item id=\"Qty\" dataType=\"java.lang.Integer\">5</item></record>"
        + "</records></Items></FormsExportForm>";

    /**
     * Seeded only by exportBothInstances, the first time it is called.
     */
    private static final String SECOND_INSTANCE_OID = "000000000000FormsExportInstance2";

    /**
     * PERFORMER is both performer and assignee of the completed work item, and the search tests
     * pass it as the user whose rows are shown.
     */
    private static final String PERFORMER = "000000000000FormsExportPerformer";
    private static final String CSS_STYLE = "POSITION: absolute;left:0;top:0;width:100;height:20";

    private static FormDTOFactory dtoFactory;
    private static FormDataMigrateHandler migrateHandler;
    private static FormDataMigrateHandlerLocal migrateHandlerLocal;
    private static String formDefOID;
    /**
     * Set in startServer: FORM_ID, an underscore and the created version, for example
     * FormsExportForm_1 for version 1.
     */
    private static String formTable;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        EJBHomeFactory tHomes = EJBHomeFactory.getInstance();
        dtoFactory = ((FormDTOFactoryHome) tHomes.lookUpHome(FormDTOFactoryHome.class, "FormDTOFactory")).create();
        migrateHandler = ((FormDataMigrateHandlerHome) tHomes.lookUpHome(FormDataMigrateHandlerHome.class,
            "FormDataMigrateHandler")).create();
        // Export, delete and parse go through the local handler; the remote one only lists tables
        // and runs searches in this class.
        migrateHandlerLocal = ServiceLocator.getInstance().getFormDataMigrateHandlerLocal();
        FormDefinitionManager tForms = ((FormDefinitionManagerHome) tHomes.lookUpHome(FormDefinitionManagerHome.class,
            "FormDefinitionManager")).create();

        FormDefinition tForm = new FormDefinition();
        tForm.setId(FORM_ID);
        tForm.setName("Export test form");
        tForm.setAuthorName("admin");
        tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
        // Fields are added in the order Days, Reason, then the grid, whose two columns take item
        // orders 0 and 1.
        tForm.addElementDefinition(input("Days", FormFieldDataType.INTEGER));
        tForm.addElementDefinition(input("Reason", FormFieldDataType.STRING));
        ListElementDefinition tGrid = new ListElementDefinition();
        tGrid.setId("Items");
        tGrid.setCssStyle(CSS_STYLE);
        tGrid.addListItem(item("Item", FormFieldDataType.STRING, 0));
        tGrid.addListItem(item("Qty", FormFieldDataType.INTEGER, 1));
        tForm.addElementDefinition(tGrid);
        tForms.create(tForm);
        formDefOID = tForms.fetchTheLastVersionFormDefOIDById(FORM_ID);
        // The version read back from the stored definition names the table, so the name follows
        // whatever version create assigned.
        formTable = FORM_ID + "_" + tForms.findFormDefinition(formDefOID).getVersion();

        // The rows link up so the instance is found from its process: LocalRelevantData with id
        // form points at the instance and sits in the context, the context's containerOID is the
        // process, and the process names the same context.
        sql("INSERT INTO FormInstance (OID, definitionOID, fieldValues, serialNumber) VALUES (?, ?, ?, ?)",
            INSTANCE_OID, formDefOID, FIELD_VALUES, "FormsSN-1");
        // The process is main and in state 1, and searchByProcessConditionAlone expects a
        // currentState = 3 condition to match no row.
        sql("INSERT INTO ProcessInstance (OID, serialNumber, contextOID, isMain, currentState) VALUES (?, ?, ?, 1, 1)",
            "00000000000000FormsExportProcess", "FormsPrs-1", "00000000000000FormsExportContext");
        sql("INSERT INTO LocalRelevantData (OID, containerOID, id, valueOID) VALUES (?, ?, ?, ?)",
            "0000000000000FormsExportRelevant", "00000000000000FormsExportContext", "form", INSTANCE_OID);
        sql("INSERT INTO ProcessContext (OID, containerOID) VALUES (?, ?)",
            "00000000000000FormsExportContext", "00000000000000FormsExportProcess");
        // a work item the performer has completed: it counts for the export search, not for performing
        sql("INSERT INTO WorkItem (OID, contextOID, performerOID, currentState) VALUES (?, ?, ?, 3)",
            "0000000000000FormsExportWorkItem", "00000000000000FormsExportContext", PERFORMER);
        sql("INSERT INTO WorkAssignment (OID, workItemOID, assigneeOID) VALUES (?, ?, ?)",
            "00000000000FormsExportAssignment", "0000000000000FormsExportWorkItem", PERFORMER);
    }

    /**
     * The inputs share one CSS style and differ only in id and data type.
     */
    private static InputElementDefinition input(String pId, FormFieldDataType pType) {
        InputElementDefinition tInput = new InputElementDefinition();
        tInput.setId(pId);
        tInput.setControlType(InputControlType.INPUT);
        tInput.setDataType(pType);
        tInput.setCssStyle(CSS_STYLE);
        return tInput;
    }

    /**
     * A grid column is given by its item order and wraps an input with the same id and type.
     */
    private static ListItem item(String pId, FormFieldDataType pType, int pOrder) {
        ListItem tItem = new ListItem();
        tItem.setId(pId);
        tItem.setItemOrder(pOrder);
        tItem.setElementDefinition(input(pId, pType));
        return tItem;
    }

    private static void sql(String pSql, Object... pValues) throws Exception {
        SqlSeed.update(pSql, pValues);
    }

    /**
     * Finds an entry's value by column name, ignoring case, and returns null when the row has no
     * such column, so an absent column and a null value both read as null.
     */
    private static Object valueOf(List pRow, String pColumn) {
        for (Object tEntry : pRow) {
            if (pColumn.equalsIgnoreCase(((ListReaderResultEntry) tEntry).getColName())) {
                return ((ListReaderResultEntry) tEntry).getValue();
            }
        }
        return null;
    }

    private static ListReaderFacade facade() throws Exception {
        return ((ListReaderFacadeHome) EJBHomeFactory.getInstance().lookUpHome(ListReaderFacadeHome.class,
            "ListReaderFacade")).create();
    }

    /**
     * Selects Reason and Days and passes Days as the single condition field with pDays as its
     * value, then true, Days as the sort column, null and the performer OIDs; with no performers
     * the list is empty and, as the first search below shows, the rows are not limited by user.
     */
    private static List search(Object pDays, String... pPerformers) throws Exception {
        return migrateHandler.searchExportedFormData(FORM_ID, Arrays.asList("Reason", "Days"),
            Collections.singletonList("Days"), Collections.singletonList(pDays), true,
            Collections.singletonList("Days"), null, Arrays.asList(pPerformers));
    }

    @Test
    public void formInstanceDTOsAndFieldValues() throws Exception {
        IFormInstance tInstance = dtoFactory.getFormInstanceDTO(INSTANCE_OID);
        assertEquals(formDefOID, tInstance.getDefinition().getOID());
        // Read by instance OID, the value comes back as the string 3; read from the instance DTO
        // with a null table, the dataType attribute makes it an Integer.
        assertEquals("3", dtoFactory.fetchFormFieldValue(INSTANCE_OID, "Days"));
        assertEquals("trip", dtoFactory.fetchFormFieldValue(INSTANCE_OID, "Reason", formTable));
        assertEquals(Integer.valueOf(3), dtoFactory.fetchFormFieldValue(tInstance, "Days", null));
        // The lookup by form id and instance serial number returns text that holds the Reason
        // value.
        assertTrue(dtoFactory.fetchFormFieldValueBySerialNo(FORM_ID, "FormsSN-1").contains("trip"));

        FormInstanceForPerformDTO tPerform = dtoFactory.getFormInstanceForPerformDTO(tInstance, PERFORMER);
        assertEquals(INSTANCE_OID, tPerform.getFormInstance().getOID());
        // The only seeded work item is in state 3, so the performer gets no field access
        // definition and the form is not writable.
        assertNull("the performer's work item on the form is completed", tPerform.getFormFieldAccessDef());
        assertFalse(tPerform.isWritableState(FORM_ID));
    }

    @Test
    public void missingInstancesFieldsAndVersionsAreNotFound() throws Exception {
        // Each row is instance OID, field id and table name: an unknown instance, an unknown field
        // and a table for version 99, each expected to throw NotFoundException.
        String[][] tCalls = {
            {"0000000000000FormsMissingInstanc", "Days", null},
            {INSTANCE_OID, "NoSuchField", null},
            {INSTANCE_OID, "Days", FORM_ID + "_99"}};
        for (String[] tCall : tCalls) {
            try {
                dtoFactory.fetchFormFieldValue(tCall[0], tCall[1], tCall[2]);
                fail("not found: " + Arrays.asList(tCall));
            } catch (NotFoundException expected) {
            }
        }
        try {
            dtoFactory.fetchFormFieldValueBySerialNo(FORM_ID, "FormsSN-none");
            fail("no instance has the serial number");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void exportSearchReexportAndDelete() throws Exception {
        Map tTables = migrateHandler.listExportDataTableInfo(FORM_ID, null);
        // The keys come in order: the main table, then the grid table, named FORM_ID, _Items_ and
        // the version cut from formTable; with version 1 they are FormsExportForm_1 and
        // FormsExportForm_Items_1.
        assertEquals(Arrays.asList(formTable, FORM_ID + "_Items_" + formTable.substring(FORM_ID.length() + 1)),
            new ArrayList(tTables.keySet()));
        // Each table maps column names to the exact string the handler reports for the field's
        // type.
        assertEquals("java.lang.Integer!@#", ((Map) tTables.get(formTable)).get("Days"));

        // Export takes instance DTOs from the local factory, and the log map receives one message
        // per instance OID.
        IFormInstance tInstance = ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID);
        List tInstances = Collections.singletonList(tInstance);
        Map tLog = new HashMap();
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, false, tLog);
        // The count 2 is the two grid records in FIELD_VALUES.
        assertEquals("exported to " + formTable + " with 2 grid row(s)", tLog.get(INSTANCE_OID));

        List tRows = search(Integer.valueOf(3));
        assertEquals(1, tRows.size());
        assertEquals("trip", valueOf((List) tRows.get(0), "Reason"));
        // Only the value 3 matches the instance's Days; 4 finds no row.
        assertEquals(0, search(Integer.valueOf(4)).size());
        // With performers given, a row shows only if one of them has a work item on its process:
        // PERFORMER does, and the other OID has none.
        assertEquals(1, search(Integer.valueOf(3), "000000000000000FormsNoWorkItemer", PERFORMER).size());
        assertEquals(0, search(Integer.valueOf(3), "000000000000000FormsNoWorkItemer").size());

        // With false as the second argument, a second export of already exported data logs
        // skipped; with true it exports again, and the search still finds one row, so a re-export
        // replaces the rows rather than adding to them.
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, false, tLog);
        assertTrue((String) tLog.get(INSTANCE_OID), ((String) tLog.get(INSTANCE_OID)).startsWith("skipped"));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, tLog);
        assertTrue(((String) tLog.get(INSTANCE_OID)).startsWith("exported"));
        assertEquals(1, search(Integer.valueOf(3)).size());

        // A delete with false removes the rows, and a second such delete fails with
        // CannotDeleteException because nothing is left; with true, at the end, the same empty
        // state passes.
        migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, false, tLog);
        assertEquals(0, search(Integer.valueOf(3)).size());
        try {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, false, tLog);
            fail("nothing is exported any more");
        } catch (CannotDeleteException expected) {
        }
        migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, tLog);
    }

    @Test
    public void userSearchWithoutConditionsShowsThatUsersRowsOnly() throws Exception {
        List tInstances = Collections.singletonList(
            ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID));
        // Exporting with true re-exports even if rows are already there.
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        try {
            // No conditions are given, only the performer list, which alone decides whether the
            // row is visible.
            assertEquals(1, migrateHandler.searchExportedFormData(FORM_ID, Collections.singletonList("Reason"), null,
                null, true, null, null, Collections.singletonList(PERFORMER)).size());
            assertEquals(0, migrateHandler.searchExportedFormData(FORM_ID, Collections.singletonList("Reason"), null,
                null, true, null, null, Collections.singletonList("000000000000000FormsNoWorkItemer")).size());
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    /** A search of the exported rows by a process condition alone lists only the rows of the processes it names. */
    @Test
    public void searchByProcessConditionAlone() throws Exception {
        ListReaderFacade tFacade = ((ListReaderFacadeHome) EJBHomeFactory.getInstance().lookUpHome(
            ListReaderFacadeHome.class, "ListReaderFacade")).create();
        List tInstances = Collections.singletonList(
            ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        try {
            // The facade takes the definition OID, not the form id; the seeded process is in state
            // 1, so currentState = 3 finds no row, while the process's own OID finds the one
            // exported row.
            assertEquals(0, tFacade.searchExportedFormData(formDefOID, null, null, null, true, true,
                Collections.singletonList(new ListReaderCondition(null, "currentState", "=", "3")), null)
                .getResults().size());
            assertEquals(1, tFacade.searchExportedFormData(formDefOID, null, null, null, true, true,
                Collections.singletonList(new ListReaderCondition(null, "processInstanceOID", "=",
                    "00000000000000FormsExportProcess")), null).getResults().size());
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    private static List exportBothInstances() throws Exception {
        // Inserts the second instance only when SqlSeed.first finds no row with its OID, so calls
        // from several tests do not insert it twice.
        if (SqlSeed.first("SELECT OID FROM FormInstance WHERE OID = ?", SECOND_INSTANCE_OID) == null) {
            // This instance has a Reason with apostrophes and no Days, and is linked to the same
            // context under id form2.
            sql("INSERT INTO FormInstance (OID, definitionOID, fieldValues, serialNumber) VALUES (?, ?, ?, ?)",
                SECOND_INSTANCE_OID, formDefOID, "<FormsExportForm><Reason id=\"Reason\" dataType=\"java.lang.String\">"
                + "O'Brien's trip</Reason></FormsExportForm>", "FormsSN-2");
            sql("INSERT INTO LocalRelevantData (OID, containerOID, id, valueOID) VALUES (?, ?, ?, ?)",
                "000000000000FormsExportRelevant2", "00000000000000FormsExportContext", "form2", SECOND_INSTANCE_OID);
        }
        FormDTOFactoryLocal tFactory = ServiceLocator.getInstance().getFormDTOFactoryLocal();
        List tInstances = Arrays.asList(tFactory.getFormInstanceDTO(INSTANCE_OID),
            tFactory.getFormInstanceDTO(SECOND_INSTANCE_OID));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        return tInstances;
    }

    /** A row whose sort column is empty comes after the rows that have a value. */
    @Test
    public void searchSortsRowsWithoutAValueLast() throws Exception {
        List tInstances = exportBothInstances();
        try {
            // The sort column is given as DAYS; the row with Days 3 must come first and the second
            // instance's row, which has no Days, last.
            List tRows = migrateHandler.searchExportedFormData(FORM_ID, Arrays.asList("Reason", "Days"), null, null,
                true, Collections.singletonList("DAYS"), null, null);
            assertEquals(2, tRows.size());
            assertEquals(Integer.valueOf(3), valueOf((List) tRows.get(0), "Days"));
            assertNull(valueOf((List) tRows.get(1), "Days"));
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    /** A value with an apostrophe stays one quoted value in the row the web list gets. */
    @Test
    public void webRowsKeepAValueWithAnApostrophe() throws Exception {
        List tInstances = exportBothInstances();
        try {
            // With the fifth argument true the results are single strings rather than entry lists;
            // the condition value holds apostrophes and matches only the second instance, whose
            // row is the value in brackets and single quotes with a backslash before each
            // apostrophe.
            assertEquals(Collections.singletonList("['O\\'Brien\\'s trip']"), facade().searchExportedFormData(formDefOID,
                Collections.singletonList("Reason"), Collections.singletonList(new ListReaderCondition(null, "Reason",
                    "=", "O'Brien's trip")), null, true, true, null, null).getResults());
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    /** A grid column named with its grid's id ("Items.Qty") is read from the grid's export table. */
    @Test
    public void searchSelectsAGridColumnByGridAndColumnName() throws Exception {
        List tInstances = Collections.singletonList(
            ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        try {
            // Items.Qty selects the Qty column of the Items grid; it comes back under the column
            // name Items_Qty, with one row per grid record.
            List tRows = facade().searchExportedFormData(formDefOID, Arrays.asList("Reason", "Items.Qty"), null, null,
                false, true, null, null).getResults();
            assertEquals(2, tRows.size());
            // No sort is given, so the test checks the sum of the two Qty values, 2 + 5 = 7,
            // rather than their order.
            assertEquals(7, ((Number) valueOf((List) tRows.get(0), "Items_Qty")).intValue()
                + ((Number) valueOf((List) tRows.get(1), "Items_Qty")).intValue());
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    /** Selecting process columns alone still lists the exported rows of the processes. */
    @Test
    public void searchSelectsProcessColumnsAlone() throws Exception {
        List tInstances = Collections.singletonList(
            ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        try {
            // Only processInstanceOID is selected, yet the one exported instance still yields one
            // row, whose value is the seeded process OID.
            List tRows = facade().searchExportedFormData(formDefOID, Collections.singletonList("processInstanceOID"),
                null, null, false, true, null, null).getResults();
            assertEquals(1, tRows.size());
            assertEquals("00000000000000FormsExportProcess", valueOf((List) tRows.get(0), "processInstanceOID"));
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    /** With all columns selected, each of the same-named OID columns keeps its own table's value. */
    @Test
    public void searchOfAllColumnsKeepsEachTablesOID() throws Exception {
        List tInstances = Collections.singletonList(
            ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID));
        migrateHandlerLocal.exportFormInstanceToDB(tInstances, true, new HashMap());
        try {
            // Null selects every column; two of them are named OID, and they must come in this
            // order, the instance's value first and then the process's.
            List tRows = facade().searchExportedFormData(formDefOID, null, null, null, false, true, null, null)
                .getResults();
            assertEquals(1, tRows.size());
            List tOIDs = new ArrayList();
            for (Object tEntry : (List) tRows.get(0)) {
                if ("OID".equalsIgnoreCase(((ListReaderResultEntry) tEntry).getColName())) {
                    tOIDs.add(((ListReaderResultEntry) tEntry).getValue());
                }
            }
            assertEquals(Arrays.asList(INSTANCE_OID, "00000000000000FormsExportProcess"), tOIDs);
        } finally {
            migrateHandlerLocal.deleteFormInstanceExportedDataFromDB(tInstances, true, new HashMap());
        }
    }

    @Test
    public void exportToTheDatabaseOfADataAccessDefinition() throws Exception {
        // The definition names an Oracle database by host, port and service name, and the
        // connection below is built from the same values.
        DataAccessDefinition tTarget = new DataAccessDefinition();
        tTarget.setId("FormsExportDB");
        tTarget.setDataBaseType(DataBaseType.ORACLE);
        tTarget.setDataBaseName("FORMSEXPORTDB");
        tTarget.setOracleServiceName("FORMSEXPORTDB");
        tTarget.setHostName("localhost");
        tTarget.setPortNumber(1521);
        tTarget.setUser("sa");
        IFormInstance tInstance = ServiceLocator.getInstance().getFormDTOFactoryLocal().getFormInstanceDTO(INSTANCE_OID);
        // This overload takes the target definition after the flag, and its last argument is null
        // here.
        migrateHandlerLocal.exportFormInstanceToDB(Collections.singletonList(tInstance), false, tTarget, null);

        Connection tConn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FORMSEXPORTDB", "sa", "");
        try {
            // The main table on the target holds the field value and the process serial number
            // seeded with the process.
            ResultSet tRs = tConn.createStatement().executeQuery("SELECT Reason, processSerialNumber FROM " + formTable);
            assertTrue(tRs.next());
            assertEquals("trip", tRs.getString(1));
            assertEquals("FormsPrs-1", tRs.getString(2));
            // The grid table's Qty column sums to 2 + 5 = 7 over the two records.
            tRs = tConn.createStatement().executeQuery("SELECT SUM(Qty) FROM " + FORM_ID + "_Items_"
                + formTable.substring(FORM_ID.length() + 1));
            assertTrue(tRs.next());
            assertEquals(7, tRs.getInt(1));
        } finally {
            tConn.close();
        }
    }

    @Test
    public void parsedFieldValuesMatchExportConditions() throws Exception {
        // The parse result maps table name to row key to field id to a map that holds the value as
        // a string; the main table's one row has key 0.
        Map tParsed = migrateHandlerLocal.parseFormFieldValues(FIELD_VALUES, formDefOID);
        Map tDays = (Map) ((Map) ((Map) tParsed.get(formTable)).get("0")).get("Days");
        assertEquals("3", tDays.get("value"));
        // Grid rows are keyed by position from 0, not by the record id attribute: key 1 is the
        // second record, ink, with Qty 5.
        Map tGrid = (Map) tParsed.get(FORM_ID + "_Items_" + formTable.substring(FORM_ID.length() + 1));
        assertEquals("5", ((Map) ((Map) tGrid.get("1")).get("Qty")).get("value"));

        // A condition is a map of tableName, fieldName, operator and value, with the value given
        // as a string.
        Map tCondition = new HashMap();
        tCondition.put("tableName", formTable);
        tCondition.put("fieldName", "Days");
        tCondition.put("operator", ">");
        tCondition.put("value", "2");
        ArrayList tConditions = new ArrayList(Collections.singletonList(tCondition));
        // Days 3 > 2 holds; with the value changed to 3 the strict > fails, which the assertFalse
        // below checks on the same list.
        assertTrue(FormHandler.getInstance().isMatchExportFormConditions(tParsed, tConditions));
        tCondition.put("value", "3");
        assertFalse(FormHandler.getInstance().isMatchExportFormConditions(tParsed, tConditions));
    }

    @Test
    public void aConditionJoinedByOrIsReadAfterAFalseOne() throws Exception {
        Map tParsed = migrateHandlerLocal.parseFormFieldValues(FIELD_VALUES, formDefOID);
        ArrayList tConditions = new ArrayList();
        // Days = 3: "Days > 2 and Days > 3 or Days > 1" reads (true and false) or true
        for (String[] tEach : new String[][] { { null, "2" }, { "and", "3" }, { "or", "1" } }) {
            Map tCondition = new HashMap();
            tCondition.put("tableName", formTable);
            tCondition.put("fieldName", "Days");
            tCondition.put("operator", ">");
            tCondition.put("value", tEach[1]);
            tCondition.put("sqlJoin", tEach[0]);
            tConditions.add(tCondition);
        }
        // If the false and-joined condition stopped the evaluation, this would be false.
        assertTrue(FormHandler.getInstance().isMatchExportFormConditions(tParsed, tConditions));
    }
}
