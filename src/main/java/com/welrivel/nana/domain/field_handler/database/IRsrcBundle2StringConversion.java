/*
 * Serializes a resource bundle container to an XML string for one database column and parses it
 * back. javaToSql walks each locale string of the container and each key of that locale's bundle,
 * filling the three MessageFormat patterns below. sqlToJava recognizes that output only by its
 * CLASS_PREFIX opening and rebuilds an XMLRsrcBundleContainerImpl from the Locale and RsrcBundle
 * elements. Any other non-blank text goes to XML2StringConversion.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.SysResourceBundle;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.StringHelper;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 XML 对 IRsrcBundleContainer 的持久化转换类
 ================================================================================
 基本信息
 <IRsrcBundleContainer bundleClass="">
 <b>{<Locale name="...">}</b>
 {<RsrcBundle key="" value=""/>}
 <b>{</Locale>}</b>
 </IRsrcBundleContainer>
 */
public class IRsrcBundle2StringConversion implements FieldConversion {
	private static final long serialVersionUID = 1L;

	/**
	 * sqlToJava tests stored text against this prefix, so FORMAT_RSRC output must keep starting
	 * with exactly these characters.
	 */
	public static final String CLASS_PREFIX = "<IRsrcBundleContainer bundleClass=\"";
	public static final String PATTERN_RSRC = "<IRsrcBundleContainer bundleClass=\"{0}\">";
	public static final String PATTERN_LOCALE = "<Locale name=\"{0}\">";
	public static final String PATTERN_PAIR = "<RsrcBundle key=\"{0}\" value=\"{1}\"/>";
	/**
	 * Every argument passed to these patterns is a String, so MessageFormat inserts it as-is into
	 * {0} and {1}.
	 */
	public static final Format FORMAT_LOCALE = new MessageFormat(PATTERN_LOCALE);
	public static final Format FORMAT_PAIR = new MessageFormat(PATTERN_PAIR);
	public static final Format FORMAT_RSRC = new MessageFormat(PATTERN_RSRC);

	public Object javaToSql(Object pObj) throws ConversionException {
		if (pObj instanceof IRsrcBundleContainer) {
			IRsrcBundleContainer tCon = (IRsrcBundleContainer)pObj;
			String[] tLocaleStrings = tCon.getLocaleStringArray();
			// A non-container input, null, or a container with no locales all yield null rather
			// than the input, so nothing is stored.
			if (tLocaleStrings.length > 0) {
				String tLocalEnd = "</Locale>";
				Class tClass = tCon.getBundleClass();
				// A missing bundle class writes an empty bundleClass attribute. sqlToJava cannot
				// load that name and falls back to Object.class.
				StringBuilder tXML = new StringBuilder(FORMAT_RSRC.format(new Object[] { tClass == null ? "" : tClass.getName() }));
				for (String tLocaleStr: tLocaleStrings) {
					tXML.append(FORMAT_LOCALE.format(new Object[] { tLocaleStr }));
					SysResourceBundle tBundle = tCon.getBundle(tLocaleStr);
					Enumeration tEn = tBundle.getKeys();
					while (tEn.hasMoreElements()) {
						String tKey = tEn.nextElement().toString();
						String tValue = tBundle.getString(tKey);
						tValue = tValue == null ? "" : tValue.toString();
						// Values are XML-encoded so quotes or angle brackets do not break the
						// attribute, and sqlToJava reverses this with decodeXML. Keys are written
						// as they are.
						tValue = StringHelper.getInstance().encodeXML(tValue);
						tXML.append(FORMAT_PAIR.format(new Object[] { tKey, tValue }));
					}
					tXML.append(tLocalEnd);
				}
				tXML.append("</IRsrcBundleContainer>");
				return tXML.toString();
			}
		}
		return null;
	}

	public Object sqlToJava(Object pObj) throws ConversionException {
		String tBundleStr, tLocaleStr, tNameStr, tRsrcBundleStr, tKeyStr, tValueStr;
		tBundleStr = "bundleClass";
		tLocaleStr = "Locale";
		tNameStr = "name";
		tRsrcBundleStr = "RsrcBundle";
		tKeyStr = "key";
		tValueStr = "value";

		if (pObj == null) { return null; }
		// Whitespace-only text counts as empty and yields null, matching javaToSql's null for an
		// empty container.
		if (pObj.toString().trim().length() <= 0) { return null; }
		// XML 构造
		if (pObj.toString().startsWith(CLASS_PREFIX)) {
			try {
				Document tDoc = Dom4jUtil.buildXmlDoc(pObj.toString());
				Class tTargetClazz = Object.class;
				Element tRoot = tDoc.getRootElement();
				String tClassName = tRoot.attributeValue(tBundleStr);
				if (tClassName != null) {
					try {
						// An unloadable class name is ignored, and the container is then built for
						// Object.class.
						tTargetClazz = Class.forName(tClassName);
					} catch (ClassNotFoundException e) {}
				}
				XMLRsrcBundleContainerImpl tImpl = new XMLRsrcBundleContainerImpl(tTargetClazz);
				List tLocaleList = tRoot.elements(tLocaleStr);
				for (Iterator itL = tLocaleList.iterator(); itL.hasNext();) {
					Element tLEle = (Element)itL.next();
					String tLocaleName = tLEle.attributeValue(tNameStr);
					// The name attribute is passed whole to the one-argument Locale constructor.
					Locale tLocale = new Locale(tLocaleName);
					List tPairList = tLEle.elements(tRsrcBundleStr);
					for (Iterator itP = tPairList.iterator(); itP.hasNext();) {
						Element tPEle = (Element)itP.next();
						String tKey = tPEle.attributeValue(tKeyStr);
						String tValue = tPEle.attributeValue(tValueStr);
						tValue = StringHelper.getInstance().decodeXML(tValue);
						tImpl.setString(tKey, tLocale, tValue);
					}
				}
				return tImpl;
			}
			catch (DocumentException e) {
				// A parse failure raises ConversionException, so the stored text is not lost.
				throw new ConversionException(e);
			}
		}
		// 字符串构造
		XML2StringConversion tOld = new XML2StringConversion();
		// Text not starting with CLASS_PREFIX is treated as the other stored format and delegated
		// to XML2StringConversion.
		return tOld.sqlToJava(pObj);
	}
}
