/*
 * Tests the bean that keeps form data objects for a form definition. Setup saves a definition with
 * an orderNo input and a serial number element and keeps its OID, and order builds data objects
 * from that stored definition. The main test has the bean create the backing tables first, then
 * stores, reads, changes, queries and deletes an object tied to a process instance row inserted
 * over plain JDBC. The other tests sync a form instance that a process reaches through its
 * relevant data, and refuse an object lacking its definition.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.helper.FormDefConvertor;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.SerialNumberElementDefinition;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.util.EJBHomeFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** Form data objects of a form definition through the FormInsMaintainMgr bean. */
public class FormInsMaintainMgrTest {

    private static FormInsMaintainMgr manager;
    /**
     * OID of the definition created in setup, shared by every object that order builds.
     */
    private static String formDefOID;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = ((FormInsMaintainMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormInsMaintainMgrHome.class, FormInsMaintainMgr.JNDI_NAME)).create();
        formDefOID = form("DmmOrderForm");
    }

    /** Creates a form with an orderNo field and a serial number; returns its definition OID. */
    private static String form(String pId) throws Exception {
        // Each call saves a new definition and returns the OID of its last version, looked up by
        // id after create.
        FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
        FormDefinition tForm = new FormDefinition();
        tForm.setId(pId);
        tForm.setName("Order form");
        tForm.setAuthorName("admin");
        // Dated a minute in the past so the definition is valid at once.
        tForm.setValidFrom(new java.sql.Timestamp(System.currentTimeMillis() - 60000L));
        InputElementDefinition tField = new InputElementDefinition();
        tField.setId("orderNo");
        tField.setName("orderNo");
        tField.setControlType(InputControlType.INPUT);
        tField.setDataType(FormFieldDataType.STRING);
        tField.setPrecision(20);
        // Each element needs a position; the serial number sits below the input.
        tField.setCssStyle("left:0px;top:0px;width:100px;height:20px");
        tForm.getElementDefinitions().add(tField);
        SerialNumberElementDefinition tSerialNo = new SerialNumberElementDefinition();
        tSerialNo.setId("SerialNumber");
        tSerialNo.setDataType(FormFieldDataType.STRING);
        tSerialNo.setCssStyle("left:0px;top:30px;width:100px;height:20px");
        tForm.getElementDefinitions().add(tSerialNo);
        tForms.create(tForm);
        return tForms.fetchTheLastVersionFormDefOIDById(pId);
    }

    private static FormDataObject order(String pOrderNo) throws Exception {
        FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance()
                .lookUpHome(FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
        // The stored definition is converted into the DMM model, so the object's fields are
        // exactly those of the definition. The serial number is "SN-" followed by the order
        // number.
        FormDataObject tData = new FormDataObject(FormDefConvertor.getInstance().convert(tForms.findFormDefinition(formDefOID)));
        tData.setDefinitionOID(formDefOID);
        tData.setCreatorOID(DmmTestModels.USER_OID);
        tData.setSerialNumber("SN-" + pOrderNo);
        tData.configureFieldValue("orderNo", pOrderNo);
        return tData;
    }

    @Test
    public void createTablesThenCreateFindUpdateAndDelete() throws Exception {
        // Before setup the check reports tables still to create. The call with false creates them,
        // as the check that follows then reports the tables equal.
        assertFalse(manager.checkTablesForFormDefinition(formDefOID, true).fetchTablesNeedToCreate().isEmpty());
        manager.checkTablesForFormDefinition(formDefOID, false);
        assertTrue(manager.checkTablesForFormDefinition(formDefOID, true).isEqual());

        // Inserts a process instance row over JDBC so the data object can be tied to it by
        // applyProcessInstanceOID.
        String tPrsOID = "DmmFormTestProcessInstance00001";
        DataSource tDS = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        try (Connection tConn = tDS.getConnection(); PreparedStatement tStat = tConn.prepareStatement(
                "INSERT INTO ProcessInstance (OID, objectVersion, requesterOID, serialNumber, currentState) VALUES (?, 0, ?, ?, 1)")) {
            tStat.setString(1, tPrsOID);
            tStat.setString(2, DmmTestModels.USER_OID);
            tStat.setString(3, "PRS-F-1");
            tStat.executeUpdate();
        }
        FormDataObject tNew = order("F-1");
        tNew.applyProcessInstanceOID(tPrsOID);
        String tOID = manager.create(tNew);
        FormDataObject tFound = manager.findDataObjectDTO(tOID);
        assertEquals("F-1", tFound.fetchFieldValue("orderNo"));

        tFound.configureFieldValue("orderNo", "F-2");
        // The object is marked ALTERED_STATE before updateDataObject, and it must pass isValid
        // first.
        tFound.getDataObject().setDtoState(DtoStateType.ALTERED_STATE);
        assertTrue(manager.isValid(tFound, false).isPassed());
        manager.updateDataObject(tFound);
        assertEquals("F-2", manager.findDataObjectDTO(tOID).fetchFieldValue("orderNo"));
        assertFalse(manager.checkIsFormDefUsedByType("DmmOrderForm", 0));

        // A form-model query over DmmOrderForm returning orderNo. findDataObjects runs it by query
        // id with no conditions and must find only the stored object.
        CustomQuery tQuery = new CustomQuery();
        tQuery.setQueryId("DmmOrderFormQuery");
        tQuery.setName("Order forms");
        tQuery.setDataModelId("DmmOrderForm");
        tQuery.setModelType(CustomQuery.MODEL_TYPE_FORM);
        tQuery.addQueryResultCol("orderNo");
        ((CustomQueryMgrHome) EJBHomeFactory.getInstance().lookUpHome(CustomQueryMgrHome.class,
                CustomQueryMgr.JNDI_NAME)).create().createCustomQuery(tQuery);
        ListResultsTO tPage = manager.findDataObjects("DmmOrderFormQuery", null, new HashMap(), 1, 10);
        assertEquals(1, tPage.getResults().size());

        // After the delete, finding the object throws QBizLogicException.
        manager.deleteDataObject(tOID, true);
        try {
            manager.findDataObjectDTO(tOID);
            fail("the data object is gone");
        } catch (QBizLogicException expected) {
        }
    }

    @Test
    public void formInstancesOfAProcessAreSynced() throws Exception {
        // A separate definition keeps this sync from seeing the other test's data.
        String tFormOID = form("DmmSyncForm");
        // The instance's fieldValues are XML rooted at the form id, holding the orderNo and
        // SerialNumber values.
        SqlSeed.insert("FormInstance", "OID", "00000000000000DmmSyncFormInstanc", "definitionOID", tFormOID,
                "serialNumber", "DmmSync-1", "fieldValues",
                "<DmmSyncForm><orderNo id=\"orderNo\" dataType=\"java.lang.String\">S-1</orderNo>"
                + "<SerialNumber id=\"SerialNumber\" dataType=\"java.lang.String\">DmmSync-1</SerialNumber></DmmSyncForm>");
        // The process reaches the form only through its context: the LocalRelevantData row with id
        // "form" in that context points at the form instance.
        SqlSeed.insert("ProcessInstance", "OID", "00000000000000DmmSyncFormProcess", "objectVersion", 0,
                "serialNumber", "DmmSyncPrs-1", "contextOID", "00000000000000DmmSyncFormContext", "currentState", 1);
        SqlSeed.insert("LocalRelevantData", "OID", "0000000000000DmmSyncFormRelevant", "containerOID",
                "00000000000000DmmSyncFormContext", "id", "form", "valueOID", "00000000000000DmmSyncFormInstanc");
        // The first sync returns the serial numbers it synced. A second sync finds nothing left
        // and returns an empty set.
        assertEquals(Collections.singleton("DmmSync-1"), manager.syncFormInstanceData(tFormOID));
        assertTrue(manager.syncFormInstanceData(tFormOID).isEmpty());
    }

    @Test
    public void dataObjectWithoutItsDefinitionIsRefused() throws Exception {
        FormDataObject tData = order("F-3");
        // Without a definition OID the object is refused with QBizLogicException.
        tData.setDefinitionOID(null);
        try {
            manager.create(tData);
            fail("a data object needs its form definition");
        } catch (QBizLogicException expected) {
        }
    }
}
