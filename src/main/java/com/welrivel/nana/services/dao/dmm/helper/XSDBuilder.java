package com.welrivel.nana.services.dao.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.domain.dmm.xsd.SchemaTypeTable;
import com.welrivel.nana.domain.dmm.xsd.SdoComplexSchemaType;
import com.welrivel.nana.domain.dmm.xsd.SdoSimpleSchemaType;
import com.welrivel.nana.domain.dmm.xsd.SdoXSDElement;
import com.welrivel.nana.domain.dmm.xsd.SdoXSDSchema;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.XSDExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * The Class XSDBuilder.
 */
public class XSDBuilder {
    /**
     * Log.
     */
    private static final NaNaLog log                        = NaNaLogFactory.getLog(XSDBuilder.class);

    /** The Constant NAME_SPACE_PREFIX. */
    public static final String   NAME_SPACE_PREFIX          = "stn_";                                 // prefix

    // of
    // nameSpace
    // for
    // schema
    /**
     * the toplevel XSDSchema
     */
    private SdoXSDSchema         xSDSchema                  = null;
    /**
     * tables for SchemaTypes
     */
    private SchemaTypeTable      schemaTypeTable            = null;
    /**
     * the ignore Types of Property
     */
    private Set<Type>            ignoreTypes                = null;

    /**
     * Instantiates a new xSD builder.
     */
    public XSDBuilder() {
        this.xSDSchema = new SdoXSDSchema();
        this.schemaTypeTable = new SchemaTypeTable();
        this.ignoreTypes = new HashSet<Type>();
    }

    /**
     * Instantiates a new xSD builder.
     *
     * @param pXSDSchema the xSD schema
     * @param pSchemaTypeTable the schema type table
     * @param pIgnoreTypesOfProperty the ignore types of property
     */
    public XSDBuilder(SdoXSDSchema pXSDSchema, SchemaTypeTable pSchemaTypeTable,
            Set<Type> pIgnoreTypesOfProperty) {
        // Null arguments are replaced by fresh empty instances, so the fields are never null.
        // Non-null arguments are stored as given, so the caller and this builder share the same
        // schema, table and ignore set, and later changes to the set affect later builds.
        if (pXSDSchema == null) {
            pXSDSchema = new SdoXSDSchema();
        }
        if (pSchemaTypeTable == null) {
            pSchemaTypeTable = new SchemaTypeTable();
        }
        if (pIgnoreTypesOfProperty == null) {
            pIgnoreTypesOfProperty = new HashSet<Type>();
        }
        this.xSDSchema = pXSDSchema;
        this.schemaTypeTable = pSchemaTypeTable;
        this.ignoreTypes = pIgnoreTypesOfProperty;
    }

    /**
     * Generate dom.
     *
     * @return the document
     */
    public Document generateDOM() {
        if (xSDSchema != null) {
            return xSDSchema.toXSDDocument();
        }
        return null;
    }

    /**
     * Generate DOMs.
     *
     * @return the map
     */
    public Map<String, Document> generateDOMs() {
        if (xSDSchema != null) {
            return xSDSchema.toXSDDocumentsByType();
        }
        return null;
    }

    /**
     * Synchronized.
     * the action will build Schema from a Type
     *
     * @param pType the source Type
     *
     * @return the qname
     *
     * @throws QDaoException the Q dao exception
     */
    public synchronized QName buildSchema(Type pType) throws QDaoException {
        // Synchronized because each call mutates the shared schema and type table. generateDOM and
        // generateDOMs are not synchronized.
        return this.buildSchemaInner(pType, true, true);
    }

    /**
     * Builds the schema type inner.
     * the inner action will build SchemaType from a Type
     *
     * @param pType the source Type
     * @param isContained the specific flag, if the Type is contained by its container Type
     * @param isMain the specific flag, if the Type is in main XSDSchema
     *
     * @return the qname
     *
     * @throws QDaoException the Q dao exception
     */
    private QName buildSchemaInner(Type pType, boolean isContained, boolean isMain)
            throws QDaoException {
        // A null type aborts the build instead of producing an empty schema type.
        if (pType == null) {
            throw new QDaoException(this.getClass(),
                    XSDExceptionCode.DA_XSD_TYPE_CAN_NOT_BE_NULL, null, null,
                    "Type to be transfered into XSD can not be null!");
        }
        // if the Type to be transfered into XSD was already transfered
        QName tSchemaTypeName = null;
        if (pType.isDataType()) {
            // Data types are looked up by name only, complex types by name and URI. Two data types
            // with the same name but different URIs therefore resolve to one simple schema type.
            tSchemaTypeName = schemaTypeTable.getSimpleSchemaTypeName(pType.getName());
            if (tSchemaTypeName != null) {
                // Only a reused simple type has its namespace added to the schema here; a newly
                // built one skips this step.
                xSDSchema.addAdditionalNS(tSchemaTypeName.getNamespace());
            }
        }
        else {
            tSchemaTypeName = schemaTypeTable.getComplexSchemaTypeName(pType.getName(), pType
                    .getURI());
        }

        if (tSchemaTypeName == null) {
            if (pType.isDataType()) {
                tSchemaTypeName = this.buildSimpleSchemaType(pType, isContained);
            }
            else {
                tSchemaTypeName = this.buildComplexSchemaType(pType, isContained, isMain);
            }
        }
        return tSchemaTypeName;
    }

    /**
     * the action will build SchemaType from a ComplexType
     *
     * @param pType the source Type
     * @param isContained the specific flag, if the Type is contained by its container Type
     * @param isMain the specific flag, if the Type is in main XSDSchema
     *
     * @return the child name
     *
     * @throws QDaoException the Q dao exception
     */
    private QName buildComplexSchemaType(Type pType, boolean isContained, boolean isMain)
            throws QDaoException {
        boolean tIsMain = true;
        // Only the first complex type built into this schema can be main. Once the schema holds a
        // main schema, every later type gets false whatever was passed in, even one built through
        // buildSchema.
        if (xSDSchema.hasMainSchema()) {// if the XSD already has main
            // schema, we should set "isMain"
            // false
            tIsMain = false;
        }
        else {
            tIsMain = isMain;
        }
        SdoComplexSchemaType tComplexType = new SdoComplexSchemaType(pType, isContained, tIsMain);
        // The type joins the schema and schemaTypeTable before its base and properties are built,
        // so a property whose type is this type or one of its ancestors finds it in
        // buildSchemaInner instead of building it again.
        xSDSchema.addComplexType(tComplexType);// register the
        // ComplexSchemaType early
        schemaTypeTable.addComplexSchemaType(tComplexType);

        // handle abstract mapping
        tComplexType.setAbstract(pType.isAbstract());

        // handle aliasName Mapping
        tComplexType.setAliasName(pType.getAliasNames());

        // handle OID in AbsType
        if (pType instanceof AbsType && ((AbsType) pType).getOID() != null) {
            // The OID is recorded as app info only when set.
            tComplexType.addAppInfo("OID", ((AbsType) pType).getOID());
        }

        // handle AppInfo in AbsBizModel
        if (pType instanceof AbsBizModel && ((AbsBizModel) pType).getAppInfo().size() > 0) {
            Iterator<?> it = ((AbsBizModel) pType).getAppInfo().keySet().iterator();
            while (it.hasNext()) {
                Object tKey = it.next();
                Object tValue = ((AbsBizModel) pType).getAppInfo().get(tKey);
                // Entries with a null key or value are skipped.
                if (tKey != null && tValue != null) {
                    tComplexType.addAppInfo(tKey.toString(), tValue.toString());
                }
            }
        }

        // handle declare inherits mapping
        if (pType.getBaseTypes() != null && !pType.getBaseTypes().isEmpty()) {
            // there should be only one base type
            Type baseType = (Type) pType.getBaseTypes().get(0);
            QName baseSchemaType = null;
            try {
                // Only the first base type is used, and it is built as neither contained nor main.
                baseSchemaType = this.buildSchemaInner(baseType, false, false);
            }
            catch (QDaoException e) {
                // Each recursion level logs before rethrowing, so one failing nested type can be
                // logged once per enclosing level.
                if (log.isErrorEnabled()) {
                    log.error("Can not generate XSD from Type:" + baseType.getClass(), e);
                }
                throw e;
            }
            tComplexType.setBase(baseSchemaType);
        }

        // handle properties inside this Type
        this.buildComplexSchemaTypeContents(tComplexType, pType, isContained);
        return tComplexType.getQName();
    }

    /**
     * the action will build properties inside a ComplexSchemaType
     *
     * @param pComplexType the source complex schema type in XSD
     * @param pType the source Type
     * @param isContained the specific flag, if the Type is contained by its container Type
     *
     * @return the child name
     *
     * @throws QDaoException the Q dao exception
     */
    private QName buildComplexSchemaTypeContents(SdoComplexSchemaType pComplexType, Type pType,
            boolean isContained) throws QDaoException {
        // regiser all declared Properties of the Type
        List<?> properties = pType.getDeclaredProperties();
        Iterator<?> iterator = properties.iterator();
        Property tProperty = null;
        Element tEle = null; // the property to be bind to an XSDelement or XSDattribute
        QName propertySchemaTypeName = null;
        boolean tIsContained;
        int tCounter = 2;
        // The custom namespace wins over the root namespace. It is only used for the appinfo
        // entries written by appendCommon.
        Namespace tNS = pComplexType.getCustomNamespace() == null ? pComplexType.getRootNamespace()
                : pComplexType.getCustomNamespace();
        while (iterator.hasNext()) {
            tProperty = (Property) iterator.next();
            // if the Property's Type is in ignoreTypes, we just dismiss it
            if (this.ignoreTypes.contains(tProperty.getType())) {
                if (log.isInfoEnabled()) {
                    log.info("Property:" + tProperty + " has been ignored because it's type:"
                            + tProperty.getType() + " is in IgnoreTypes.");
                }
                continue;
            }

            // register the Property early
            tEle = pComplexType.register(tProperty);

            // reset tCounter
            tCounter = 2;
            if (tProperty.getType() == null) {
                ++tCounter;
            }
            // A data-typed property keeps the container's flag. A complex-typed one counts as
            // contained only when both the container is contained and the property is a
            // containment, so a contained type holding a plain reference passes false.
            if (tProperty.getType().isDataType()) {
                tIsContained = isContained;
            }
            else {
                tIsContained = isContained && tProperty.isContainment();
            }
            // Element wins when a property qualifies as both. A property that is neither aborts
            // the whole build unless it is marked do-not-generate, in which case it is only logged
            // and skipped.
            if (DomainDataHelper.getInstance().isElement(tProperty)) {
                propertySchemaTypeName = this.addElement2ComplexType(tEle, tProperty, tNS,
                        tIsContained);
            }
            else if (DomainDataHelper.getInstance().isAttribute(tProperty)) {
                propertySchemaTypeName = this.addAttribute2ComplexType(tEle, tProperty, tNS,
                        tIsContained);
            }
            else {
                if (!DomainDataHelper.getInstance().isDoNotGenerate(tProperty)) {
                    Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(tProperty);
                    throw new QDaoException(tObjToThrow,
                            XSDExceptionCode.DA_XSD_PROPERTY_CAN_NOT_MAP_TO_XSD, null, tObjToThrow,
                            "Property:" + tProperty.getName() + " with type:" + tProperty.getType()
                                    + " is supposed to be an element or attribute.");
                }
                else {
                    if (log.isInfoEnabled()) {
                        log.info("Property:" + tProperty + " is not generated.");
                    }
                }
            }
        }// while
        // Only the schema type of the last property mapped to an element or attribute is returned.
        // It is null when the type declares no properties or every one was ignored or not
        // generated.
        return propertySchemaTypeName;
    }

    /**
     * the action will add a Property with XSDelement Type to a ComplexSchemaType
     *
     * @param pEleEle the target element element
     * @param pProperty the source XSDelement type Property
     * @param pNamespace the namespace
     * @param isContained the specific flag, if the Type is contained by its container Type
     *
     * @return the qname
     *
     * @throws QDaoException the Q dao exception
     */
    private QName addElement2ComplexType(Element pEleEle, Property pProperty,
            Namespace pNamespace, boolean isContained) throws QDaoException {
        QName tElementSchemaType = null;
        try {
            tElementSchemaType = this
                    .buildSchemaInner(pProperty.getType(), isContained, false);
        }
        catch (QDaoException e) {
            if (log.isErrorEnabled()) {
                log.error("Can not generate XSD from Type:" + pProperty.getType().getClass(), e);
            }
            throw e;
        }

        // handle XSDname mapping
        pEleEle.addAttribute("name", pProperty.getName());
        // handle cardinality mapping
        pEleEle.addAttribute("minOccurs", "0");
        // minOccurs is always 0. maxOccurs is written only for many-valued properties, so
        // single-valued elements keep the XSD default of 1.
        if (pProperty.isMany()) {
            pEleEle.addAttribute("maxOccurs", "unbounded");
        }
        // handle common mapping
        this.appendCommon(pEleEle, pProperty, pNamespace);

        // handle type mapping
        if (pProperty.isContainment()) {
            String tName = tElementSchemaType.getQualifiedName();
            pEleEle.addAttribute("type", tName);
        }
        else {
            // A non-containment property is written as a URI reference. The referenced schema type
            // is kept in PROPERTY_TYPE so it is still recorded.
            pEleEle.addAttribute("type", "xsd:anyURI"); // always
            // it's URI
            // property
            pEleEle.addAttribute(SdoXSDElement.PROPERTY_TYPE, tElementSchemaType.getQualifiedName());
        }

        // handle nullable mapping
        if (pProperty.isNullable()) {
            // Written only when true, so the value is always "true"; non-nullable properties rely
            // on the XSD default.
            pEleEle.addAttribute("nillable", Boolean.toString(pProperty.isNullable()));
        }
        return tElementSchemaType;
    }

    /**
     * Adds the attribute to complex type.
     * the action will add a Property with XSDattribute Type to a ComplexSchemaType
     *
     * @param pAttEle the target attribute element
     * @param pProperty the source XSDattribute type Property
     * @param pNamespace the namespace
     * @param isContained the specific flag, if the Type is contained by its container Type
     *
     * @return the qname
     *
     * @throws QDaoException the Q dao exception
     */
    private QName addAttribute2ComplexType(Element pAttEle, Property pProperty, Namespace pNamespace,
            boolean isContained) throws QDaoException {
        QName tAttributeSchemaType = null;
        try {
            tAttributeSchemaType = this.buildSchemaInner(pProperty.getType(), isContained, false);
        }
        catch (QDaoException e) {
            if (log.isErrorEnabled()) {
                log.error("Can not generate XSD from Type:" + pProperty.getType().getClass(), e);
            }
            throw e;
        }

        // handle XSDname mapping
        pAttEle.addAttribute("name", pProperty.getName());
        // handle type mapping
        if (pProperty.getType().isDataType()) {
            // Attributes pick their type by whether the property's type is a data type, not by
            // containment as elements do. Non-data types become URI references in the same way.
            pAttEle.addAttribute("type", tAttributeSchemaType.getQualifiedName());
        }
        else {
            pAttEle.addAttribute("type", "xsd:anyURI"); // always
            // it's
            // URI
            // property
            pAttEle.addAttribute(SdoXSDElement.PROPERTY_TYPE, tAttributeSchemaType
                    .getQualifiedName());
        }

        // handle default mapping
        if (pProperty.getDefault() != null) {
            try {
                // A default that cannot be converted to String is logged and left out; it does not
                // fail the build.
                Object tObj = DomainDataHelper.getInstance().convert("String",
                        pProperty.getDefault());
                pAttEle.addAttribute("default", tObj.toString());
            }
            catch (QDomainException e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert default value:" + pProperty.getDefault()
                            + " of property:" + pProperty + " into String, we skip it.", e);
                }
            }
        }

        // handle common mapping
        this.appendCommon(pAttEle, pProperty, pNamespace);
        return tAttributeSchemaType;
    }

    /**
     * the action will build SchemaType from a SimpleType
     *
     * @param pType the source Type
     * @param isContained the specific flag, if the Type is contained by its container Type
     *
     * @return the child name
     *
     * @throws QDaoException the Q dao exception
     */
    private QName buildSimpleSchemaType(Type pType, boolean isContained) throws QDaoException {
        SdoSimpleSchemaType tSimpleType = new SdoSimpleSchemaType(pType, isContained);

        xSDSchema.addSimpleType(tSimpleType); // register the
        // SimpleType early

        // handle abstract mapping
        tSimpleType.setAbstract(pType.isAbstract());

        // handle AliasNames Mapping
        tSimpleType.setAliasName(pType.getAliasNames());

        // handle InstanceClass mapping
        tSimpleType.setJavaInstanceClass(pType.getInstanceClass());

        // handle OID and facets in DataType
        if (pType instanceof DataType) {
            // handle OID in ExtDataType
            if (pType instanceof ExtDataType) {
                if (((ExtDataType) pType).getOID() != null) {
                    tSimpleType.setOID(((ExtDataType) pType).getOID());
                }
            }
            // handle Facets mapping
            Iterator<?> tFacetIt = ((DataType) pType).getDeclaredFacets().iterator();
            Object tObj;
            while (tFacetIt.hasNext()) {
                tObj = tFacetIt.next();
                // Items that are not Facet are dropped silently; the FacetType loop below does the
                // same.
                if (tObj instanceof Facet) {
                    tSimpleType.addFacet((Facet) tObj);
                }
            }

            // handle Facets types mapping
            tFacetIt = ((DataType) pType).getFacetTypes().iterator();
            while (tFacetIt.hasNext()) {
                tObj = tFacetIt.next();
                if (tObj instanceof FacetType) {
                    tSimpleType.addHasFacets((FacetType) tObj);
                }
            }
        }

        // handle declare inherits mapping
        if (!pType.getBaseTypes().isEmpty()) {
            // there should be only one base type
            Type baseType = (Type) pType.getBaseTypes().get(0);
            QName baseSchemaType = null;
            try {
                // As for complex types, only the first base type is used, built as neither
                // contained nor main.
                baseSchemaType = this.buildSchemaInner(baseType, false, false);
            }
            catch (QDaoException e) {
                if (log.isErrorEnabled()) {
                    log.error("Can not generate XSD from Type:" + baseType.getClass(), e);
                }
                throw e;
            }
            tSimpleType.setBase(baseSchemaType);
        }

        schemaTypeTable.addSimpleSchemaType(tSimpleType);
        return tSimpleType.getQName();
    }

    /**
     * Append common elements for both elements and attributes
     *
     * @param pEleEle the element to be decorated, must not null
     * @param pProperty the source property, must not null
     * @param pNamespace the namespace
     */
    private void appendCommon(Element pEleEle, Property pProperty, Namespace pNamespace) {
        // Returns without changes on null input.
        if (pEleEle == null || pProperty == null) {
            return;
        }
        // handle alias names
        String tStr = SdoXSDElement.getAliasNameString(pProperty.getAliasNames());
        if (tStr != null) {
            pEleEle.addAttribute(SdoXSDElement.ALIAS_NAMES, tStr);
        }

        // handle readOnly
        if (pProperty.isReadOnly()) {
            // Written only when true, so the value is always "true".
            pEleEle.addAttribute(SdoXSDElement.READ_ONLY, Boolean.toString(pProperty.isReadOnly()));
        }

        // handle opposite Property
        if (pProperty.getOpposite() != null) {
            pEleEle.addAttribute(SdoXSDElement.OPPOSITE_PROPERTY, pProperty.getOpposite().getName());
        }

        //  handle AppInfo in AbsProperty
        if (pProperty instanceof AbsProperty && ((AbsProperty) pProperty).getAppInfo().size() > 0) {
            // annotation and appinfo take the element's namespace, while each entry uses
            // pNamespace. Each key becomes an element name and its value the name attribute, e.g.
            // {label="Qty"} gives <annotation><appinfo><label name="Qty"/></appinfo></annotation>.
            Element tAnnoEle = new DefaultElement("annotation", pEleEle
                    .getNamespace());
            Element tAppInfo = new DefaultElement("appinfo", pEleEle
                    .getNamespace());
            tAnnoEle.add(tAppInfo);

            Iterator<?> it = ((AbsProperty) pProperty).getAppInfo().keySet().iterator();
            while (it.hasNext()) {
                Object tKey = it.next();
                Object tValue = ((AbsProperty) pProperty).getAppInfo().get(tKey);
                // Entries with a null key or value are skipped. The annotation is added only when
                // the map is non-empty.
                if (tKey != null && tValue != null) {
                    Element tEle = new DefaultElement(tKey.toString(), pNamespace);
                    tEle.addAttribute("name", tValue.toString());
                    tAppInfo.add(tEle);
                }
            }

            pEleEle.add(tAnnoEle);
        }
    }
}
