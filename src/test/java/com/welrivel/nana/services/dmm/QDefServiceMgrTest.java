/*
 * Starts the server and takes the QDefServiceMgr from DmmTestModels, then checks how models are
 * defined. It covers publishing from XSD and parsing and generating XSD with XSDHelperImpl,
 * including self-referencing types, fixed facets and tags split across lines. It also covers
 * creating tables while auto-create is switched off, check-out and check-in versioning, removal
 * and re-definition, and refusal of an illegal id. Each test publishes under its own CM item id,
 * so row counts taken by cmItemId see only that test's model.
 */
package com.welrivel.nana.services.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.helper.XSDHelperImpl;
import com.welrivel.nana.util.EJBHomeFactory;
import java.io.StringReader;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;

/** Data model definitions through the QDefServiceMgr bean (and its local *ForNewTX view). */
public class QDefServiceMgrTest {

    /**
     * Set once in startServer and shared by every test.
     */
    private static QDefServiceMgr manager;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        manager = DmmTestModels.defManager();
    }

    @Test
    public void defineFromXsdAndPublish() throws Exception {
        // A first publish must give version 1, RELEASED status and a model carrying the orderNo
        // property.
        DefEntity tEntity = DmmTestModels.publish("DmmDefOrder");
        assertEquals(1, tEntity.getVersion());
        assertEquals(EntityStatusType.RELEASED, tEntity.getEtyStatus());
        assertNotNull(tEntity.getEntityModel().getProperty("orderNo"));
    }

    @Test
    public void modelWhoseTypeContainsItselfIsDefined() throws Exception {
        // The complex type DmmDefNode declares an unbounded, nillable element children of its own
        // type, so the type refers to itself.
        String tXsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:sdo=\"commonj.sdo\""
                + " xmlns:tns=\"com.welrivel.nana.dmm.bizmodel\" targetNamespace=\"com.welrivel.nana.dmm.bizmodel\">"
                + "<xsd:element name=\"DmmDefNode\" type=\"tns:DmmDefNode\"/>"
                + "<xsd:complexType name=\"DmmDefNode\"><xsd:sequence>"
                + "<xsd:element name=\"children\" type=\"tns:DmmDefNode\" maxOccurs=\"unbounded\" nillable=\"true\"/>"
                + "</xsd:sequence><xsd:attribute name=\"label\" type=\"sdo:String\"/></xsd:complexType></xsd:schema>";
        AbsBizModel tNode = (AbsBizModel) new XSDHelperImpl().define(tXsd).get(0);
        // assertSame requires the property's type to be the very same model object, so the
        // self-reference must resolve to the model being defined and not to a second copy.
        assertSame(tNode, tNode.getProperty("children").getType());
    }

    @Test
    public void modelWhoseTypeContainsItselfIsWrittenAsXsd() throws Exception {
        // Round trip: generate writes a tree model from DmmTestModels as XSD, and define reads it
        // back; the self-reference must survive both steps.
        String tXsd = new XSDHelperImpl().generate(Collections.singletonList(DmmTestModels.tree("DmmDefTree")));
        AbsBizModel tTree = (AbsBizModel) new XSDHelperImpl().define(tXsd).get(0);
        assertSame(tTree, tTree.getProperty("children").getType());
    }

    @Test
    public void modelWhoseTypeContainsItselfReferencesNoOtherModel() throws Exception {
        // A model that refers only to itself must yield an empty collection, so the self-reference
        // is not counted as another model.
        assertTrue(OrmTypeHelper.fetchAllReferencedModels(DmmTestModels.tree("DmmDefTreeRef"), false).isEmpty());
    }

    @Test
    public void fixedFacetKeepsItsFlagAndId() throws Exception {
        // The maxLength facet carries fixed="true" and an id, and define must keep both on the
        // parsed facet.
        String tXsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:sdo=\"commonj.sdo\""
                + " targetNamespace=\"com.welrivel.nana.dmm.bizmodel\"><xsd:simpleType name=\"DmmDefCode\">"
                + "<xsd:restriction base=\"sdo:String\"><xsd:maxLength value=\"8\" fixed=\"true\" id=\"DmmDefCodeLength\"/>"
                + "</xsd:restriction></xsd:simpleType></xsd:schema>";
        DataType tCode = (DataType) new XSDHelperImpl().define(tXsd).get(0);
        Facet tFacet = (Facet) tCode.getDeclaredFacets().get(0);
        assertTrue(tFacet.isFixed());
        assertEquals("DmmDefCodeLength", tFacet.getFacetId());
    }

    @Test
    public void schemaReadWithTagsWrappedOverLinesIsDefined() throws Exception {
        // The newlines fall inside element tags, between attributes; this schema is read through
        // the define overload taking a Reader and a null second argument.
        String tXsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:sdo=\"commonj.sdo\"\n"
                + " xmlns:tns=\"com.welrivel.nana.dmm.bizmodel\" targetNamespace=\"com.welrivel.nana.dmm.bizmodel\">\n"
                + "<xsd:element name=\"DmmDefWrap\"\ntype=\"tns:DmmDefWrap\"/>\n"
                + "<xsd:complexType name=\"DmmDefWrap\"><xsd:sequence><xsd:element\nname=\"amount\" type=\"sdo:Int\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:schema>";
        AbsBizModel tModel = (AbsBizModel) new XSDHelperImpl().define(new StringReader(tXsd), null).get(0);
        assertNotNull(tModel.getProperty("amount"));
    }

    @Test
    public void createTablesOfTheModelWhenTheSettingsLeaveThemOut() throws Exception {
        // The auto-create flag is switched off and saved; the reloaded configuration must then
        // report it off.
        ServiceConfig tConfig = manager.getQServiceCfg();
        tConfig.setAutoCreateTableWhileCreatingModel(false);
        manager.updateQServiceCfg(tConfig, false);
        try {
            assertFalse(manager.reloadQServiceCfg().isAutoCreateTableWhileCreatingModel());
            DefEntity tEntity = DmmTestModels.publish("DmmDefTable");
            // With true the check reports tables still to create. The call with false runs before
            // a further check with true that reports equal, so it is the false call that brings
            // the tables into line.
            assertFalse(manager.checkTablesByEntityOID(tEntity.getOID(), true).fetchTablesNeedToCreate().isEmpty());
            manager.checkTablesByEntityOID(tEntity.getOID(), false);
            assertTrue(manager.checkTablesByEntityOID(tEntity.getOID(), true).isEqual());
        } finally {
            tConfig.setAutoCreateTableWhileCreatingModel(true);
            manager.updateQServiceCfg(tConfig, false);
        }
        assertTrue(manager.getQServiceCfg().isAutoCreateTableWhileCreatingModel());
    }

    @Test
    public void checkOutAndCheckInANewVersion() throws Exception {
        DefEntity tFirst = DmmTestModels.publish("DmmDefVer");
        String tCmItemOID = tFirst.getContainerOID();
        // Check-out hands back the current entity, still at version 1.
        AbsEntity tOut = manager.checkOut(tCmItemOID, DmmTestModels.USER_OID);
        assertEquals(1, tOut.getVersion());
        // A DAO looked up under the JNDI name "TestQBizModelDao" reads the stored CM item, so the
        // user recorded by checkOut can be compared.
        TestQBizModelDao tDao = ((TestQBizModelDaoHome) EJBHomeFactory.getInstance()
                .lookUpHome(TestQBizModelDaoHome.class, "TestQBizModelDao")).create();
        assertEquals(DmmTestModels.USER_OID, tDao.findByPK(tCmItemOID, false, false).getChkOutUserOID());
        // Checking in a freshly defined model with the same id adds a second version, so two
        // version entries are listed.
        manager.checkIn(tCmItemOID, DmmTestModels.USER_OID, DmmTestModels.define("DmmDefVer"));
        assertEquals(2, manager.listMetaDataOfAllVersions(tCmItemOID, false).size());
    }

    @Test
    public void removedModelLeavesNoRowsAndCanBeDefinedAgain() throws Exception {
        // Publishes and removes at once; the counts then read the DefEntity and QBizModel tables
        // directly by cmItemId.
        manager.removeCmItem(DmmTestModels.publish("DmmDefGone").getContainerOID());
        assertEquals(0L, ((Number) SqlSeed.first("SELECT COUNT(*) FROM DefEntity WHERE cmItemId = ?", "DmmDefGone")).longValue());
        assertEquals(0L, ((Number) SqlSeed.first("SELECT COUNT(*) FROM QBizModel WHERE cmItemId = ?", "DmmDefGone")).longValue());
        // Publishing again under the removed id must succeed and leave exactly one DefEntity row.
        DmmTestModels.publish("DmmDefGone");
        assertEquals(1L, ((Number) SqlSeed.first("SELECT COUNT(*) FROM DefEntity WHERE cmItemId = ?", "DmmDefGone")).longValue());
    }

    @Test
    public void modelWithIllegalIdIsRefused() throws Exception {
        try {
            DefEntity tEntity = DmmTestModels.define("DmmDefBad");
            // The hyphen is the only illegal part; the rest is a valid definition from
            // DmmTestModels.
            tEntity.setCmItemId("Bad-Id");
            manager.checkIn(null, DmmTestModels.USER_OID, tEntity);
            fail("a CM item id of other than letters, digits and underlines is refused");
        } catch (QBizLogicException expected) {
        }
    }
}
