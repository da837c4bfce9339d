/*
 * Static helpers for the data model layer. They resolve dom4j namespaces and qualified names for
 * SDO types and properties, walk SDO base-type chains to a standard simple type, read values from
 * the annotation/appinfo children of schema elements, and escape or restore a few whitespace
 * characters. Every namespace getter goes through getNamespace and then getNamespaceByClass, so
 * the result depends on the Java class of the object passed in, not on any URI the Type reports.
 * The only shared state is a character map filled once in the static block.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.ImplConstants;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.data_source.RDBDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QExtDataType;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.util.CompareStaticHelper;
import com.welrivel.nana.util.StringHelper;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import tyrex.services.UUID;

public class StaticHelper {
	public final static String SYS_LINE_SEPARATOR = System
			.getProperty("line.separator");

	/**
	 * The Java literal holds four characters, backslash, r, backslash, n, not an actual carriage
	 * return and newline.
	 */
	public final static String SCRIPT_LINE_SEPARATOR = "\\r\\n";

	public final static String HTML_LINE_SEPARATOR = "<BR/>";

	public final static String QBIZOBJECT_SEP_LINE_CHAR = "-";

	/**
	 * Maps a whitespace character to its escape string; normalizeCharacter reads it forward and
	 * denomalizeString applies it in reverse.
	 */
	private static final Map<Character, String> NORMALIZE_CHAR_MAP;

	static {
		NORMALIZE_CHAR_MAP = getNormalizedCharMap();
	}

	/**
	 * Holds four entries: carriage return, newline, tab and space; any other character passes
	 * through normalizeCharacter unchanged.
	 */
	private static Map<Character, String> getNormalizedCharMap() {
		Map<Character, String> tMap = new HashMap<Character, String>();
		tMap.put('\r', "#xA");
		tMap.put('\n', "#xD");
		tMap.put('\t', "#x9");
		tMap.put(' ', "#x20");
		return tMap;
	}
	private StaticHelper() {
	}

	/**
	 * Returns the standard SDO simple type whose name matches pDataType or one of its ancestors,
	 * or null if none matches.
	 */
	public static DataType traceBasicBaseTypeOfType(Type pDataType) {
		DataType tDataType = null;
		Type tBaseType = pDataType;
		// Only the first base type is followed at each step. For example, if type A is not in the
		// table but its first base B is, B's DataType is returned. The loop stops at the first
		// match or at a type with no base types.
		while (tBaseType != null) {
			tDataType = StdSimpleTypeTable.getInstance()
					.getStandardSDOSimpleTypeByName(tBaseType.getName());
			if (tDataType != null) {
				break;
			}
			if (tBaseType.getBaseTypes() != null
					&& tBaseType.getBaseTypes().size() > 0) {
				tBaseType = (Type) tBaseType.getBaseTypes().get(0);
				continue;
			} else {
				tBaseType = null;
			}
		}
		return tDataType;
	}

	/**
	 * The UUID text with all hyphens removed.
	 */
	public static String getStamp() {
		return UUID.create().replaceAll("-", "");
	}

	/**
	 * Joins the name and URI with '#'; a null name yields the text "null" through string
	 * concatenation.
	 */
	public static String asQName(final String pName, final String pURI) {
		return "" + pName + "#" + pURI;
	}

	public static String getPrefix(Type pType) {
		return getNamespace(pType).getPrefix();
	}

	public static String getPrefix(Property pProperty) {
		return getNamespace(pProperty).getPrefix();
	}

	public static String getURI(Type pType) {
		return getNamespace(pType).getURI();
	}

	public static String getURI(Property pProperty) {
		return getNamespace(pProperty).getURI();
	}

	public static String getURI(Class pClass) {
		return getNamespaceByClass(pClass).getURI();
	}

	/**
	 * A null type name is replaced by the literal "nill".
	 */
	public static QName asQName(Type pType) {
		return new QName(pType.getName() == null ? "nill" : pType.getName(),
				getNamespace(pType));
	}

	public static QName asQName(Property pProperty) {
		return new QName(pProperty.getName() == null ? "nill" : pProperty
				.getName(), getNamespace(pProperty));
	}

	/**
	 * A Class argument is used as is; any other object is looked up by its runtime class; null
	 * falls through to the XSD schema namespace.
	 */
	public static Namespace getNamespace(Object pObj) {
		Namespace tNS = null;
		if (pObj == null) {
			tNS = getNamespaceByClass(null);
		} else if (pObj instanceof Class) {
			tNS = getNamespaceByClass((Class) pObj);
		} else {
			tNS = getNamespaceByClass(pObj.getClass());
		}
		return tNS;
	}

	/**
	 * The first matching branch wins. A class assignable to several listed types therefore gets
	 * the namespace of the earliest branch, so reordering the branches changes results.
	 */
	public static Namespace getNamespaceByClass(Class pClass) {
		Namespace tNS = null;
		if (pClass == null) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA;
		} else if (ExtDataType.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_DEFAULT_NANA;
		} else if (QExtDataType.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_DEFAULT_NANA;
		} else if (DataType.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_SDO;
		} else if (RDBDataSource.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_RDB_DATA_SOURCE;
		} else if (QBizModel.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_QBIZMODEL;
		} else if (QViewModel.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_QVIEWMODEL;
		} else if (DefEntity.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_DEFENTITY;
		} else if (LayoutEntity.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_LAYOUTENTITY;
		} else if (AbsType.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_DEFAULT_NANA;
		} else if (AbsProperty.class.isAssignableFrom(pClass)) {
			tNS = ImplConstants.DEFAULT_NAMESPACE_DEFAULT_NANA;
		} else {
			tNS = ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA;
		}
		return tNS;
	}

	/**
	 * Follows the path annotation, then appinfo, then pName, and returns the child's "name"
	 * attribute, not its text. It returns null as soon as any level is missing. pParentEleOfAnno
	 * must not be null.
	 */
	public static String getAppInfo(Element pParentEleOfAnno, String pName) {
		Element tAnnoEle = pParentEleOfAnno.element("annotation");
		if (tAnnoEle == null) {
			return null;
		}
		Element tAppEle = tAnnoEle.element("appinfo");
		if (tAppEle == null) {
			return null;
		}
		Element tNameEle = tAppEle.element(pName);
		if (tNameEle == null) {
			return null;
		}
		return tNameEle.attributeValue("name");
	}

	/**
	 * Collects every other appinfo child as element name to "name" attribute, skipping the four
	 * names that getOID, getCmItemId, getDisplayName and getIsUseText read.
	 */
	public static Map<String, String> getExtAppInfo(Element pParentEleOfAnno) {
		// Without annotation/appinfo, the caller gets this immutable empty map, which cannot be
		// added to.
		Map<String, String> tResult = Collections.emptyMap();
		Element tAnnoEle = pParentEleOfAnno.element("annotation");
		if (tAnnoEle == null) {
			return tResult;
		}
		Element tAppEle = tAnnoEle.element("appinfo");
		if (tAppEle == null) {
			return tResult;
		}
		List<?> tList = tAppEle.elements();
		tResult = new LinkedHashMap<String, String>();
		for (Object tObj : tList) {
			if (tObj instanceof Element) {
				String tKey = ((Element) tObj).getName();
				if ("OID".equals(tKey) || "CmItemId".equals(tKey)
						|| "displayName".equals(tKey) || "useText".equals(tKey)) {
					continue;
				}
				String tValue = ((Element) tObj).attributeValue("name");
				if (tValue == null) {
					continue;
				}
				// With duplicate element names, the later value overwrites the earlier one, and
				// the LinkedHashMap keeps the key at its first position.
				tResult.put(tKey, tValue);
			}
		}
		return tResult;
	}

	public static String getOID(Element pEle) {
		return getAppInfo(pEle, "OID");
	}

	public static String getCmItemId(Element pEle) {
		return getAppInfo(pEle, "CmItemId");
	}

	public static String getDisplayName(Element pEle) {
		return getAppInfo(pEle, "displayName");
	}

	/**
	 * Boolean.parseBoolean accepts only "true", ignoring case, so a missing entry or any other
	 * text gives false.
	 */
	public static boolean getIsUseText(Element pEle) {
		Object tObj = getAppInfo(pEle, "useText");
		if (tObj != null && Boolean.parseBoolean(tObj.toString())) {
			return true;
		}
		return false;
	}

	public static int compareString(String pStrA, String pStrB) {
		return CompareStaticHelper.compareString(pStrA, pStrB);
	}

	public static int compareInt(int pInt1, int pInt2) {
		return CompareStaticHelper.compareInt(pInt1, pInt2);
	}

	public static int compareObjectByToString(Object pObj1, Object pObj2) {
		return CompareStaticHelper.compareObjectByToString(pObj1, pObj2);
	}

	/**
	 * pChar must not be null; an unmapped character comes back as a one-character string.
	 */
	public static String normalizeCharacter(Character pChar) {
		String tStr = NORMALIZE_CHAR_MAP.get(pChar);
		if (tStr != null) {
			return tStr;
		}
		return pChar.toString();
	}

	/**
	 * Replaces each escape string with its character. The HashMap gives no defined iteration
	 * order, so the replacements run in an unspecified order.
	 */
	public static String denomalizeString(String pString) {
		String tResult = pString;
		for (Character tKey : NORMALIZE_CHAR_MAP.keySet()) {
			String tValue = NORMALIZE_CHAR_MAP.get(tKey);
			tResult = StringHelper.getInstance().replaceAll(tResult, tValue,
					tKey.toString());
		}
		return tResult;
	}
}
