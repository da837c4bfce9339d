/*
 * Wraps the shared XmlHelper for the portal code: it creates, parses and serializes DOM documents
 * and reads text and attribute values from single nodes. The list methods apply the single-node
 * readers to each node of a NodeList in order. getAttrPairedValuesMapByAttrName builds on them to
 * pair two attributes of the same nodes into a map.
 */
package com.welrivel.nana.services.sysintegration.portal.util;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortalXmlHelper {
	private final static NaNaLog log = NaNaLogFactory.getLog(PortalXmlHelper.class);

	private static PortalXmlHelper Instance = null;

	public static PortalXmlHelper getInstance() {
		if (Instance == null) {
			Instance = new PortalXmlHelper();
		}
		return Instance;
	}

	public Document createEmptyDom() throws SystemException {
		return XmlHelper.getInstance().createEmptyDoc();
	}

	public Document convertAsDom(final String pXmlData) throws SystemException {
		return XmlHelper.getInstance().convertAsDOM(pXmlData);
	}

	/**
	 * pIndenting true selects XmlHelper's indented output; false selects its compact form.
	 */
	public String getXmlString(Document pDocument, final boolean pIndenting)
			throws SystemException {
		if (pIndenting) {
			return XmlHelper.getInstance().getXmlString(pDocument);
		} else {
			return XmlHelper.getInstance().getXmlStringNoIndenting(pDocument);
		}
	}

	public String getTextNodeValue(final Node pElementNode) {
		return XmlHelper.getInstance().getTextNodeValue(pElementNode);
	}

	/**
	 * Returns one value per node in NodeList order, so the result's size equals getLength(). An
	 * empty list gives an empty collection, and a null list is rejected.
	 */
	public Collection getTextNodeValues(final NodeList pElementNodeList) {
		List tRtnValue = new ArrayList();
		if (pElementNodeList == null) {
			throw new IllegalArgumentException("The argument 'pElementNodeList' cannot be null.");
		}
		for (int i = 0; i < pElementNodeList.getLength(); i++) {
			tRtnValue.add(getTextNodeValue(pElementNodeList.item(i)));
		}
		return tRtnValue;
	}

	public String getAttrValueByAttrName(final Node pElementNode, final String pAttributeName) {
		return XmlHelper.getInstance().getAttributeValue(pElementNode, pAttributeName);
	}

	/**
	 * Same shape as getTextNodeValues, but reads the named attribute from each node instead of its
	 * text.
	 */
	public Collection getAttrValuesByAttrName(final NodeList pElementNodeList,
			final String pAttributeName) {
		List tRtnValue = new ArrayList();
		if (pElementNodeList == null) {
			throw new IllegalArgumentException("The argument 'pElementNodeList' cannot be null.");
		}
		for (int i = 0; i < pElementNodeList.getLength(); i++) {
			tRtnValue.add(getAttrValueByAttrName(pElementNodeList.item(i), pAttributeName));
		}
		return tRtnValue;
	}

	/**
	 * Both collections come from the same nodes, so the i-th key and the i-th value belong to the
	 * same element. Nodes whose key attribute is null or empty are dropped, and a repeated key
	 * keeps the value of its last node. With key attribute id and value attribute name, the nodes
	 * (id=1,name=a), (id=,name=b), (id=1,name=c) give {1=c}.
	 */
	public Map getAttrPairedValuesMapByAttrName(final NodeList pElementNodeList,
			final String pAttrNodeNameAsKey, final String pAttrNodeNameAsValue) {
		Map tMap = new HashMap();
		Collection tKeyCollection = getAttrValuesByAttrName(pElementNodeList, pAttrNodeNameAsKey);
		Collection tValueCollection = getAttrValuesByAttrName(pElementNodeList,
				pAttrNodeNameAsValue);
		Iterator iterKey = tKeyCollection.iterator();
		Iterator iterValue = tValueCollection.iterator();
		while (iterKey.hasNext() && iterValue.hasNext()) {
			String tKey = (String) iterKey.next();
			String tValue = (String) iterValue.next();
			if ((tKey != null) && !tKey.equals("")) {
				tMap.put(tKey, tValue);
			}
		}
		return tMap;
	}
}
