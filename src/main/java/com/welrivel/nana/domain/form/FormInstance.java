/*
 * Keeps a form instance's field values as an XML string, plus a second masked copy, and lazily
 * parses each string into a cached dom4j Document that every read and write goes through. Readers
 * look up a direct child of the root by field id and return its text, a grid rendering, typed
 * objects or a unified document. Writers clear the cache, re-parse, edit the tree and serialize it
 * back through setFieldValues or setMaskFieldValues. Those setters clear the cached tree again,
 * and the field-value setter also empties the lazily built attachment list, so the next read
 * re-parses the new string. Grid fields are elements with a "records" child whose record elements
 * hold items identified by an "id" attribute.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.organization.SimpleUser;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.DOMWriter;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;

public class FormInstance extends absFormInstance implements IFormInstance {

	private static NaNaLog log = NaNaLogFactory.getLog(FormInstance.class);

	/**
	 * <pre>
	 * Zero-parameter constructor
	 * </pre>
	 */
	public FormInstance() {
	}

	/**
	 * <pre>
	 * Constructor for FormInstance
	 * </pre>
	 */
	public FormInstance(User pCreator, FormDefinition pDefinition, String pFieldValues) {
		// setDefinition runs before setDefinitionOID, and pDefinition is dereferenced on its last
		// line, so a null definition fails with a NullPointerException. setFieldValues is this
		// class's override, so the parse cache and the attachment list start empty.
		setCreator(pCreator);
		setDefinition(pDefinition);
		setFieldValues(pFieldValues);
		setDefinitionOID(pDefinition.getOID());
	}

	/**
	 * Copies only the creator OID from the draft; the creator object stays null until setCreator
	 * is called.
	 */
	public FormInstance(Draft pDraft) {
		setCreatorOID(pDraft.getCreatorOID());
		setDefinition(pDraft.getDefinition());
		setFieldValues(pDraft.getFieldValues());
		setDefinitionOID(pDraft.getDefinitionOID());
	}

	public SimpleUser getCreator() {
		return creator;
	}

	/**
	 * Held separately from the creator OID that the Draft constructor sets; neither one updates
	 * the other here.
	 */
	private SimpleUser creator;

	public void setCreator(SimpleUser pNewValue) {
		creator = pNewValue;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getSignedFieldValues() {
		return signedFieldValues;
	}

	public void setSerialNumber(String pNewValue) {
		serialNumber = pNewValue;
	}

	public void setSignedFieldValues(String pNewValue) {
		signedFieldValues = pNewValue;
	}

	private String signedFieldValues;

	private String serialNumber;

	/**
	 * <pre>
	 * Attachment list of uploaded files
	 * </pre>
	 */
	private List attachments = new ArrayList();

	public List getAttachments() {
		// An empty list doubles as the "not loaded" marker, so an instance with no attachments
		// re-scans the XML on every call; setFieldValues clears the list to force a reload after
		// the values change.
		if (attachments.size() == 0) { // do lazy init

			// Either the child named "Attachment" or the first child that holds an "attachments"
			// element; null when neither exists.
			Element tAttachmentRootElement = findAttachmentElement();
			if (tAttachmentRootElement != null) {
				Element tAttachmentsElement = tAttachmentRootElement.element("attachments");
				if (tAttachmentsElement != null && tAttachmentsElement.elements().size() > 0) {
					AttachmentElementInstance tAttachment = null;
					Element tAttachmentElement = null;
					// Only children named "attachment" become entries, even though the size check
					// above counts every child element.
					List tAttachmentElements = tAttachmentsElement.elements("attachment");

					if (log.isDebugEnabled()) {
						log.debug("Total size of uploaded attachments = " + tAttachmentElements.size());
					}
					for (int i = 0; i < tAttachmentElements.size(); i++) {
						tAttachmentElement = (Element) tAttachmentElements.get(i);
						tAttachment = new AttachmentElementInstance();
						// Each AttachmentElementInstance fills itself from its XML element and is
						// appended in document order.
						tAttachment.toObject(tAttachmentElement);
						attachments.add(tAttachment);
					}
				}
			}
		}
		return attachments;
	}

	/**
	 * Sets JVM-wide system properties that name the Xerces and Xalan JAXP factories, so they
	 * affect every later factory lookup in the process, not just this instance.
	 */
	public void initXmlParser() {
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
		System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
	}

	/**
	 * Transient, so it is not serialized with the object; it is rebuilt from the mask string on
	 * first use.
	 */
	private transient org.dom4j.Document xmlMaskDocument = null;

	/**
	 * <pre>
	 * 	MaskFieldValues以Dom4j Document的格式保存
	 * </pre>
	 * 
	 * @return org.dom4j.Document
	 */
	private org.dom4j.Document getMaskFieldValueAsDom4j() {
		// Parses only once per cached value; any parse failure is logged and rethrown unchecked,
		// so callers see a RuntimeException instead of a checked one.
		if (xmlMaskDocument == null) {
			try {
				xmlMaskDocument = Dom4jUtil.buildXmlDoc(getMaskFieldValues());
			} catch (Exception e) {
				log.error("Fail to create xmlMaskDocument.", e);
				throw new RuntimeException("Fail to create xmlMaskDocument", e);
			}
		}
		return xmlMaskDocument;
	}

	/**
	 * <pre>
	 * 设置mask字段的值
	 * </pre>
	 */
	public void configureMaskFieldValue(String pFieldId, Object pNewValue, String pPerDataProId) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pFieldId == null || "".equals(pFieldId)) {
			log.error("The mask argument 'pFieldId' cannot be null or empty.");
			throw new IllegalArgumentException("The mask argument 'pFieldId' cannot be null or empty.");
		}

		// A null property id becomes the empty string, so the perDataProId attribute is always
		// written as a string.
		if (pPerDataProId == null) {
			pPerDataProId = "";
		}

		// Dropping the cache forces a fresh parse of the current mask string before the tree is
		// edited and written back.
		xmlMaskDocument = null;
		org.dom4j.Document tXmlDocument = getMaskFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		// Only a direct child of the root whose name equals the field id is matched; deeper
		// elements are not searched.
		Element tFieldElement = tRootElement.element(pFieldId);

		if (tFieldElement != null) {
			// With an existing dataType attribute, its value is overwritten and perDataProId is
			// updated only if already present; without one, both attributes are added.
			Attribute tAttributeNode = tFieldElement.attribute("dataType");
			if (tAttributeNode != null) {
				// Dates are stored as year/month/day with slashes in the default time zone, and
				// dataType records java.util.Date.
				if (pNewValue instanceof Date) {// 当提供的参数为日期时候
					SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy/MM/dd");

					tFieldElement.setText(tDateFormat.format(pNewValue));
					tAttributeNode.setValue(Date.class.getName());

					// 设置perDataProId
					Attribute tAttributeForPer = tFieldElement.attribute("perDataProId");
					if (tAttributeForPer != null) {
						tAttributeForPer.setValue(pPerDataProId);
					}
				} else if (pNewValue instanceof Integer) {// 当提供的参为整型时候
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(Integer.class.getName());

					// 设置perDataProId
					Attribute tAttributeForPer = tFieldElement.attribute("perDataProId");
					if (tAttributeForPer != null) {
						tAttributeForPer.setValue(pPerDataProId);
					}
				} else if (pNewValue instanceof Float || pNewValue instanceof Double) {// 当提供的参为浮点数时
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(Float.class.getName());

					// 设置perDataProId
					Attribute tAttributeForPer = tFieldElement.attribute("perDataProId");
					if (tAttributeForPer != null) {
						tAttributeForPer.setValue(pPerDataProId);
					}
				} else if (pNewValue instanceof String) {// 当提供的参为字符串时候
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(String.class.getName());

					// 设置perDataProId
					Attribute tAttributeForPer = tFieldElement.attribute("perDataProId");
					if (tAttributeForPer != null) {
						tAttributeForPer.setValue(pPerDataProId);
					}
				} else {
					// Any other type, such as Long or Boolean, is rejected before serialization,
					// so the stored mask string is left as it was.
					throw new IllegalArgumentException("The mask argument 'pNewValue' should be java.util.Date, " + "java.lang.Integer, java.lang.Float, java.lang.String.");
				}
			} else {
				if (pNewValue instanceof Date) {// 当提供的参数为日期时候
					SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy/MM/dd");

					tFieldElement.setText(tDateFormat.format(pNewValue));
					tFieldElement.addAttribute("dataType", Date.class.getName());
					tFieldElement.addAttribute("perDataProId", pPerDataProId);
				} else if (pNewValue instanceof Integer) {// 当提供的参为整型时候
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", Integer.class.getName());
					tFieldElement.addAttribute("perDataProId", pPerDataProId);
				} else if (pNewValue instanceof Float || pNewValue instanceof Double) {// 当提供的参为浮点数时
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", Float.class.getName());
					tFieldElement.addAttribute("perDataProId", pPerDataProId);
				} else if (pNewValue instanceof String) {// 当提供的参为字符串时候
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", String.class.getName());
					tFieldElement.addAttribute("perDataProId", pPerDataProId);
				} else {
					throw new IllegalArgumentException("The mask argument 'pNewValue' should be java.util.Date, " + "java.lang.Integer, java.lang.Float, java.lang.String.");
				}
			}

			try {
				// Writing through setMaskFieldValues clears the cache again, so the next read
				// re-parses the string just produced.
				this.setMaskFieldValues(Dom4jUtil.toPrettyXml(tXmlDocument));
			} catch (IOException e) {
				log.error("Fail to serialize w3c document as mask xml string.", e);
				throw new RuntimeException("Fail to serialize w3c document as mask xml string.", e);
			}
		} else {
			// Unlike the grid variant, an unknown field id is an error here rather than a no-op.
			throw new IllegalArgumentException("Argument 'pFieldId = " + pFieldId + "' cannot find match tag in mask fieldValues of FormInstance");
		}
	}

	/**
	 * 设置mask grid的值
	 */
	public void configureMaskFieldValue(String pGridID, String pColID, String pTargetColID, String pTargetColValue, Object pValue, String pPerDataProId) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pGridID == null || "".equals(pGridID) || pColID == null || "".equals(pColID)) {
			log.error("The argument 'pGridID, pColID' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pGridID, pColID' cannot be null or empty.");
		}

		// Same fresh-parse step as the single-field variant, but against the mask values.
		xmlMaskDocument = null;
		org.dom4j.Document tXmlDocument = getMaskFieldValueAsDom4j();
		Element tRootElement = tXmlDocument.getRootElement();
		Element tGridElement = tRootElement.element(pGridID);
		// A missing grid or a grid without "records" changes nothing, yet the unchanged tree is
		// still serialized and stored below.
		if (tGridElement != null) {
			Element tRecordsNode = tGridElement.element("records");
			if (log.isDebugEnabled()) {
				log.debug("Start to configureMaskFieldValue for grid, " + "Grid:" + pGridID + " has 'records'...");
			}
			if (tRecordsNode != null) {
				List tRecordList = tRecordsNode.elements();
				for (int i = 0; i < tRecordList.size(); i++) {
					Element tRecordNode = (Element) tRecordList.get(i);
					// Filters records only when both target arguments are given; otherwise every
					// record gets the new value. For example, pTargetColID "status" with
					// pTargetColValue "A" updates pColID only in records whose "status" item reads
					// "A".
					if (pTargetColID != null && pTargetColValue != null) {
						// Returns null when the record has no such column, and equals(null) is
						// false, so that record is skipped.
						String tTargetValue = getGirdColValueByID(tRecordNode, pTargetColID);
						if (pTargetColValue.equals(tTargetValue)) {
							// pColID must exist in every record that matches, because the returned
							// element is used directly; pValue must be non-null for toString.
							Element tCridColumn = getGridColumnByID(tRecordNode, pColID);
							// Grid cells get text only; no dataType or perDataProId attributes are
							// written for them.
							tCridColumn.setText(pValue.toString());

							if (log.isDebugEnabled()) {
								log.debug("Set Mask Grid Value, " + "ColID:" + pColID + " value:" + pValue + "for TargetColID:" + pTargetColID + " TargetColValue:" + pTargetColValue);
							}
						}
					} else {
						Element tCridColumn = getGridColumnByID(tRecordNode, pColID);
						tCridColumn.setText(pValue.toString());

						if (log.isDebugEnabled()) {
							log.debug("Set Mask Grid Value, " + "ColID:" + pColID + " value:" + pValue);
						}
					}
				}
			}
		}

		try {
			this.setMaskFieldValues(Dom4jUtil.toPrettyXml(tXmlDocument));
		} catch (IOException e) {
			log.error("Fail to serialize w3c document as mask xml string.", e);
			throw new RuntimeException("Fail to serialize w3c document as mask xml string.", e);
		}
	}

	/**
	 * <pre>
	 * 	FieldValues以Dom4j Document的格式保存
	 * </pre>
	 */
	private transient org.dom4j.Document xmlDocument = null;

	/**
	 * Parses getFieldValues once and shares the tree among all readers; writers null the field
	 * first so they edit a freshly parsed copy.
	 */
	private org.dom4j.Document getFieldValueAsDom4j() {
		if (xmlDocument == null) {
			try {
				xmlDocument = Dom4jUtil.buildXmlDoc(getFieldValues());
			} catch (Exception e) {
				log.error("Fail to create xmlDocument.", e);
				throw new RuntimeException("Fail to create xmlDocument", e);
			}
		}
		return xmlDocument;
	}

	/**
	 * <pre>
	 * 	获取W3c dom doc对象中的fieldvalue内容
	 * </pre>
	 * 
	 * @return org.w3c.dom.Document
	 */
	public org.w3c.dom.Document getFieldValueAsDOM() {
		
		// DOMWriter builds a new W3C document from the cached tree on each call, so changes made
		// to the result do not reach the stored field values.
		DOMWriter tDOMWriter = new DOMWriter();
		try {
			org.dom4j.Document tDom4jDoc = getFieldValueAsDom4j();
			return tDOMWriter.write(tDom4jDoc);
		} catch (Exception e) {
			log.error("Fail to create xmlDocument.", e);
			throw new RuntimeException("Fail to create xmlDocument", e);
		}
	}

	/**
	 * 获取字段的值
	 */
	@SuppressWarnings("unchecked")
	public String fetchFieldValue(String pFieldId) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pFieldId == null || "".equals(pFieldId)) {
			log.error("The argument 'pFieldId' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pFieldId' cannot be null or empty.");
		}

		// Plain fields return their element text; a field with a "records" child is rendered as a
		// nested quoted list instead.
		String tRtnValue = "";
		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tFieldElment = tRootElement.element(pFieldId);
		if (tFieldElment != null) {
			Element tRecordsNode = tFieldElment.element("records");
			if (tRecordsNode == null) {
				tRtnValue = tFieldElment.getText();
			} else {
				List tRecordNodes = tRecordsNode.elements();

				StringBuilder tGridData = new StringBuilder();

				tGridData.append("[");
				// For two records holding items a,b and c the result is "[['a','b'],['c']]";
				// commas go only between entries, and item text is inserted as is.
				for (int recIndex = 0; recIndex < tRecordNodes.size(); recIndex++) {
					Element tRecordNode = (Element) tRecordNodes.get(recIndex);
					List tItemNodes = tRecordNode.elements();

					tGridData.append("[");
					for (int itemIndex = 0; itemIndex < tItemNodes.size(); itemIndex++) {
						Element tItemElement = (Element) tItemNodes.get(itemIndex);
						if (tItemElement != null) {
							tGridData.append("'");
							tGridData.append(tItemElement.getText());
							tGridData.append("'");

						}
						if ((itemIndex + 1) < tItemNodes.size()) {
							tGridData.append(",");
						}
					}
					tGridData.append("]");
					if ((recIndex + 1) < tRecordNodes.size()) {
						tGridData.append(",");
					}
				}
				tGridData.append("]");
				tRtnValue = tGridData.toString();
			}

			return tRtnValue;
		} else {
			// A missing field raises an exception here, whereas getValueByElementID returns "" in
			// the same case.
			throw new IllegalArgumentException("Argument 'pFieldId = " + pFieldId + "' cannot find match tag in fieldValues of FormInstance");
		}
	}

	/**
	 * Returns the text of a plain field, and "" for a grid field or an unknown id, so callers
	 * cannot tell an empty value from a missing field.
	 */
	@SuppressWarnings("unchecked")
	public String getValueByElementID(String pFieldId) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pFieldId == null || "".equals(pFieldId)) {
			log.error("The argument 'pFieldId' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pFieldId' cannot be null or empty.");
		}
		StringBuilder tRtnValue = new StringBuilder();

		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tFieldElment = tRootElement.element(pFieldId);
		if (tFieldElment != null) {
			// 子表数据
			Element tRecordsNode = tFieldElment.element("records");
			if (tRecordsNode == null) {
				tRtnValue.append(tFieldElment.getText());
			}
			return tRtnValue.toString();
		} else {
			return "";
		}
	}

	/**
	 * Checks the form definition first, so an id unknown to the definition fails even when the
	 * values XML contains it.
	 */
	@SuppressWarnings("unchecked")
	public String fetchFieldValueAndLebel(String pFieldId) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pFieldId == null || "".equals(pFieldId)) {
			log.error("The argument 'pFieldId' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pFieldId' cannot be null or empty.");
		}

		ElementDefinition tElementDefinition = null;
		try {
			tElementDefinition = getDefinition().findElementDefinition(pFieldId);
		} catch (NotFoundException e) {
			throw new IllegalArgumentException("Argument 'pFieldId = " + pFieldId + "' cannot find ElementDefinition in FormDefinition.");
		}
		StringBuilder tRtnValue = new StringBuilder();
		if (tElementDefinition instanceof DialogInputLabelElementDefinition) {

			org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

			Element tRootElement = tXmlDocument.getRootElement();
			Element tFieldElment = tRootElement.element(pFieldId);
			if (tFieldElment != null) {
				// Joins text and label with an underscore: text "001" with label "Sales" gives
				// "001_Sales"; a missing label attribute is appended as "null".
				tRtnValue.append(tFieldElment.getText()).append("_").append(tFieldElment.attributeValue("label"));
			}
		} else {
			// Non-dialog fields fall back to fetchFieldValue, including its grid rendering and its
			// exception for a missing field.
			return this.fetchFieldValue(pFieldId);
		}
		return tRtnValue.toString();

	}

	/**
	 * Each record becomes one map from item id attribute to item text; a missing grid or "records"
	 * element yields an empty list, and duplicate ids in one record keep the last value.
	 */
	@SuppressWarnings("unchecked")
	public List getGridValueByID(String pGridID) throws IllegalArgumentException {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pGridID == null || "".equals(pGridID)) {
			log.error("The argument 'pGridID' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pGridID' cannot be null or empty.");
		}

		List tRtnValueList = new ArrayList();

		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tFieldElment = tRootElement.element(pGridID);
		if (tFieldElment != null) {
			// 子表数据
			Element tRecordsNode = tFieldElment.element("records");

			if (log.isDebugEnabled()) {
				log.debug("This Grid:" + pGridID + " has 'records'...");
			}
			if (tRecordsNode != null) {
				List tRecordList = tRecordsNode.elements();

				for (int i = 0; i < tRecordList.size(); i++) {
					Element tRecordNode = (Element) tRecordList.get(i);
					List tItemNodes = tRecordNode.elements();
					Map tRMap = new HashMap();

					for (int j = 0; j < tItemNodes.size(); j++) {
						Element tItemNode = (Element) tItemNodes.get(j);
						String pColName = tItemNode.attributeValue("id");
						String pColValue = tItemNode.getText();
						// Not guarded by isDebugEnabled, so the message is built for every cell
						// even when debug output is off.
						log.debug("Get a Element in grid rom:" + i + ", column:" + j + ", name:" + pColName + " , value:" + pColValue);
						tRMap.put(pColName, pColValue);
					}
					tRtnValueList.add(tRMap);
				}
			}
		}
		return tRtnValueList;

	}

	/**
	 * 设置参数值
	 */
	public void configureFieldValue(String pFieldId, Object pNewValue) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pFieldId == null || "".equals(pFieldId)) {
			log.error("The argument 'pFieldId' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pFieldId' cannot be null or empty.");
		}

		// Same fresh-parse step as the mask variant, but against the main field values.
		xmlDocument = null;
		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tFieldElement = tRootElement.element(pFieldId);

		if (tFieldElement != null) {
			Attribute tAttributeNode = tFieldElement.attribute("dataType");
			// When the dataType attribute is missing, it is added along with an empty perDataProId
			// attribute; when present, only dataType is updated.
			if (tAttributeNode != null) {
				if (pNewValue instanceof Date) {// 当提供的参数为日期时候
					SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy/MM/dd");

					tFieldElement.setText(tDateFormat.format(pNewValue));
					tAttributeNode.setValue(Date.class.getName());
				} else if (pNewValue instanceof Integer) {// 当提供的参为整型时候
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(Integer.class.getName());
				} else if (pNewValue instanceof Float || pNewValue instanceof Double) {// 当提供的参为浮点数时
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(Float.class.getName());
				} else if (pNewValue instanceof String) {// 当提供的参为字符串时候
					tFieldElement.setText(pNewValue.toString());
					tAttributeNode.setValue(String.class.getName());
				} else {
					throw new IllegalArgumentException("The argument 'pNewValue' should be java.util.Date, " + "java.lang.Integer, java.lang.Float, java.lang.String.");
				}
			} else {
				if (pNewValue instanceof Date) {// 当提供的参数为日期时候
					SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy/MM/dd");

					tFieldElement.setText(tDateFormat.format(pNewValue));
					tFieldElement.addAttribute("dataType", Date.class.getName());
					tFieldElement.addAttribute("perDataProId", "");
				} else if (pNewValue instanceof Integer) {// 当提供的参为整型时候
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", Integer.class.getName());
					tFieldElement.addAttribute("perDataProId", "");
				} else if (pNewValue instanceof Float || pNewValue instanceof Double) {// 当提供的参为浮点数时
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", Float.class.getName());
					tFieldElement.addAttribute("perDataProId", "");
				} else if (pNewValue instanceof String) {// 当提供的参为字符串时候
					tFieldElement.setText(pNewValue.toString());
					tFieldElement.addAttribute("dataType", String.class.getName());
					tFieldElement.addAttribute("perDataProId", "");
				} else {
					throw new IllegalArgumentException("The argument 'pNewValue' should be java.util.Date, " + "java.lang.Integer, java.lang.Float, java.lang.String.");
				}
			}

			try {
				this.setFieldValues(Dom4jUtil.toPrettyXml(tXmlDocument));
			} catch (IOException e) {
				log.error("Fail to serialize w3c document as xml string.", e);
				throw new RuntimeException("Fail to serialize w3c document as xml string.", e);
			}
		} else {
			// The stored string changes only after a successful edit; an unknown id or unsupported
			// value type leaves it as it was.
			throw new IllegalArgumentException("Argument 'pFieldId = " + pFieldId + "' cannot find match tag in fieldValues of FormInstance");
		}
	}

	/**
	 * Mirrors the grid mask setter but writes the main field values, with the same rule that a
	 * missing grid is a silent no-op.
	 */
	public void configureFieldValue(String pGridID, String pColID, String pTargetColID, String pTargetColValue, Object pValue) {
		// 如果此字符串为 null 或者长度为 0，则不能作为标识符
		if (pGridID == null || "".equals(pGridID) || pColID == null || "".equals(pColID)) {
			log.error("The argument 'pGridID, pColID' cannot be null or empty.");
			throw new IllegalArgumentException("The argument 'pGridID, pColID' cannot be null or empty.");
		}

		xmlDocument = null;
		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tGridElement = tRootElement.element(pGridID);
		if (tGridElement != null) {
			Element tRecordsNode = tGridElement.element("records");

			if (log.isDebugEnabled()) {
				log.debug("Start to configureFieldValue for grid, " + "Grid:" + pGridID + " has 'records'...");
			}
			if (tRecordsNode != null) {
				List tRecordList = tRecordsNode.elements();
				for (int i = 0; i < tRecordList.size(); i++) {
					Element tRecordNode = (Element) tRecordList.get(i);
					if (pTargetColID != null && pTargetColValue != null) {
						String tTargetValue = getGirdColValueByID(tRecordNode, pTargetColID);
						if (pTargetColValue.equals(tTargetValue)) {
							Element tCridColumn = getGridColumnByID(tRecordNode, pColID);
							tCridColumn.setText(pValue.toString());

							if (log.isDebugEnabled()) {
								log.debug("Set Grid Value, " + "ColID:" + pColID + " value:" + pValue + "for TargetColID:" + pTargetColID + " TargetColValue:" + pTargetColValue);
							}
						}
					} else {
						Element tCridColumn = getGridColumnByID(tRecordNode, pColID);
						tCridColumn.setText(pValue.toString());

						if (log.isDebugEnabled()) {
							log.debug("Set Grid Value, " + "ColID:" + pColID + " value:" + pValue);
						}
					}
				}
			}
		}

		try {
			this.setFieldValues(Dom4jUtil.toPrettyXml(tXmlDocument));
		} catch (IOException e) {
			log.error("Fail to serialize w3c document as xml string.", e);
			throw new RuntimeException("Fail to serialize w3c document as xml string.", e);
		}
	}

	/**
	 * Returns the first item whose id equals pColId, or null; every item scanned must carry an id
	 * attribute, because its value is compared directly.
	 */
	private Element getGridColumnByID(Element pRecordNode, String pColId) {
		List tItemNodes = pRecordNode.elements();

		for (int j = 0; j < tItemNodes.size(); j++) {
			Element tItemNode = (Element) tItemNodes.get(j);
			String tColName = tItemNode.attributeValue("id");
			if (tColName.equals(pColId)) {
				return tItemNode;
			}
		}
		return null;
	}

	/**
	 * Same scan as getGridColumnByID but returns the item text, with null meaning the column is
	 * absent.
	 */
	private String getGirdColValueByID(Element pRecordNode, String pColId) {
		List tItemNodes = pRecordNode.elements();

		for (int j = 0; j < tItemNodes.size(); j++) {
			Element tItemNode = (Element) tItemNodes.get(j);
			String tColName = tItemNode.attributeValue("id");
			if (tColName.equals(pColId)) {
				return tItemNode.getText();
			}
		}
		return null;
	}

	/**
	 * 获取字段的值
	 */
	public Object fetchFieldValueObject(String pFieldId) {

		Object tRtn = null;
		ElementDefinition tElementDefinition = null;

		try {
			// The definition lookup runs first, so an id unknown to the definition throws, while
			// an id that is defined but absent from the values returns null below.
			tElementDefinition = getDefinition().findElementDefinition(pFieldId);
		} catch (NotFoundException e) {
			throw new IllegalArgumentException("Argument 'pFieldId = " + pFieldId + "' cannot find ElementDefinition in FormDefinition.");
		}

		String tStringValue = null;
		try {
			// fetchFieldValue's IllegalArgumentException here can only mean the element is absent,
			// since the id was already checked.
			tStringValue = fetchFieldValue(pFieldId);
		} catch (IllegalArgumentException e) {
			return null;
		}

		if (tElementDefinition instanceof TextElementDefinition) {
			TextElementDefinition tTextElementDefinition = (TextElementDefinition) tElementDefinition;
			FormFieldDataType tFormFieldDataType = tTextElementDefinition.getDataType();

			// Blank text gives null for INTEGER, BOOLEAN and FLOAT; otherwise "12" becomes Integer
			// 12. Only the emptiness test trims, so " 12" raises NumberFormatException.
			if (FormFieldDataType.INTEGER.equals(tFormFieldDataType)) {
				if (tStringValue == null || "".equals(tStringValue.trim())) {
					tRtn = null;
				} else {
					tRtn = new Integer(tStringValue);
				}
			} else if (FormFieldDataType.BOOLEAN.equals(tFormFieldDataType)) {
				if (tStringValue == null || "".equals(tStringValue.trim())) {
					tRtn = null;
				} else {
					// Boolean's String constructor yields true only for "true" in any letter case;
					// any other non-blank text becomes false.
					tRtn = new Boolean(tStringValue);
				}
			} else if (FormFieldDataType.FLOAT.equals(tFormFieldDataType)) {
				if (tStringValue == null || "".equals(tStringValue.trim())) {
					tRtn = null;
				} else {
					// FLOAT fields are returned as Double, matching the Double case accepted by
					// configureFieldValue.
					tRtn = new Double(tStringValue);
				}
			} else {
				if (tStringValue == null || "".equals(tStringValue.trim())) {
					tRtn = "";
				} else {
					tRtn = tStringValue;
				}
			}
		} else {
			// Non-text elements, including grids in their bracketed form, come back as strings,
			// with blank mapped to "" rather than null.
			if (tStringValue == null || "".equals(tStringValue.trim())) {
				tRtn = "";
			} else {
				tRtn = tStringValue;
			}
		}
		return tRtn;
	}

	/**
	 * Returns the text of the first serial-number element that the definition declares and the
	 * values XML contains; null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public String getSerialNumberValue() {
		String tRtn = null;
		FormDefinition tFormDefinition = getDefinition();
		Iterator tIterElementDefinitions = tFormDefinition.getElementDefinitions().iterator();
		while (tIterElementDefinitions.hasNext()) {
			ElementDefinition tElementDefinition = (ElementDefinition) tIterElementDefinitions.next();
			if (tElementDefinition instanceof SerialNumberElementDefinition) {
				String tSerialNumElementId = tElementDefinition.getId();

				org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

				Element tRootElement = tXmlDocument.getRootElement();
				Element tFieldElement = tRootElement.element(tSerialNumElementId);
				if (tFieldElement != null) {
					tRtn = tFieldElement.getText();
					break;
				}
			}
		}
		return tRtn;
	}

	/**
	 * Writes to every serial-number definition, not just the first, and creates the element under
	 * the root when it is missing.
	 */
	@SuppressWarnings("unchecked")
	public void setSerialNumberValue(String pSerialNumber) {

		if (pSerialNumber == null) {
			pSerialNumber = "";
		}

		FormDefinition tFormDefinition = getDefinition();
		Iterator tIterElementDefinitions = tFormDefinition.getElementDefinitions().iterator();
		while (tIterElementDefinitions.hasNext()) {
			ElementDefinition tElementDefinition = (ElementDefinition) tIterElementDefinitions.next();
			if (tElementDefinition instanceof SerialNumberElementDefinition) {
				String tSerialNumElementId = tElementDefinition.getId();

				// Each pass re-parses the string stored by the previous pass, so several
				// serial-number fields accumulate in one value string.
				xmlDocument = null;
				org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

				Element tRootElement = tXmlDocument.getRootElement();
				Element tFieldElement = tRootElement.element(tSerialNumElementId);
				if (tFieldElement == null) {
					tFieldElement = new DefaultElement(tSerialNumElementId);

					tFieldElement.setText(pSerialNumber);
					tFieldElement.addAttribute("dataType", String.class.getName());
					tRootElement.add(tFieldElement);
				} else {
					tFieldElement.setText(pSerialNumber);
					// dom4j's addAttribute replaces an existing attribute's value, so dataType
					// ends up as java.lang.String either way.
					tFieldElement.addAttribute("dataType", String.class.getName());
				}
				try {
					this.setFieldValues(Dom4jUtil.toPrettyXml(tXmlDocument));
				} catch (IOException e) {
					log.error("Fail to serialize w3c document as xml string.", e);
					throw new RuntimeException("Fail to serialize w3c document as xml string.", e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public String getFormID() {
		// Equals the root element name of the field values, obtained through a full W3C conversion
		// of the cached tree.
		return this.getFieldValueAsDOM().getDocumentElement().getNodeName();
	}

	/**
	 * Builds a new document rooted at "form" whose id attribute is the original root name;
	 * children are cloned, so the cached tree is not altered.
	 */
	@SuppressWarnings("unchecked")
	public String getUniFormatFormFieldValue() {

		org.dom4j.Document tOriginalForm = getFieldValueAsDom4j();
		org.dom4j.Document tXmlDocument = new DefaultDocument();

		Element tRoot = tOriginalForm.getRootElement();
		Element tFormIdNode = new DefaultElement("form");
		tFormIdNode.addAttribute("id", tRoot.getName());
		tXmlDocument.setRootElement(tFormIdNode);

		Iterator tIterNodes = tRoot.nodeIterator();
		Node tChildNode = null;
		Element tChildElement = null;

		Element tNewChildDocument = null;
		ElementDefinition tElementDefinition = null;

		while (tIterNodes.hasNext()) {
			tChildNode = (Node) tIterNodes.next();
			// dom4j uses the same numeric node type codes as W3C DOM, so text and whitespace nodes
			// between fields are skipped.
			if (tChildNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {

				// Looks the child up again by name, so when two siblings share a name the first
				// one is cloned for both.
				tChildElement = tRoot.element(tChildNode.getName());

				try {
					tElementDefinition = getDefinition().findElementDefinition(tChildNode.getName());
				} catch (NotFoundException e) {
					// Every child element must have a definition; one unknown child aborts the
					// whole conversion.
					throw new IllegalArgumentException("Argument 'pFieldId = " + tChildNode.getName() + "' cannot find ElementDefinition in FormDefinition.");
				}
				tNewChildDocument = (Element) tChildElement.clone();
				if (tElementDefinition instanceof AttachmentElementDefinition) {
					// Attachment fields must hold an "attachments" child; each "attachment" inside
					// it is placed directly under "form" without a wrapper.
					List tAttachmentElements = tNewChildDocument.element("attachments").elements("attachment");
					for (int i = 0; i < tAttachmentElements.size(); i++) {
						tFormIdNode.add((Element) ((Element) tAttachmentElements.get(i)).clone());
					}
				} else if (tElementDefinition instanceof ListElementDefinition) {
					tNewChildDocument.setName("grid");
					tFormIdNode.add(tNewChildDocument);
				} else {
					// The copy keeps its attributes and content, but its original tag name is
					// replaced by "grid" or "field".
					tNewChildDocument.setName("field");
					tFormIdNode.add(tNewChildDocument);
				}
			}
		}

		try {
			return Dom4jUtil.toPrettyXml(tXmlDocument);
		} catch (IOException e) {
			log.error("Fail to serialize w3c document as xml string.", e);
			throw new RuntimeException("Fail to serialize w3c document as xml string.", e);
		}
	}

	/**
	 * Every change to the values string lands here, so dropping the parsed tree and the attachment
	 * list keeps both in step with the string.
	 */
	public void setFieldValues(String pNewValue) {
		super.setFieldValues(pNewValue);
		xmlDocument = null;
		this.attachments.clear();
	}

	public void setMaskFieldValues(String pNewValue) {
		super.setMaskFieldValues(pNewValue);
		xmlMaskDocument = null;
	}

	/**
	 * Returns null in every case, and the setter below ignores its argument, so this class does
	 * not store the value.
	 */
	public String getLastModifiedUserOID() {
		return null;
	}

	public void setLastModifiedUserOID(String pUserOID) {
	}

	@SuppressWarnings("unchecked")
	private Element findAttachmentElement() {
		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();
		Element tRootElement = tXmlDocument.getRootElement();
		// An element named exactly "Attachment" takes priority; otherwise the first child holding
		// an "attachments" element is used.
		Element tAttachmentRootElement = tRootElement.element("Attachment");
		if (tAttachmentRootElement == null) {
			List tEleList = tRootElement.elements();
			for (int i = 0; i < tEleList.size(); i++) {
				Element tEle = (Element) tEleList.get(i);
				Element tAttachmentsElement = tEle.element("attachments");
				if (tAttachmentsElement != null) {
					tAttachmentRootElement = tEle;
					break;
				}
			}
		}
		return tAttachmentRootElement;
	}

	@SuppressWarnings("unchecked")
	public void setAttachmentXML(String pAttachmentXML) throws QRuntimeExcetpion {
		// Edits the cached tree directly without clearing it first; setFieldValues at the end then
		// clears it.
		org.dom4j.Document tXmlDocument = getFieldValueAsDom4j();

		Element tRootElement = tXmlDocument.getRootElement();
		Element tAttachmentRootElement = tRootElement.element("Attachment");
		// A null or whitespace-only string removes the existing "Attachment" element instead of
		// replacing it.
		if (pAttachmentXML != null && pAttachmentXML.trim().length() > 0) {
			// Parse the attachment XML and put its root into the field values
			org.dom4j.Document tAttDoc = null;

			try {
				// The attachment XML is parsed before the tree is touched, so a parse error leaves
				// the field values unchanged.
				tAttDoc = Dom4jUtil.buildXmlDoc(pAttachmentXML);
			} catch (org.dom4j.DocumentException e) {
				String tMsg = "Error while converting String into DOM while setAttachmentXML:" + e.getMessage();
				throw new QRuntimeExcetpion(pAttachmentXML, OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR, org.dom4j.Document.class.getName(), String.class.getName(), tMsg, e);
			}

			if (tAttachmentRootElement != null) {
				// Only a child named "Attachment" is removed, so replacement on a later call
				// relies on the incoming root carrying that name.
				tRootElement.remove(tAttachmentRootElement);
			}
			// createCopy detaches the root from the freshly parsed document, since dom4j will not
			// add an element that still belongs to another document.
			tRootElement.add(tAttDoc.getRootElement().createCopy());
		} else {
			if (tAttachmentRootElement != null) {
				tRootElement.remove(tAttachmentRootElement);
			}
		}

		try {
			String tNewFieldValue = Dom4jUtil.toPrettyXml(tXmlDocument);
			// setFieldValues also empties the attachment list, so the next getAttachments call
			// reads the new attachment XML.
			setFieldValues(tNewFieldValue);
		} catch (IOException e) {
			String tMsg = "Error while converting DOM into String while setAttachmentXML:" + e.getMessage();
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QRuntimeExcetpion(tXmlDocument.asXML(), OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR, String.class.getName(), org.dom4j.Document.class.getName(), tMsg, e);
		}
	}
}
