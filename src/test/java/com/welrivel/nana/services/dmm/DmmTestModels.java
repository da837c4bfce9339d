package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.dmm.helper.XSDHelperImpl;
import com.welrivel.nana.util.EJBHomeFactory;

import java.util.Date;

/** Data models the DMM tests share: defined from an XSD, checked in as a new CM item and released. */
final class DmmTestModels {

    static final String USER_OID = User.SYSTEM_ADMINISTRATOR_OID;

    private DmmTestModels() {
    }

    static QDefServiceMgr defManager() throws Exception {
        return ((QDefServiceMgrHome) EJBHomeFactory.getInstance()
                .lookUpHome(QDefServiceMgrHome.class, QDefServiceMgr.JNDI_NAME)).create();
    }

    /** An entity whose model, named after the CM item, has a required orderNo, an optional amount and a price. */
    static DefEntity define(String pCmItemId) {
        String tXsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:sdo=\"commonj.sdo\""
                + " xmlns:tns=\"com.welrivel.nana.dmm.bizmodel\" targetNamespace=\"com.welrivel.nana.dmm.bizmodel\">"
                + "<xsd:element name=\"" + pCmItemId + "\" type=\"tns:" + pCmItemId + "\"/>"
                + "<xsd:complexType name=\"" + pCmItemId + "\">"
                + "<xsd:sequence><xsd:element name=\"amount\" type=\"sdo:Int\" nillable=\"true\"/>"
                + "<xsd:element name=\"price\" type=\"sdo:Double\" nillable=\"true\"/></xsd:sequence>"
                + "<xsd:attribute name=\"orderNo\" type=\"sdo:String\"/>"
                + "</xsd:complexType></xsd:schema>";
        DefEntity tEntity = new DefEntity();
        tEntity.setCmItemId(pCmItemId);
        tEntity.setCmItemName(pCmItemId);
        tEntity.setEntityModel((AbsBizModel) new XSDHelperImpl().define(tXsd).get(0));
        return tEntity;
    }

    /** A model named pName whose many-valued children are of the model's own type. */
    static AbsBizModel tree(String pName) {
        String tXsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:sdo=\"commonj.sdo\""
                + " xmlns:tns=\"com.welrivel.nana.dmm.bizmodel\" targetNamespace=\"com.welrivel.nana.dmm.bizmodel\">"
                + "<xsd:element name=\"" + pName + "\" type=\"tns:" + pName + "\"/>"
                + "<xsd:complexType name=\"" + pName + "\"><xsd:sequence>"
                + "<xsd:element name=\"children\" type=\"tns:" + pName + "\" maxOccurs=\"unbounded\" nillable=\"true\"/>"
                + "</xsd:sequence><xsd:attribute name=\"label\" type=\"sdo:String\"/></xsd:complexType></xsd:schema>";
        return (AbsBizModel) new XSDHelperImpl().define(tXsd).get(0);
    }

    /** Checks the model in as a new CM item, releases its first version and returns that version. */
    static DefEntity publish(String pCmItemId) throws Exception {
        QDefServiceMgr tManager = defManager();
        String tCmItemOID = tManager.checkIn(null, USER_OID, define(pCmItemId));
        DefEntity tEntity = tManager.findLastVersionOfDefCmItemByPK(tCmItemOID, false);
        tManager.updateEntityValidDurationAndStatus(tEntity.getOID(), new Date(System.currentTimeMillis() - 60000L),
                null, EntityStatusType.RELEASED);
        return tManager.findLastVersionOfDefCmItemById(pCmItemId, true);
    }
}
