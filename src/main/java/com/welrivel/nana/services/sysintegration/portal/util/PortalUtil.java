/*
 * Builds the XML response document as a DOM tree and can also serialize it to a string.
 * generateResponseXmlTemplateAsDom lays out a fixed Response skeleton and fills the Status
 * element's attributes from a status map. It turns each entry of the record list into a numbered
 * RecordSet, and hands nested lists to getRecordSubElementsRecursive, which builds Record elements
 * to any depth. generateResponseXmlTemplateAsString runs the same build and passes the tree to
 * PortalXmlHelper for serialization.
 */
package com.welrivel.nana.services.sysintegration.portal.util;

import com.welrivel.nana.util.SystemException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PortalUtil {
	/**
	 * Lazily created shared instance; the class keeps no other state.
	 */
	private static PortalUtil Instance = null;

	public static PortalUtil getInstance() {
		if (Instance == null) {
			Instance = new PortalUtil();
		}
		return Instance;
	}

	/**
	 * Turns one nested list into a single Record element. Every Map element adds one Field per
	 * entry to this same Record, every List element adds a child Record built by recursion, and
	 * any other element is skipped. For [{b=2}, [{c=3}]] the result is a Record with Field name=b
	 * value=2 and a child Record holding Field name=c value=3.
	 */
	private Element getRecordSubElementsRecursive(Document pDoc, final List pRecordsList)
			throws SystemException {
		Element tSubChild = pDoc.createElement("Record");
		Iterator iterEachRecord = pRecordsList.iterator();
		while (iterEachRecord.hasNext()) {
			Object tObjectMap = iterEachRecord.next();
			if (tObjectMap instanceof Map) {
				Map tAttrMap = (Map) tObjectMap;
				Iterator iterAttrMap = tAttrMap.keySet().iterator();
				while (iterAttrMap.hasNext()) {
					Element tField = pDoc.createElement("Field");
					Object tKey = iterAttrMap.next();
					Object tValue = tAttrMap.get(tKey);
					// Null keys or values are written as the text null, so the attribute is never
					// left out.
					tField.setAttribute("name", tKey == null ? "null" : tKey.toString());
					tField.setAttribute("value", tValue == null ? "null" : tValue.toString());
					tSubChild.appendChild(tField);
				}
			} else if (tObjectMap instanceof List) {
				List tAnotherRecordsList = (List) tObjectMap;
				tSubChild.appendChild(getRecordSubElementsRecursive(pDoc, tAnotherRecordsList));
			}
		}
		return tSubChild;
	}

	public Document generateResponseXmlTemplateAsDom(Map pStatusMap, final List pRecordsList)
			throws SystemException {
		Document tDoc = PortalXmlHelper.getInstance().createEmptyDom();
		Element tRoot = tDoc.createElement("Response");
		Element tExecution = tDoc.createElement("Execution");
		Element tStatus = tDoc.createElement("Status");
		// A null or empty status map leaves Status as an empty element. Otherwise each entry
		// becomes one attribute, so the keys must be legal XML attribute names or setAttribute
		// throws.
		if (pStatusMap != null && pStatusMap.size() > 0) {
			Iterator iterStatusAttrMap = pStatusMap.keySet().iterator();
			while (iterStatusAttrMap.hasNext()) {
				Object tKey = iterStatusAttrMap.next();
				Object tValue = pStatusMap.get(tKey);
				tStatus.setAttribute(tKey == null ? "null" : tKey.toString(), tValue == null ? "null"
						: tValue.toString());
			}
		}
		tExecution.appendChild(tStatus);
		Element tResponseContent = tDoc.createElement("ResponseContent");
		Element tParameter = tDoc.createElement("Parameter");
		Element tDocument = tDoc.createElement("Document");
		// RecordSet ids start at 1 and rise by one per top-level entry, so the third list gets id
		// 3.
		int count = 1;
		// A null record list yields an empty Document element.
		if (pRecordsList != null) {
			Iterator iterRecordsList = pRecordsList.iterator();
			while (iterRecordsList.hasNext()) {
				Element tRecordSet = tDoc.createElement("RecordSet");
				tRecordSet.setAttribute("id", String.valueOf(count));
				Element tMaster = tDoc.createElement("Master");
				Element tRecord = tDoc.createElement("Record");
				// Each top-level entry must be a List; any other type fails this cast with
				// ClassCastException.
				List tEachRecord = (List) iterRecordsList.next();
				Iterator iterEachRecord = tEachRecord.iterator();
				Element tItems = tDoc.createElement("Items");
				while (iterEachRecord.hasNext()) {
					Object tObjectMap = iterEachRecord.next();
					// Map entries become Field elements directly under Record, while nested lists
					// go under the shared Items element. For [{a=1}, [{b=2}]] the Record holds
					// Field a=1, then Items containing a Record with Field b=2.
					if (tObjectMap instanceof Map) {
						Map tAttrMap = (Map) tObjectMap;
						Iterator iterAttrMap = tAttrMap.keySet().iterator();
						while (iterAttrMap.hasNext()) {
							Element tField = tDoc.createElement("Field");
							Object tKey = iterAttrMap.next();
							Object tValue = tAttrMap.get(tKey);
							tField.setAttribute("name", tKey == null ? "null" : tKey.toString());
							tField.setAttribute("value", tValue == null ? "null" : tValue.toString());
							tRecord.appendChild(tField);
						}
					} else if (tObjectMap instanceof List) {
						List tSubRecordsList = (List) tObjectMap;
						tItems.appendChild(getRecordSubElementsRecursive(tDoc, tSubRecordsList));
					}
				}
				// Items is appended even when empty and after all Fields, so every Record ends
				// with exactly one Items child.
				tRecord.appendChild(tItems);
				tMaster.appendChild(tRecord);
				tRecordSet.appendChild(tMaster);
				tDocument.appendChild(tRecordSet);
				count++;
			}
		}

		// Parameter is always emitted empty.
		tResponseContent.appendChild(tParameter);
		tResponseContent.appendChild(tDocument);
		tRoot.appendChild(tExecution);
		tRoot.appendChild(tResponseContent);
		tDoc.appendChild(tRoot);

		return tDoc;
	}

	/**
	 * Builds the same tree as the DOM variant; pIndenting picks the indented or the compact
	 * serializer.
	 */
	public String generateResponseXmlTemplateAsString(Map pStatusMap, final List pRecordsList,
			final boolean pIndenting) throws SystemException {
		Document tDoc = generateResponseXmlTemplateAsDom(pStatusMap, pRecordsList);
		return PortalXmlHelper.getInstance().getXmlString(tDoc, pIndenting);
	}
}
