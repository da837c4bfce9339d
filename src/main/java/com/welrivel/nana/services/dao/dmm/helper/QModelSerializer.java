package com.welrivel.nana.services.dao.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.IXMLSerializedType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.XSDExceptionCode;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Turns data model types into XSD text and back: XSDBuilder builds the schema of the types,
 * XSDParser defines the types of a schema. Objects implementing IXMLSerializedType (the
 * entities) name the models they keep as XSD; those are written to and read from that text here.
 */
public class QModelSerializer {

    private static final NaNaLog log = NaNaLogFactory.getLog(QModelSerializer.class);

    private static final QModelSerializer instance = new QModelSerializer();

    public static QModelSerializer getInstance() {
        return instance;
    }

    private QModelSerializer() {
    }

    /**
     * @param pTypes                     the types to describe in one schema
     * @param pNamespaceToSchemaLocation for each other namespace, the location written into an
     *                                   xsd:import; may be null
     * @param pIgnoreTypes               properties of these types are left out; may be null
     * @return the XSD text
     */
    public String serialize(List<Type> pTypes, Map pNamespaceToSchemaLocation, Set<Type> pIgnoreTypes)
            throws QDaoException {
        XSDBuilder tBuilder = new XSDBuilder(null, null, pIgnoreTypes);
        for (Type tType : pTypes) {
            tBuilder.buildSchema(tType);
        }
        Document tDoc = tBuilder.generateDOM();
        if (tDoc == null || tDoc.getRootElement() == null) {
            throw new QDaoException(ExceptionHelper.toSerializableForThrow(pTypes),
                    XSDExceptionCode.DA_XSD_UNSERIALIZED_TYPE_FOR_XSD, null, null,
                    "No XSD generated for Types:" + pTypes);
        }
        if (pNamespaceToSchemaLocation != null) {
            Element tRoot = tDoc.getRootElement();
            String tTargetNS = tRoot.attributeValue("targetNamespace");
            for (Object tNS : pNamespaceToSchemaLocation.keySet()) {
                if (tNS != null && !tNS.equals(tTargetNS)) {
                    Element tImport = DocumentHelper.createElement(QName.get("import", tRoot.getNamespace()));
                    tImport.addAttribute("namespace", tNS.toString());
                    tImport.addAttribute("schemaLocation", String.valueOf(pNamespaceToSchemaLocation.get(tNS)));
                    // imports come before any type in a schema
                    tRoot.elements().add(0, tImport);
                }
            }
        }
        String tXSD = tDoc.asXML();
        if (log.isDebugEnabled()) log.debug("Serialized Types:" + pTypes + " to XSD:" + tXSD);
        return tXSD;
    }

    /**
     * @param pXSD            the XSD text
     * @param pSchemaLocation location of the schema; may be null
     * @return the types the schema defines
     */
    public List<Type> define(String pXSD, String pSchemaLocation) throws QDaoException {
        return newParser(pXSD, pSchemaLocation).generateTypes();
    }

    /**
     * @param pTypeId type id of the type to return
     * @return the type of the schema with that type id
     * @throws QDaoException when the schema defines no such type
     */
    public Type defineAndFind(String pXSD, String pSchemaLocation, String pTypeId) throws QDaoException {
        for (Type tType : define(pXSD, pSchemaLocation)) {
            if (tType instanceof AbsType && pTypeId != null && pTypeId.equals(((AbsType) tType).getTypeId())) {
                return tType;
            }
        }
        throw new QDaoException(pXSD, XSDExceptionCode.DA_XSD_MAINTYPE_NOT_IN_XSD, pTypeId, null,
                "Type with typeId:" + pTypeId + " is not defined in XSD.");
    }

    /**
     * @return true if the type is a data model type, which maps to and from XSD
     */
    public boolean isXSD(Type pType) {
        return pType instanceof AbsType;
    }

    /**
     * Writes each model pObj names as XSD text and hands the texts back to it.
     *
     * @param pIgnoreTypes properties of these types are left out; may be null
     */
    public void serializeObject(IXMLSerializedType pObj, Set<Type> pIgnoreTypes) throws QDaoException {
        Map tFields = pObj.getFieldsAndObjectsNeedToSerialized();
        Map<Object, Object> tResult = new HashMap<Object, Object>();
        for (Object tField : tFields.keySet()) {
            Object tValue = tFields.get(tField);
            if (tValue instanceof Type) {
                tValue = serialize(Collections.singletonList((Type) tValue), null, pIgnoreTypes);
            } else if (tValue != null) {
                throw new QDaoException(pObj, XSDExceptionCode.DA_XSD_UNSUPPORTED_TYPE_FOR_XSD_GENERATION,
                        Type.class, ExceptionHelper.toSerializableForThrow(tValue),
                        "Field:" + tField + " of " + pObj + " is no Type to serialize.");
            }
            tResult.put(tField, tValue);
        }
        try {
            pObj.setSerializedXML(tResult);
        } catch (QDomainException e) {
            throw new QDaoException(e, e.getMessage());
        }
    }

    /**
     * Reads each model pObj keeps as XSD (a model holding its XSD, or the text itself) and hands
     * back, per field, a map of the types left unresolved (other models referred to, by qualified
     * name) plus the root type under {@link OrmTypeHelper#ROOT_OF_DESERIALIZED_TYPE}. The root is
     * the type named like the model, else the first complex type; it keeps the model's OID,
     * version and XSD.
     *
     * @return pObj
     */
    public IXMLSerializedType deserializeObject(IXMLSerializedType pObj) throws QDaoException {
        Map tFields = pObj.getFieldsAndObjectNeedToDeserialized();
        Map<Object, Object> tResult = new HashMap<Object, Object>();
        for (Object tField : tFields.keySet()) {
            Object tValue = tFields.get(tField);
            String tXSD;
            String tRootName = null;
            if (tValue instanceof AbsBizModel) {
                tXSD = ((AbsBizModel) tValue).getSerializedXSD();
                tRootName = ((AbsBizModel) tValue).getName();
            } else if (tValue instanceof String) {
                tXSD = (String) tValue;
            } else {
                throw new QDaoException(pObj, XSDExceptionCode.DA_XSD_UNDESERIALIZED_XSD_FOR_TYPE,
                        AbsBizModel.class, ExceptionHelper.toSerializableForThrow(tValue),
                        "Field:" + tField + " of " + pObj + " holds no XSD to deserialize.");
            }
            XSDParser tParser = newParser(tXSD, null);
            Type tRoot = null;
            for (Type tType : tParser.generateTypesIfPossible()) {
                if (tRootName != null && tRootName.equals(tType.getName())) {
                    tRoot = tType;
                    break;
                }
                if (tRoot == null && !tType.isDataType()) {
                    tRoot = tType;
                }
            }
            if (tRoot instanceof AbsBizModel && tValue instanceof AbsBizModel) {
                AbsBizModel tNew = (AbsBizModel) tRoot;
                AbsBizModel tOld = (AbsBizModel) tValue;
                if (tNew.getOID() == null) {
                    tNew.setOID(tOld.getOID());
                }
                tNew.setObjectVersion(tOld.getObjectVersion());
                tNew.setSerializedXSD(tOld.getSerializedXSD());
            }
            Map<Object, Object> tTypes = new HashMap<Object, Object>(tParser.getNotDeserializedMapForRef());
            tTypes.put(OrmTypeHelper.ROOT_OF_DESERIALIZED_TYPE, tRoot);
            tResult.put(tField, tTypes);
        }
        try {
            pObj.setDeserializedObject(tResult);
        } catch (QDomainException e) {
            throw new QDaoException(e, e.getMessage());
        }
        return pObj;
    }

    private XSDParser newParser(String pXSD, String pSchemaLocation) throws QDaoException {
        if (pXSD == null || pXSD.trim().length() <= 0) {
            throw new QDaoException(QModelSerializer.class, XSDExceptionCode.DA_XSD_DOM_CAN_NOT_BE_NULL,
                    null, pXSD, "XSD to define Types from can not be empty.");
        }
        try {
            return new XSDParser(pSchemaLocation, null, Dom4jUtil.buildXmlDoc(pXSD));
        } catch (DocumentException e) {
            throw new QDaoException(pXSD, XSDExceptionCode.DA_XSD_DOM_CAN_NOT_BE_CONVERT_FROM_XSD, null, null,
                    "Fail to parse XSD:" + e.getMessage(), e);
        }
    }
}
