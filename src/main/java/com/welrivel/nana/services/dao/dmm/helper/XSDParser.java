/*
 * Builds SDO Types from the top-level simpleType and complexType declarations of one dom4j XSD
 * document and registers them in a TypeTypeTable, so later lookups reuse them. generateTypes or
 * generateTypesIfPossible runs the parse: simple types first, then complex types. Each goes
 * through define, which either finds a registered type or builds a new one, recursing into base
 * types and property types by looking up further named declarations in the same document.
 * Properties that name an opposite are queued in the table during parsing and linked pairwise only
 * after every type exists. The initial, processing-complex-type and ignore-useless-content flags
 * are read throughout, so set them before generating.
 */
package com.welrivel.nana.services.dao.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.IORMType;
import com.welrivel.nana.domain.dmm.ImplConstants;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.FacetFactory;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.domain.dmm.xsd.SdoXSDElement;
import com.welrivel.nana.domain.dmm.xsd.TypeTypeTable;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.XSDExceptionCode;
import com.welrivel.nana.services.dmm.helper.HelperProvider;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * XSD Parser
 * 
 * 
 */
public class XSDParser
{

	private static final NaNaLog log = NaNaLogFactory.getLog(XSDParser.class);

	/**
	 * Target SchemaLocation
	 */
	private String schemaLocation = null;
	/**
	 * Type/Type map
	 */
	private TypeTypeTable typeTypeTable = null;

	/**
	 * Target XSD document
	 */
	private Document xsdDocument = null;

	/**
	 * When false, define neither looks up nor builds complexType elements and returns null for
	 * them, so generateTypesInner leaves them out of its result.
	 */
	private boolean isProcessingComplexType = true;

	/**
	 * Default true: invalid hasFacet names and hasProperty entries missing a name or value are
	 * logged at info and skipped instead of throwing.
	 */
	private boolean isIgnoreUselessContent = true;

	/**
	 * Marks the default-load pass. Simple-type names resolve through getSimpleTypeNameForInit, a
	 * missing type name becomes an Object DataType, a simpleType without restriction is accepted,
	 * and restriction children that are not facets are skipped.
	 */
	private boolean initial = false;

	/**
	 * Set by each generate call and read several calls deep by property and base-type resolution;
	 * true lets unresolved complexType references be recorded instead of thrown.
	 */
	private boolean isIfPossible = false;

	/**
	 * Not Found Type List
	 */
	private Map<Object, Object> notDeserializedListForRef = new HashMap<Object, Object>();

	/**
	 * Get Instance through a XSD <code>Document</code>
	 * 
	 * @param pFullXSDDoc
	 *            XSD Document
	 * @throws QDaoException
	 *             Exception
	 */
	public XSDParser(Document pFullXSDDoc) throws QDaoException
	{
		// Delegates with no schema location and a fresh TypeTypeTable, so types from this parse
		// are not shared with any other table.
		this(null, null, pFullXSDDoc);
	}

	/**
	 * Get Instance through {schemaLocation,XSD document}
	 * 
	 * @param pSchemaLocation
	 *            Target namespace
	 * @param pTypeTypeTable
	 *            Type/Type Table
	 * @param pFullXSDDoc
	 *            XSD Document
	 * @throws QDaoException
	 *             Exception
	 */
	public XSDParser(String pSchemaLocation, TypeTypeTable pTypeTypeTable,
			Document pFullXSDDoc) throws QDaoException
	{
		// A null document is rejected here, so every other method can dereference xsdDocument
		// without checking.
		if (pFullXSDDoc == null)
		{
			// should not be here, throw exception
			throw new QDaoException(this.getClass(),
					XSDExceptionCode.DA_XSD_DOM_CAN_NOT_BE_NULL, null, null,
					"Input XSD Document can not be null, or where should we generate Type from?");
		}
		this.xsdDocument = pFullXSDDoc;
		this.schemaLocation = pSchemaLocation;
		// A caller-supplied table is used as is: types already registered in it are reused by
		// define, and new ones are added to it.
		if (pTypeTypeTable == null)
		{
			this.typeTypeTable = new TypeTypeTable();
		}
		else
		{
			this.typeTypeTable = pTypeTypeTable;
		}
	}

	/**
	 * According to configured XSD Document and TypeTypeTable, generate All
	 * <code>commonj.sdo.Type</code>s in the XSD Document.
	 * 
	 * @return List of Types generated from XSD Document
	 * @throws QDaoException
	 *             Exception
	 */
	public List<Type> generateTypes() throws QDaoException
	{
		// Strict mode: any type or property that cannot be resolved in the document makes the
		// whole call throw.
		return generateTypesInner(false);
	}
	
	/**
	 * According to configured XSD Document and TypeTypeTable, if possible generate All
	 * <code>commonj.sdo.Type</code>s in the XSD Document.
	 * 
	 * @return List of Types generated from XSD Document
	 * @throws QDaoException
	 *             Exception
	 */
	public List<Type> generateTypesIfPossible() throws QDaoException
	{
		// Lenient mode: a missing complexType behind a reference property or an extension base is
		// left null and recorded in the map returned by getNotDeserializedMapForRef, while
		// containment properties still throw.
		return generateTypesInner(true);
	}
	
	private List<Type> generateTypesInner(boolean isIfPossible) throws QDaoException {
		// Stored on the instance because the resolution methods read it deep in recursion; it
		// stays set after this call returns.
		this.isIfPossible = isIfPossible;
		List<Type> tTypes = new ArrayList<Type>();

		// get all complexType/simpleType under root Element
		Element tRootEle = this.xsdDocument.getRootElement();
		// elements(name) returns only direct children of the schema root, so nested anonymous type
		// declarations are not visited here.
		List<?> tComplexEleList = tRootEle.elements("complexType");
		List<?> tSimpleEleList = tRootEle.elements("simpleType");

		// generate simple type Element first, check whether existing simple
		// type using name
		for (int i = 0; i < tSimpleEleList.size(); i++)
		{
			// The simpleType branch of define either finds or builds a type or throws, so this
			// loop needs no null check.
			Element tEle = (Element) tSimpleEleList.get(i);
			Type tType = this.define(tEle);
			tTypes.add(tType);
		}

		// generate complexEleList, check whether existing complex type using
		// namespace
		for (int i = 0; i < tComplexEleList.size(); i++)
		{
			Element tEle = (Element) tComplexEleList.get(i);
			Type tType = this.define(tEle);
			// define returns null for a complexType only when isProcessingComplexType is false,
			// and such entries are left out of the result.
			if (tType != null)
			{
				tTypes.add(tType);
			}
		}

		// Runs only after all types are defined, because the opposite property lives on another
		// type that may have been built later in the loops.
		Iterator<AbsProperty> it = this.typeTypeTable.getPropertyOpposite()
				.keySet().iterator();
		while (it.hasNext())
		{
			// fill isOpposite
			AbsProperty tProp = it.next();
			// A property whose type stayed null, such as an unresolved reference in if-possible
			// mode, cannot be paired and makes the call throw.
			if (tProp.getType() == null)
			{
				throw new QDaoException(this.xsdDocument.asXML(),
						XSDExceptionCode.DA_XSD_TYPE_OF_PROPERTY_CAN_NOT_BE_NULL,
						null, null, "Type of Property:" + tProp
								+ " must not be null!");
			}
			Type pRefType = tProp.getType();
			String tOppositePropName = this.typeTypeTable
					.getPropertyOpposite().get(tProp);
			// The opposite is looked up by name on the property's own type. For example,
			// Order.lines of type Line with opposite "order" needs Line to declare a property
			// named order.
			Property pOppoProp = pRefType.getProperty(tOppositePropName);
			if (pOppoProp == null || !(pOppoProp instanceof AbsProperty))
			{
				throw new QDaoException(this.xsdDocument.asXML(),
						XSDExceptionCode.DA_XSD_OPPOSITE_PROPERTY_NOT_EXIST,
						null, null,
						"Opposite Property not found in Type of specified propoerty:"
								+ tProp);
			}
			// Both directions must agree. With Order.lines of type Line, this check requires
			// Line.order to have type Order, and the next check requires Line to be the type
			// containing order.
			if (!tProp.getContainingType().equals(pOppoProp.getType()))
			{
				throw new QDaoException(
						this.xsdDocument.asXML(),
						XSDExceptionCode.DA_XSD_OPPOSITE_RELATION_NOT_MATCH,
						ExceptionHelper.toSerializableForThrow(pOppoProp
								.getType()),
						ExceptionHelper.toSerializableForThrow(tProp
								.getContainingType()),
						"ContainingType of Property:"
								+ tProp
								+ " must equals to Type of OppositeProperty:"
								+ pOppoProp);
			}
			if (!tProp.getType().equals(pOppoProp.getContainingType()))
			{
				throw new QDaoException(
						this.xsdDocument.asXML(),
						XSDExceptionCode.DA_XSD_OPPOSITE_RELATION_NOT_MATCH,
						ExceptionHelper.toSerializableForThrow(pOppoProp
								.getContainingType()),
						ExceptionHelper.toSerializableForThrow(tProp.getType()),
						"Type of Property:"
								+ tProp
								+ " must equals to ContainingType of OppositeProperty:"
								+ pOppoProp);
			}
			// Only this side is linked here; the opposite property gets its own link only if it
			// was also registered with an opposite name.
			tProp.setOpposite((AbsProperty) pOppoProp);
		}

		return tTypes;
	}

	/**
	 * Define <code>AbsType</code> according to input Element's name. attribute
	 * of Element.
	 * 
	 * @param pEle
	 *            Input Element
	 * @return <code>AbsType</code>
	 * @throws QDaoException
	 *             Exception
	 */
	private AbsType define(Element pEle) throws QDaoException
	{
		// getName gives the local name, so complexType and simpleType match whatever prefix the
		// schema uses.
		String tEleName = pEle.getName();
		String tTypeName = pEle.attributeValue("name");
		// The namespace comes from a global element whose type names this type, falling back to
		// the XML Schema namespace. It keys both the complex-type lookup and the ORM check below.
		Namespace tNS = this.getURIInXsdGlobal(tTypeName);
		String tURI = tNS.getURI();
		AbsType tType = null;
		// A type already in the table is reused first; this is what stops a type referenced from
		// several places, or from itself, from being built again.
		if ("complexType".equals(tEleName) && isProcessingComplexType())
		{
			tType = this.typeTypeTable
					.getComplexSchemaTypeName(tTypeName, tURI);
		}
		else if ("simpleType".equals(tEleName))
		{
			// In initial mode an unnamed simpleType maps to a plain Object DataType and names go
			// through the init lookup; otherwise through getSimpleTypeName.
			if (this.isInitial())
			{
				if (tTypeName == null)
				{
					try
					{
						tType = new DataType("Object", Object.class);
					}
					catch (QDomainException e)
					{
						throw new QDaoException(e, e.getMessage());
					}
				}
				else
				{
					tType = this.typeTypeTable
							.getSimpleTypeNameForInit(tTypeName);
				}
			}
			else
			{
				tType = this.typeTypeTable.getSimpleTypeName(tTypeName);
			}
		}
		if (tType == null)
		{
			// Non-ORM complex types are registered inside defineComplexType before their
			// properties are parsed; ORM types are registered here only after defineORMType
			// returns.
			if ("complexType".equals(tEleName) && isProcessingComplexType())
			{
				tType = this.defineComplexType(pEle, tURI);
				if (OrmTypeHelper.isORMURI(tURI))
				{
					this.typeTypeTable.addType(tType);
				}
			}
			else if ("simpleType".equals(tEleName))
			{
				// A simple type is registered only after it is fully built, including its base
				// chain and facets.
				tType = this.defineSimpleType(pEle, tURI);
				this.typeTypeTable.addType(tType);
			}
		}
		// if tType null, means target Element type is not "simpleType", should
		// not be here.
		if (tType != null)
		{
			return tType;
		}
		else
		{
			// Null is returned without error only when the element is not a complexType being
			// processed; for a processed complexType it is an error.
			if ("complexType".equals(tEleName) && isProcessingComplexType())
			{
				throw new QDaoException(
						xsdDocument.asXML(),
						XSDExceptionCode.DA_XSD_CAN_NOT_PARSE_TO_TYPE,
						null,
						pEle.asXML(),
						"Can not generate Type from Element:" + pEle.asXML()
						);
			}
			
			return null;
		}
	}

	/**
	 * define DMM standard company's and general company's complex type
	 * 
	 * @param pComplexTypeEle
	 *            Input complexType Element
	 * @param pURI
	 *            Namespace to identify target <code>DataType</code>
	 * @return <code>AbsType</code>
	 * @throws QDaoException
	 *             Exception
	 */
	@SuppressWarnings("unchecked")
	private AbsType defineComplexType(final Element pComplexTypeEle,
			final String pURI) throws QDaoException
	{
		// Types in an ORM namespace are not built from the XSD; they are fetched from the SDO
		// context and completed by defineORMType.
		try {
			String tName = pComplexTypeEle.attributeValue("name");
			if (OrmTypeHelper.isORMURI(pURI)) {
				return this.defineORMType(pComplexTypeEle, tName, pURI);
			}

			String tOID = StaticHelper.getOID(pComplexTypeEle);
			AbsBizModel tType = null;
			String tAliasName = pComplexTypeEle
					.attributeValue(SdoXSDElement.ALIAS_NAMES);
			// Boolean.parseBoolean yields false for a missing attribute, so abstract and mixed
			// default to false.
			boolean tAbstract = Boolean.parseBoolean(pComplexTypeEle
					.attributeValue("abstract"));
			boolean tSeq = Boolean.parseBoolean(pComplexTypeEle
					.attributeValue("mixed"));

			String tCmItemId = StaticHelper.getCmItemId(pComplexTypeEle);

			// Exactly this URI yields a QViewModel; every other URI, including null, yields a
			// QBizModel.
			if ("com.welrivel.nana.dmm.viewmodel".equals(pURI))
			{
				tType = new QViewModel(tName);
			}
			else
			{
				
				// Any URI outside the com.welrivel.nana.dmm prefix, or none at all, still gets a
				// QBizModel; it is only logged.
				if (pURI == null || (pURI != null && !pURI.startsWith("com.welrivel.nana.dmm")))
				{
					log.warn("Type with name:" + tName + ", URI:" + pURI + " is not created by EasyFlow GP, we will try to create Type Class with QBizModel.");
				}
				tType = new QBizModel(tName);
			}
			tType.markDto();
			tType.setOID(tOID);
			tType.setCmItemId(tCmItemId);
			tType.setAbstractType(tAbstract);
			tType.setTypeURI(pURI);
			// Registered before base type and properties, so references back to this type resolve.
			this.typeTypeTable.addType(tType);
	
			// Extension app info read from the complexType is merged into the type's app-info map,
			// replacing entries with the same key.
			Map<String, String> tExtAddpInfoMap = StaticHelper.getExtAppInfo(pComplexTypeEle);
			tType.getAppInfo().putAll(tExtAddpInfoMap);
			
			// Alias names are separated by single spaces: a value of "Ord PurchaseOrder" adds Ord
			// and PurchaseOrder.
			if (tAliasName != null && tAliasName.trim().length() > 0)
			{
				String[] tNameAry = tAliasName.trim().split(" ");
				for (int i = 0; i < tNameAry.length; i++)
				{
					tType.addAlName(tNameAry[i]);
				}
			}
			Element tBaseExtEle = null;
			Element tComplexContentEle = pComplexTypeEle
					.element("complexContent");
			// With complexContent, the extension element holds the base, the attributes and the
			// sequence or choice. Its own mixed attribute replaces the one read from the
			// complexType.
			if (tComplexContentEle != null)
			{
				tBaseExtEle = tComplexContentEle.element("extension");
				tSeq = Boolean
						.parseBoolean(tBaseExtEle.attributeValue("mixed"));
				// The base prefix is dropped and the name is looked up among the document's
				// complexTypes, so base="tns:Party" finds complexType name="Party".
				String tBaseName = getAttValueWithoutPrefix(tBaseExtEle, "base");
				
				
				try {
					Element tBaseEle = this.findElementByTypeAndName(true,
							tBaseName);
					AbsType tBasType = this.define(tBaseEle);
					tType.setBaseType(tBasType);
				}catch (QDaoException e) {
					// In if-possible mode a missing base is recorded as this type mapped to the
					// full prefixed base name, and the type is kept without a base.
					if (!isIfPossible) {
						throw e;
					}else {
						String tTotalName = getAttValue(tBaseExtEle, "base");
						this.notDeserializedListForRef.put(tType, tTotalName);
						tType.setBaseType(null);
					}
				}
			}
			else
			{
				// Without complexContent, attributes and the sequence or choice are read directly
				// from the complexType element.
				tBaseExtEle = pComplexTypeEle;
				tType.setBaseType(null);
			}
			tType.setSequenced(tSeq);
	
			List<?> tAttEleList = tBaseExtEle.elements("attribute");
			for (int i = 0; i < tAttEleList.size(); i++)
			{
				Element tEle = (Element) tAttEleList.get(i);
				AbsProperty tProp = this.defineAttProperty(tEle);
				tType.addDeclaredProperty(tProp);
			}
			Element tSeqChoiceEle = null;
			// A mixed type takes its element properties from choice, and any other type from
			// sequence; the other kind of group is ignored.
			if (tSeq)
			{
				tSeqChoiceEle = tBaseExtEle.element("choice");
			}
			else
			{
				tSeqChoiceEle = tBaseExtEle.element("sequence");
			}
			// No group just means the type declares attribute properties only.
			if (tSeqChoiceEle == null)
			{
				String tMsg = "There are no choice/sequence in Element:"
						+ tBaseExtEle.asXML();
				if (log.isInfoEnabled())
				{
					log.info(tMsg);
				}
			}
			else
			{
				List<?> tEleEleList = tSeqChoiceEle.elements("element");
	
				for (int i = 0; i < tEleEleList.size(); i++)
				{
					Element tEle = (Element) tEleEleList.get(i);
					AbsProperty tProp = this.defineEleProperty(tEle);
					tType.addDeclaredProperty(tProp);
				}
			}
			return tType;
		}catch (QDomainException e) {
			// QDomainException is rethrown as QDaoException, carrying over its target, code,
			// expected and actual values and message.
			throw new QDaoException(
					e.getTarget(),
					e.getExceptionCode(),
					e.getExpectedValue(),
					e.getActualValue(),
					e.getMessage()
					);
		}
	}

	/**
	 * Completes an ORM type that already exists in the default SDO context's type helper under
	 * this URI and name. The type reads its own properties from the element and returns those it
	 * cannot resolve itself, each keyed by a class to the element that declares it. Each such
	 * element's type is found among the document's complexTypes, defined, and handed back through
	 * setPropertiesAfterDefine. The type must be both an IORMType and an AbsType, or a
	 * QDaoException is thrown.
	 */
	private AbsType defineORMType(final Element pEntityEle, final String pName, final String pURI) throws QDaoException {
		try {
			Type tTypeFromHelper = HelperProvider.getDefaultContext().getTypeHelper().getType(pURI, pName);
			if (tTypeFromHelper == null) {
				throw new QDaoException(
						pEntityEle.asXML(),
						XSDExceptionCode.DA_XSD_CAN_NOT_PARSE_TO_TYPE,
						AbsType.class,
						"" + pName + ":" + pURI
						);
			}
			if (!(tTypeFromHelper instanceof IORMType)) {
				throw new QDaoException(
						pEntityEle.asXML(),
						XSDExceptionCode.DA_XSD_PARSED_TYPE_IS_WRONG,
						IORMType.class,
						ExceptionHelper.toSerializableForThrow(tTypeFromHelper),
						new StringBuilder().append("Generated Type for Name:").append(pName).append(" and URI:").append(pURI).append(" should be instance of ").
						append(IORMType.class).append(", not this:").append(tTypeFromHelper.getClass()).toString()
						);
			}
	
			IORMType tType = (IORMType) tTypeFromHelper;
			Map<?,?> tMap = tType.setPropertiesAndReturnForTypeRequireToDefine(pEntityEle);
			Iterator<?> it = tMap.keySet().iterator();
			while (it.hasNext()) {
				Object tKey = it.next();
				Object tValue = tMap.get(tKey);
				// Entries whose key is not a Class or whose value is not an Element are skipped.
				if (tKey instanceof Class && tValue instanceof Element) {
					Element tTypeEle = null;
					// type
					String tTypeName = ((Element)tValue).attributeValue("type");
					// Only the literal text xsd:anyURI marks a reference. The referenced type name
					// then comes from the property-type attribute instead of type.
					if ("xsd:anyURI".equals(tTypeName)) {
						tTypeName = getAttValueWithoutPrefix(((Element)tValue), SdoXSDElement.PROPERTY_TYPE);
					} else {
						tTypeName = getAttValueWithoutPrefix(((Element)tValue), "type");
					}
					// The lookup is always among complexTypes, so a simple-typed entry here makes
					// findElementByTypeAndName throw.
					tTypeEle = this.findElementByTypeAndName(true, tTypeName);
					AbsType tPropType = this.define(tTypeEle);
					tType.setPropertiesAfterDefine((Class) tKey,
							tPropType);
				}
			}
			if (!(tType instanceof AbsType)) {
				throw new QDaoException(
						pEntityEle.asXML(),
						XSDExceptionCode.DA_XSD_CAN_NOT_PARSE_TO_TYPE,
						AbsType.class,
						tType
						);
			}
			return (AbsType) tType;
		}catch (QDomainException e) {
			throw new QDaoException(
					e.getTarget(),
					e.getExceptionCode(),
					e.getExpectedValue(),
					e.getActualValue(),
					e.getMessage()
					);
		}
	}
	
	/**
	 * Define element AbsProperty according to attributes in Element: element
	 * 
	 * @param pEleEle
	 *            Input element
	 * @return <code>AbsProperty</code>
	 * @throws QDaoException
	 *             Exception
	 */
	private AbsProperty defineEleProperty(final Element pEleEle) throws QDaoException
	{
		try {
			String tName = pEleEle.attributeValue("name");
			String tAliasNames = pEleEle
					.attributeValue(SdoXSDElement.ALIAS_NAMES);
	
			boolean tReadOnly = Boolean.parseBoolean(pEleEle
					.attributeValue(SdoXSDElement.READ_ONLY));
			String tDefault = pEleEle.attributeValue("default");
			String tTypeName = pEleEle.attributeValue("type");
			String tTypeNameOfProperty = null;
			String tTotalTypeNameOfProperty = null;
			boolean isContainment = false;
			// type="xsd:anyURI" marks a non-containment reference whose target type is named by
			// the property-type attribute; any other type makes the property a containment of that
			// type.
			if ("xsd:anyURI".equals(tTypeName))
			{
				isContainment = false;
				tTypeNameOfProperty = getAttValueWithoutPrefix(pEleEle,
						SdoXSDElement.PROPERTY_TYPE);
				tTotalTypeNameOfProperty = getAttValue(pEleEle,
						SdoXSDElement.PROPERTY_TYPE);
			}
			else
			{
				isContainment = true;
				tTypeNameOfProperty = getAttValueWithoutPrefix(pEleEle, "type");
				tTotalTypeNameOfProperty = getAttValue(pEleEle, "type");
			}
			Element tTypeEleOfProperty = null;
			// Only the exact value unbounded makes the property many-valued; maxOccurs="5" still
			// gives a single value.
			boolean isMany = "unbounded".equals(pEleEle.attributeValue("maxOccurs"));
			// Nullable depends only on the attribute being present, so nillable="false" also sets
			// it.
			boolean isNullable = (pEleEle.attribute("nillable") != null);
	
			boolean isUseText = StaticHelper.getIsUseText(pEleEle);
			String tDisplayName = StaticHelper.getDisplayName(pEleEle);
	
			// new property and add in property list
			QProperty tProp = new QProperty(tName);
			tProp.setReadOnly(tReadOnly);
			// The default is stored as the raw string, unlike attribute properties, which convert
			// it to the property type.
			tProp.setDefaultValue(tDefault);
			tProp.setMany(isMany);
			tProp.setContainment(isContainment);
			tProp.setNullable(isNullable);
			tProp.setUseText(isUseText);
			tProp.setDisplayName(tDisplayName);
			if (tAliasNames != null && tAliasNames.trim().length() > 0)
			{
				String[] tNameAry = tAliasNames.trim().split(" ");
				for (int i = 0; i < tNameAry.length; i++)
				{
					tProp.addAlName(tNameAry[i]);
				}
			}
	
			String tOppositeName = pEleEle
					.attributeValue(SdoXSDElement.OPPOSITE_PROPERTY);
			// The opposite is only remembered by name here; generateTypesInner resolves it once
			// all types exist.
			if (tOppositeName != null)
			{
				this.typeTypeTable.addPropertyToFillOppoesite(tProp,
						tOppositeName);
			}
	
			this.configAppInfo(pEleEle, tProp);
			// The property is registered in the table before its type is resolved, since resolving
			// it may recurse into define.
			this.typeTypeTable.addProperty(tProp);
	
			// Standard SDO types found by name in StdSimpleTypeTable need no declaration in the
			// document.
			AbsType tType = StdSimpleTypeTable.getInstance().getSdoTypeByName(
					tTypeNameOfProperty);
			QDaoException tNotFoundEx = null;
			if (tType == null)
			{
				// Give priority to find simpleType, if not exist, we deal with
				// complexType
				try
				{
					// Lookup order is simpleType first, then complexType; only the complexType
					// failure is kept.
					tTypeEleOfProperty = this.findElementByTypeAndName(false,
							tTypeNameOfProperty);
				}
				catch (QDaoException e)
				{
					if (log.isDebugEnabled())
					{
						log.debug("Type:"
								+ tTypeNameOfProperty
								+ " is not a simpleType, try to find in complexType.");
					}
					try
					{
						tTypeEleOfProperty = this.findElementByTypeAndName(true,
								tTypeNameOfProperty);
					}
					catch (QDaoException e2)
					{
						tNotFoundEx = e2;
					}
				}
				if (log.isDebugEnabled())
				{
					log.debug("Type:" + tTypeNameOfProperty
							+ " of Property:" + tName + " found.");
				}
				// If neither declaration exists, if-possible mode records a reference property
				// against its full prefixed type name and leaves its type null. Containment
				// properties, and any property in strict mode, rethrow.
				if (tNotFoundEx == null) {
					tType = this.define(tTypeEleOfProperty);
				}else {
					if (!isIfPossible || isContainment) {
						throw tNotFoundEx;
					}
					notDeserializedListForRef.put(tProp, tTotalTypeNameOfProperty);
				}
			}
	
			// tType can be null here only on the recorded if-possible path.
			tProp.setType(tType);

			return tProp;
		}catch (QDomainException e) {
			throw new QDaoException(
					e.getTarget(),
					e.getExceptionCode(),
					e.getExpectedValue(),
					e.getActualValue(),
					e.getMessage()
					);
		}
	}

	/**
	 * define attribute AbsProperty according to attributes in Element:
	 * attribute
	 * 
	 * @param pAttEle
	 *            Input attribute Element
	 * @return <code>AbsProperty</code>
	 * @throws QDaoException
	 *             Exception
	 */
	private AbsProperty defineAttProperty(final Element pAttEle) throws QDaoException
	{
		try {
			if (log.isDebugEnabled())
			{
				log.debug("Define Attribute Element:" + pAttEle.asXML());
			}
	
			String tName = pAttEle.attributeValue("name");
			String tAliasNames = pAttEle
					.attributeValue(SdoXSDElement.ALIAS_NAMES);
	
			boolean tReadOnly = Boolean.parseBoolean(pAttEle
					.attributeValue(SdoXSDElement.READ_ONLY));
			String tDefault = pAttEle.attributeValue("default");
			String tTypeName = pAttEle.attributeValue("type");
			// Attribute properties are always single-valued, non-containment and not nullable.
			boolean isMany = false;
			boolean isContainment = false;
			boolean isNullable = false;
			boolean isUseText = StaticHelper.getIsUseText(pAttEle);
			String tDisplayName = StaticHelper.getDisplayName(pAttEle);
	
			// new property and add in property list
			QProperty tProp = new QProperty(tName);
			tProp.setReadOnly(tReadOnly);
			tProp.setMany(isMany);
			tProp.setContainment(isContainment);
			tProp.setNullable(isNullable);
			tProp.setUseText(isUseText);
			tProp.setDisplayName(tDisplayName);
			if (tAliasNames != null && tAliasNames.trim().length() > 0)
			{
				String[] tNameAry = tAliasNames.trim().split(" ");
				for (int i = 0; i < tNameAry.length; i++)
				{
					tProp.addAlName(tNameAry[i]);
				}
			}
	
			String tOppositeName = pAttEle
					.attributeValue(SdoXSDElement.OPPOSITE_PROPERTY);
			if (tOppositeName != null)
			{
				this.typeTypeTable.addPropertyToFillOppoesite(tProp,
						tOppositeName);
			}
			this.configAppInfo(pAttEle, tProp);
			this.typeTypeTable.addProperty(tProp);
	
			AbsType tType = null;
			String tDataTypeName = null;
			Element tTypeEle = null;
			// A reference attribute must name a complexType. Because isContainment is false here,
			// strict mode rethrows a failed lookup and if-possible mode records it against the
			// full prefixed name.
			if ("xsd:anyURI".equals(tTypeName))
			{
				tDataTypeName = getAttValueWithoutPrefix(pAttEle,
						SdoXSDElement.PROPERTY_TYPE);
				if (log.isDebugEnabled())
				{
					log.debug("Found non DataType name:" + tDataTypeName);
				}
				try
				{
					tTypeEle = this.findElementByTypeAndName(true,
							tDataTypeName);
					tType = this.define(tTypeEle);
				}
				catch (QDaoException e)
				{
					if (!isIfPossible || isContainment) {
						throw e;
					}else {
						String tTotalName = getAttValue(pAttEle,
								SdoXSDElement.PROPERTY_TYPE);
						this.notDeserializedListForRef.put(tProp, tTotalName);
					}
				}
			}
			else
			{
				tDataTypeName = getAttValueWithoutPrefix(pAttEle, "type");
				// Non-reference attributes are simple-typed. The table is tried first, then a
				// simpleType declared in this document, whose lookup throws if it is absent.
				if (this.isInitial())
				{
					if (tDataTypeName == null)
					{
						tType = new DataType("Object", Object.class);
					}
					else
					{
						tType = this.typeTypeTable
								.getSimpleTypeNameForInit(tDataTypeName);
					}
				}
				else
				{
					tType = this.typeTypeTable.getSimpleTypeName(tDataTypeName);
				}
	
				if (tType == null)
				{
					tTypeEle = this.findElementByTypeAndName(false,
							tDataTypeName);
					tType = this.define(tTypeEle);
				}
			}
	
			// The default is converted to the resolved type. If conversion fails for any reason,
			// it is logged and no default is set; the stack trace is logged only when debug
			// logging is on.
			if (tDefault != null)
			{
				try
				{
					Object tObj = DomainDataHelper.getInstance().convert(tType,
							tDefault);
					tProp.setDefaultValue(tObj);
				}
				catch (Exception e)
				{
					if (log.isDebugEnabled())
					{
						log.warn("Default Value in XSD:'" + tDefault
								+ "' can not be convert into Value of Type:"
								+ tType + ", we skip it!", e);
					}
					else if (log.isWarnEnabled())
					{
						log.warn("Default Value in XSD:'" + tDefault
								+ "' can not be convert into Value of Type:"
								+ tType + ", we skip it!");
					}
				}
			}
	
			tProp.setType(tType);
			return tProp;
		}catch (QDomainException e) {
			throw new QDaoException(
					e.getTarget(),
					e.getExceptionCode(),
					e.getExpectedValue(),
					e.getActualValue(),
					e.getMessage()
					);
		}
	}

	/**
	 * Copies the name attributes of the children of each annotation/appinfo into the property's
	 * app-info map, keyed by each child's local name: <appinfo><editor name="text"/></appinfo>
	 * stores editor as key and text as value. Children without a name attribute are skipped, and a
	 * later child with the same local name replaces an earlier one.
	 */
	@SuppressWarnings("unchecked")
	private void configAppInfo(final Element pPropEle, final AbsProperty pProp)
	{
		List<?> tAnnoInfoList = pPropEle.elements("annotation");
		for (int i = 0; i < tAnnoInfoList.size(); i++)
		{
			Object tObj = tAnnoInfoList.get(i);
			if (tObj instanceof Element)
			{
				List<?> tAppInfoList = ((Element) tObj)
						.elements("appinfo");
				for (int j = 0; j < tAppInfoList.size(); j++)
				{
					Object tAppObj = tAppInfoList.get(j);
					if (tAppObj instanceof Element)
					{
						List<?> tSubList = ((Element) tAppObj)
								.elements();
						for (int k = 0; k < tSubList.size(); k++)
						{
							Object tSubEle = tSubList.get(k);
							if (tSubEle instanceof Element)
							{
								String tAttName = ((Element) tSubEle)
										.getName();
								String tValue = ((Element) tSubEle)
										.attributeValue("name");
								if (tAttName != null && tValue != null)
								{
									pProp.getAppInfo().put(tAttName,
											tValue);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Define simpleType according to given Element
	 * 
	 * @param pSimpleTypeEle
	 *            Input simpleType Element
	 * @param pURI
	 *            URI used to separate same name
	 * @return <code>DataType</code>
	 * @throws QDaoException
	 *             Exception
	 */
	@SuppressWarnings("unchecked")
	private DataType defineSimpleType(final Element pSimpleTypeEle, final String pURI) throws QDaoException
	{
		try {
			DataType tResult = null;
	
			String tName = pSimpleTypeEle.attributeValue("name");
			String tAliasName = pSimpleTypeEle
					.attributeValue(SdoXSDElement.ALIAS_NAMES);
			boolean tAbstract = Boolean.parseBoolean(pSimpleTypeEle
					.attributeValue("abstract"));
			// Names of standard simple data types are built directly as DataTypes, but only in the
			// XML Schema or commonj.sdo namespace; any other URI throws DA_XSD_UNSUPPORTED_URI.
			if (StdSimpleTypeTable.supportedSimpleDataType(tName))
			{
				Class<?> tClass = StdSimpleTypeTable
						.getSimpleDataTypeInstanceClass(tName);
				DataType tType = null;
				if ("http://www.w3.org/2001/XMLSchema".equals(pURI))
				{
					// The base is cleared and the facets of the whole restriction chain are
					// collected onto this one type.
					tType = new DataType(new QName(tName,
							ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA), tClass);
					tType.setBaseType(null);
					// set Facet
					this.configureDataTypeBaseAndFacets(tType, pSimpleTypeEle);
	
				}
				else if ("commonj.sdo".equals(pURI))
				{
	
					tType = new DataType(new QName(tName,
							ImplConstants.DEFAULT_NAMESPACE_SDO), tClass);
					tType.setBaseType(null);
					// set Facet
					this.configureDataTypeBaseAndFacets(tType, pSimpleTypeEle);
				}
				else
				{
					ArrayList<String> tList = new ArrayList<String>();
					tList.add("commonj.sdo");
					tList.add("http://www.w3.org/2001/XMLSchema");
					throw new QDaoException(
							pSimpleTypeEle.asXML(),
							XSDExceptionCode.DA_XSD_UNSUPPORTED_URI,
							tList,
							pURI,
							"Unsupported URI for standard DataType:" + pURI);
				}
				tResult = tType;
			}
			else
			{
				// Any other name becomes an ExtDataType over a base, normally named by the
				// restriction's base attribute.
				String tBaseTypeName = "";// must not be null, at least
											// 'anySimpleType', or it is invalid
											// extension
				Element tBaseEle = pSimpleTypeEle.element("restriction");
				// Without a restriction there is no base: outside initial mode that is an error,
				// and in initial mode the base is taken as anySimpleType.
				if (tBaseEle == null)// no content?
				{
					if (!this.isInitial())// if not default load process
					{
						String tMsg = "Because of lacking in BaseType, we could not define ExtDataType for name:"
								+ tName + ", URI:" + pURI;
						if (log.isErrorEnabled())
						{
							log.error(tMsg);
						}
						throw new QDaoException(
								pSimpleTypeEle.asXML(),
								XSDExceptionCode.DA_XSD_ELEMENT_NOT_EXIST,
								null,
								tName,
								tMsg
								);
					}
					else
					{
						tBaseTypeName = "anySimpleType";
					}
				}
				else
				{
					tBaseTypeName = getAttValueWithoutPrefix(tBaseEle, "base");
				}
	
				ExtDataType tType = null;
				// An anySimpleType base gives an ExtDataType over a plain Object DataType, with no
				// table lookup.
				if ("anySimpleType".equals(tBaseTypeName))// used for default load
				{
					tType = new ExtDataType(tName, new DataType("Object",
							Object.class));
				}
				else
				{
					AbsType tBaseTypeGot = null;
					if (this.isInitial())// if is default load process
					{
						if (tBaseTypeName == null)
						{
							tBaseTypeGot = new DataType("Object", Object.class);
						}
						else
						{
							tBaseTypeGot = this.typeTypeTable
									.getSimpleTypeNameForInit(tBaseTypeName);
						}
					}
					else
					{
						tBaseTypeGot = this.typeTypeTable
								.getSimpleTypeName(tBaseTypeName);
					}
					// A base not found in the table must be declared as a simpleType in this
					// document. It is defined recursively, so the base is registered before this
					// type.
					if (tBaseTypeGot == null)
					{
						Element tBaseTypeEle = this.findElementByTypeAndName(
								false, tBaseTypeName);
						tBaseTypeGot = this.define(tBaseTypeEle);
					}
					// Whatever the lookup returns must be a DataType, or the build fails.
					if (!(tBaseTypeGot instanceof DataType))
					{
						throw new QDaoException(
								this.xsdDocument.asXML(),
								XSDExceptionCode.DA_XSD_PARSED_TYPE_IS_WRONG,
								DataType.class,
								tBaseTypeGot,
								new StringBuilder().append("BaseType of simpleType:")
								.append(tName).append(" should be instance of ")
								.append(DataType.class).append(" not this:").append(tBaseTypeGot).toString()
								);
					}
	
					tType = new ExtDataType(tName, (DataType) tBaseTypeGot);
				}
				// hasFacet and hasProperty come from the simpleType's own annotation, and facets
				// from the children of its restriction. In the initial no-restriction case that
				// element is null and no facets are added.
				this.configureHasFacetAndProperty(tType, pSimpleTypeEle);
				String tOID = StaticHelper.getOID(pSimpleTypeEle);
				tType.setOID(tOID);
				String tInstanceClass = pSimpleTypeEle
						.attributeValue(SdoXSDElement.INSTANCE_CLASS);
				// A non-blank instance-class attribute sets the instance class name.
				if (tInstanceClass != null
						&& tInstanceClass.trim().length() > 0)
				{
					tType.setInstanceClassName(tInstanceClass);
				}
				if (tAliasName != null && tAliasName.trim().length() > 0)
				{
					String[] tNameAry = tAliasName.trim().split(" ");
					for (int i = 0; i < tNameAry.length; i++)
					{
						tType.addAliasName(tNameAry[i]);
					}
				}
	
				// set Facet
				this.configureExtDataTypeFacets(tType, tBaseEle);
				tType.setAbstractType(tAbstract);
				tResult = tType;
			}
			return tResult;
		}catch (QDomainException e) {
			throw new QDaoException(
					e.getTarget(),
					e.getExceptionCode(),
					e.getExpectedValue(),
					e.getActualValue(),
					e.getMessage()
					);
		}
	}

	/**
	 * Configure Facets for pType using in pBaseEle in pType.
	 * 
	 * @param pType
	 *            DataType
	 * @param pBaseEle
	 *            containing Facets Element
	 * @throws QDaoException
	 *             Exception
	 */
	@SuppressWarnings("unchecked")
	private void configureExtDataTypeFacets(final ExtDataType pType, final Element pBaseEle)
			throws QDaoException
	{
		if (pBaseEle != null && pType != null)
		{
			// Every restriction child is treated as a facet named by its local name, using its
			// value, fixed and id attributes: <maxLength value="10"/> asks FacetFactory for a
			// maxLength facet with value 10.
			List<?> tFacetList = pBaseEle.elements();
			for (int i = 0; i < tFacetList.size(); i++)
			{
				Element tFacetEle = (Element) tFacetList.get(i);
				// one facet for every element
				String tName = tFacetEle.getName();
				String tValue = tFacetEle.attributeValue("value");
				boolean tFixed = Boolean.parseBoolean(tFacetEle
						.attributeValue("fixed"));
				String tId = tFacetEle.attributeValue("id");
				// A child that FacetFactory rejects fails the build outside initial mode, and is
				// logged and skipped in initial mode.
				try {
					Facet tFacet = FacetFactory.getInstance().createFacet(tName,
							tValue, tFixed, tId, pType);
					pType.addFacet(tFacet);
				}catch (QDomainException e) {
					// if is initial, we ignore this element, it is not Facet
					if (!this.isInitial())
					{
						throw new QDaoException(
								e,
								e.getMessage()
								);
					}
					else
					{
						log.info("Element:" + tName + " in ExtDataType:"
								+ pType.getName()
								+ " is not an Facet, ignore it.");
					}
				}
			}
		}
	}

	/**
	 * Walks the restriction chain from the given simpleType element. At each step it applies
	 * hasFacet and hasProperty, adds every restriction child as a facet of pType, and moves on to
	 * the simpleType named by the base. It stops at an element without a restriction or whose base
	 * is anySimpleType: A restricting B restricting xsd:anySimpleType puts the facets of both A
	 * and B on pType. Any other base must be declared as a simpleType in this document, or the
	 * lookup throws.
	 */
	@SuppressWarnings("unchecked")
	private void configureDataTypeBaseAndFacets(final DataType pType, final Element pTypeEle)
			throws QDaoException
	{
		Element tTypeEle = pTypeEle;
		while (tTypeEle != null)
		{
			this.configureHasFacetAndProperty(pType, tTypeEle);
			Element tBaseEle = tTypeEle.element("restriction");
			if (tBaseEle == null)
			{
				tTypeEle = null;
			}
			else
			{
				List<?> tFacetList = tBaseEle.elements();
				// i advances only after a facet is added; a rejected facet throws, so the loop
				// cannot stall on one child.
				for (int i = 0; i < tFacetList.size();)
				{
					Element tFacetEle = (Element) tFacetList.get(i);
					// one facet for every element
					String tName = tFacetEle.getName();
					String tValue = tFacetEle.attributeValue("value");
					boolean tFixed = Boolean.parseBoolean(tFacetEle
							.attributeValue("fixed"));
					String tId = tFacetEle.attributeValue("id");
					Facet tFacet = null;
					try
					{
						tFacet = FacetFactory.getInstance().createFacet(tName,
								tValue, tFixed, tId, pType);
						pType.addFacet(tFacet);
						i++;

					}
					catch (QDomainException e)
					{
						throw new QDaoException(
								e,
								e.getMessage()
						);
					}
				}

				String tName = getAttValueWithoutPrefix(tBaseEle, "base");
				if ("anySimpleType".equals(tName))
				{
					tTypeEle = null;
				}
				else
				{
					tTypeEle = this.findElementByTypeAndName(false, tName);
				}
			}
		}
	}

	
	/**
	 * Reads the element's first annotation and that annotation's first appinfo; if either is
	 * missing, nothing is added. hasFacet names become FacetTypes added to the type, and
	 * hasProperty name/value pairs are added as properties. Invalid entries are skipped with an
	 * info log when isIgnoreUselessContent is set, and throw otherwise.
	 */
	@SuppressWarnings("unchecked")
	private void configureHasFacetAndProperty(final DataType pType, final Element pTypeEle) throws QDaoException
	{
		Element tAnnoEle = pTypeEle.element("annotation");
		if (tAnnoEle == null)
		{
			return;
		}
		Element tAppEle = tAnnoEle.element("appinfo");
		if (tAppEle == null)
		{
			return;
		}
		List<?> tHasFList = tAppEle.elements("hasFacet");
		for (int i = 0; i < tHasFList.size(); i++)
		{
			Element tFacetEle = (Element) tHasFList.get(i);
			String tFacetTypeName = tFacetEle.attributeValue("name");
			// The null branch below handles a name that FacetType.valueOf does not map.
			FacetType tType = FacetType.valueOf(tFacetTypeName);
			if (tType != null)
			{
				pType.addFacetType(tType);
			}
			else
			{
				if (!this.isIgnoreUselessContent())
				{
					if (log.isErrorEnabled())
					{
						log.error("Name of Att:name must not be valid on Element:"
								+ tAppEle.asXML());
					}
					throw new QDaoException(
							pTypeEle.asXML(),
							XSDExceptionCode.DA_XSD_ILLEGAL_FACET,
							ExceptionHelper.toSerializableForThrow(FacetType.CACHE.values()),
							tFacetTypeName,
							"Value of FacetType:" + tType + " does not exist!"
							);
				}
				else
				{
					if (log.isInfoEnabled())
					{
						log.info("We ignore Element:hasFacet with att:name is not valid, because Ignore useless content is true");
					}
				}
			}
		}
		List<?> tHasPList = tAppEle.elements("hasProperty");
		for (int i = 0; i < tHasPList.size(); i++)
		{
			Element tPropEle = (Element) tHasPList.get(i);
			String tPropName = tPropEle.attributeValue("name");
			String tPropValue = tPropEle.attributeValue("value");
			// A hasProperty entry needs both a name and a value. The name is checked first, so an
			// entry missing both is reported as missing its name.
			if (tPropName == null)
			{
				if (!this.isIgnoreUselessContent())
				{
					if (log.isErrorEnabled())
					{
						log.error("Name of Att:name must not be null on Element:"
								+ tPropEle.asXML());
					}
					throw new QDaoException(
							pTypeEle.asXML(),
							XSDExceptionCode.DA_XSD_ATTRIBUTE_NOT_EXIST,
							null,
							null,
							"hasProperty name or value can not be null, name:" + tPropName + ", value:" + tPropValue
							);
				}
				else
				{
					if (log.isInfoEnabled())
					{
						log.info("We ignore Element:hasProperty with att:name is null, because Ignore useless content is true");
					}
				}
			}
			else if (tPropValue == null)
			{
				if (!this.isIgnoreUselessContent())
				{
					if (log.isErrorEnabled())
					{
						log.error("Name of Att:value must not be null on Element:"
								+ tPropEle.asXML());
					}
					throw new QDaoException(
							pTypeEle.asXML(),
							XSDExceptionCode.DA_XSD_ATTRIBUTE_NOT_EXIST,
							null,
							null,
							"hasProperty name or value can not be null, name:" + tPropName + ", value:" + tPropValue
							);
				}
				else
				{
					if (log.isInfoEnabled())
					{
						log.info("We ignore Element:hasProperty with att:value is null, because Ignore useless content is true");
					}
				}
			}
			else
			{
				pType.addHasProperty(tPropName, tPropValue);
			}
		}
	}

	/**
	 * Get URI from Global Element, according to Attribute:type = pTypeName
	 * 
	 * @param pTypeName
	 *            Name of Attribute:type to be matched
	 * @return URI namespace for target Type
	 */
	@SuppressWarnings("unchecked")
	private Namespace getURIInXsdGlobal(final String pTypeName)
	{
		// Scans only global element declarations; the first whose prefixed type has this local
		// name decides. For example, <element type="tns:Order"/> with xmlns:tns declared on the
		// root gives that namespace for Order.
		List<?> tList = this.xsdDocument.getRootElement()
				.elements("element");
		for (int i = 0; i < tList.size(); i++)
		{
			Element tGlobalEle = (Element) tList.get(i);
			String tTypeQName = tGlobalEle.attributeValue("type");
			// A type without a prefix, or one starting with a colon, never matches.
			if (tTypeQName != null && tTypeQName.indexOf(":") > 0)
			{
				String tNameOnly = tTypeQName.substring(tTypeQName.indexOf(":")
						+ ":".length());
				if (tNameOnly.equals(pTypeName))
				{
					String tPrefix = tTypeQName.substring(0,
							tTypeQName.indexOf(":"));

					// The prefix is resolved against the namespaces in scope on the root element.
					return this.xsdDocument.getRootElement()
							.getNamespaceForPrefix(tPrefix);
				}
			}
		}
		// No match falls back to the XML Schema namespace; with debug logging on, the message
		// includes the whole document.
		if (log.isDebugEnabled())
		{
			log.info("Matched URI with TypeName :"
					+ pTypeName
					+ " not found in Global Elements of XSD Document:"
					+ this.xsdDocument.asXML() + ", we use default:"
					+ ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
		}
		else if (log.isInfoEnabled())
		{
			log.info("Matched URI with TypeName :"
					+ pTypeName
					+ " not found in Global Elements of XSD Document, we use default:"
					+ ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA);
		}
		return ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA;
	}

	/**
	 * get an Element with specified Type: Element
	 * 
	 * @param isComplex
	 *            specify type of Element
	 * @param pName
	 *            Name of Element attribute
	 * @return criteria matched Element
	 * @throws QDaoException
	 *             Exception
	 */
	@SuppressWarnings("unchecked")
	private Element findElementByTypeAndName(final boolean isComplex, final String pName)
			throws QDaoException
	{
		List<?> tList = null;
		if (isComplex)
		{
			// Only direct children of the schema root are searched, so a nested declaration or one
			// in another document is not found.
			tList = this.xsdDocument.getRootElement().elements(
					"complexType");
		}
		else
		{
			tList = this.xsdDocument.getRootElement().elements(
					"simpleType");
		}
		for (int i = 0; i < tList.size(); i++)
		{
			Element tEle = (Element) tList.get(i);
			String tName = tEle.attributeValue("name");
			// The first declaration whose name equals pName exactly wins. pName is compared as
			// given, so callers strip its prefix first.
			if (pName.equals(tName))
			{
				return tEle;
			}
		}
		// throw Exception
		String tMsg = "Could not find Element in xsd document with attribute:name is "
				+ pName
				+ " which is "
				+ (isComplex ? "complexType" : "simpleType");
		// A failed lookup always throws DA_XSD_ELEMENT_NOT_EXIST with pName as the actual value;
		// callers rely on this to try the other kind of type or to record an unresolved reference.
		throw new QDaoException(
				this.xsdDocument.asXML(),
				XSDExceptionCode.DA_XSD_ELEMENT_NOT_EXIST,
				null,
				pName,
				tMsg
		);
	}

	/**
	 * Get Attribute Value
	 * 
	 * @param pEle
	 *            target Element
	 * @param pAttName
	 *            Attribute Name
	 * @return Attribute Value
	 */
	private String getAttValue(final Element pEle, final String pAttName)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Try to get att value:" + pAttName + " in Ele:"
					+ pEle.asXML());
		}
		// Returns the attribute exactly as written, prefix included, e.g. tns:Order; it is used
		// where the full name is recorded for unresolved references.
		String tValue = pEle.attributeValue(pAttName);
		if (log.isDebugEnabled())
		{
			log.debug(pAttName + "'s Value:" + tValue);
		}
		return tValue;
	}

	/**
	 * Get Attribute Value
	 * 
	 * @param pEle
	 *            target Element
	 * @param pAttName
	 *            Attribute Name
	 * @return Attribute Value
	 */
	private String getAttValue(final Element pEle, final QName pAttName)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Try to get att value:" + pAttName + " in Ele:"
					+ pEle.asXML());
		}
		// Same as the String overload, but matches the attribute by qualified name.
		String tValue = pEle.attributeValue(pAttName);
		if (log.isDebugEnabled())
		{
			log.debug(pAttName + "'s Value:" + tValue);
		}
		return tValue;
	}

	/**
	 * Get Attribute Value
	 * 
	 * @param pEle
	 *            target Element
	 * @param pAttName
	 *            Attribute Name
	 * @return Attribute Value
	 */
	private String getAttValueWithoutPrefix(final Element pEle, final String pAttName)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Try to get att value:" + pAttName + " in Ele:"
					+ pEle.asXML());
		}
		String tValue = pEle.attributeValue(pAttName);
		if (log.isDebugEnabled())
		{
			log.debug(pAttName + "'s Value:" + tValue);
		}
		// Drops everything up to and including the first colon: tns:Order becomes Order, a:b:c
		// becomes b:c, and a value without a colon, or null, is returned unchanged.
		if (tValue != null && tValue.indexOf(":") >= 0)
		{
			tValue = tValue.substring(tValue.indexOf(":") + ":".length());

		}
		return tValue;
	}

	/**
	 * Get Attribute Value
	 * 
	 * @param pEle
	 *            target Element
	 * @param pAttName
	 *            Attribute Name
	 * @return Attribute Value
	 */
	private String getAttValueWithoutPrefix(final Element pEle, final QName pAttName)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Try to get att value:" + pAttName + " in Ele:"
					+ pEle.asXML());
		}
		String tValue = pEle.attributeValue(pAttName);
		if (log.isDebugEnabled())
		{
			log.debug(pAttName + "'s Value:" + tValue);
		}
		// Same prefix stripping as the String overload, for an attribute named by QName.
		if (tValue != null && tValue.indexOf(":") >= 0)
		{
			tValue = tValue.substring(tValue.indexOf(":") + ":".length());

		}
		return tValue;
	}

	/**
	 * 
	 * @return isProcessingComplexType
	 */
	public boolean isProcessingComplexType()
	{
		return this.isProcessingComplexType;
	}

	/**
	 * @param pIsProcessingComplexType
	 *            isProcessingComplexType to set
	 */
	public void setProcessingComplexType(final boolean pIsProcessingComplexType)
	{
		// Takes effect on the next generate call, since define reads it for each element.
		this.isProcessingComplexType = pIsProcessingComplexType;
	}

	/**
	 * @return initial
	 */
	public boolean isInitial()
	{
		return initial;
	}

	/**
	 * @param pInitial
	 *            initial to set
	 */
	public void setInitial(boolean pInitial)
	{
		// Must be set before generating; it switches the simple-type lookup path and relaxes the
		// restriction and facet checks.
		this.initial = pInitial;
	}

	/**
	 * @return isIgnoreUselessContent
	 */
	public boolean isIgnoreUselessContent()
	{
		return isIgnoreUselessContent;
	}

	/**
	 * @param pIsIgnoreUselessContent
	 *            isIgnoreUselessContent to set
	 */
	public void setIgnoreUselessContent(final boolean pIsIgnoreUselessContent)
	{
		// Read whenever hasFacet or hasProperty entries are checked, so it must be set before
		// generating.
		this.isIgnoreUselessContent = pIsIgnoreUselessContent;
	}

	public Map<Object, Object> getNotDeserializedMapForRef() {
		// Returns the live map, not a copy. It holds AbsType keys for unresolved bases and
		// property keys for unresolved reference types, each mapped to the full prefixed type
		// name. Nothing in this class clears it, so entries from earlier generate calls stay.
		return notDeserializedListForRef;
	}

	public String getSchemaLocation() {
		// Set only by the constructor and returned here; parsing never reads it.
		return schemaLocation;
	}

}
