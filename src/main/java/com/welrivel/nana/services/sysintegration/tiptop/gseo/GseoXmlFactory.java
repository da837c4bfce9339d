/*
 * Builds W3C DOM documents for a Tiptop exchange and rewrites their organization afterwards.
 * produceBasicResultDocument picks the kind of document by which key is present: a SignIn document
 * made from account and connection parameters, or a DataSet document of Record/Field elements. The
 * Field elements are filled from either the rows of a grid or the values of a whole form. Field
 * attributes are first set from prefixed element ids, passed through getBig5String, then overlaid
 * with constant attributes, then with G/S replacement values. The applyOrg overloads set the
 * organization attribute of a single Connection element in a Document, an XML string or a list of
 * either. DataSetCount is instance state that numbers the Record ref attributes for one DataSet
 * build.
 */
package com.welrivel.nana.services.sysintegration.tiptop.gseo;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.TiptopXmlFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.util.SystemException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GseoXmlFactory extends TiptopXmlFactory {
	/**
	 * Instance state shared by all calls on this factory; produceDataSetDoc resets it to 0 and
	 * increments it once per kept Record, so refs run 1, 2, 3 within one document.
	 */
	private int DataSetCount = 0;
	public GseoXmlFactory() {
	}
	
	
	/**
	 * SignIn is checked before DataSet, so if both keys are present a SignIn document is produced.
	 * Any exception, checked or unchecked, is wrapped in a ServiceException.
	 */
	public Document produceBasicResultDocument() {
		try {
			if (this.containsKey("SignIn")) {
				return this.produceSignInDoc();
			} else if (this.containsKey("DataSet")) {
				return this.produceDataSetDoc();
			} else {
				return super.produceBasicResultDocument();
			}
		} catch (Exception e) {
			throw new ServiceException("Something while produce XML document!",e);
		}
	}
	
	/**
	 * Produces <SignIn><Account userId password/><Connection systemId from
	 * organization/></SignIn>, with every attribute value taken from the toString of the looked-up
	 * parameter.
	 */
	private Document produceSignInDoc() throws FailToCreateXmlException {
		try {
			Document tDoc = TiptopUtil.getInstance().createEmptyDoc();
			Element tSignIn = tDoc.createElement("SignIn");
			Element tAccount = tDoc.createElement("Account");
			Object tUserID = getParaByKey("userId",true);
			Object tPWD = getParaByKey("password",false);
			Element tConnection = tDoc.createElement("Connection");
			Object tSysID = getParaByKey("systemId",true);
			Object tFrom = getParaByKey("from",false);
			Object tOrg = getParaByKey("organization",true);
			tAccount.setAttribute("userId", tUserID.toString());
			tAccount.setAttribute("password", tPWD.toString());
			tConnection.setAttribute("systemId", tSysID.toString());
			tConnection.setAttribute("from", tFrom.toString());
			tConnection.setAttribute("organization", tOrg.toString());
			
			// Account is appended before Connection, which fixes the child order in the output.
			tSignIn.appendChild(tAccount);
			tSignIn.appendChild(tConnection);
			tDoc.appendChild(tSignIn);
			return tDoc;
		} catch (DOMException e) {
			throw new FailToCreateXmlException(e);
		} catch (ParserConfigurationException e) {
			throw new FailToCreateXmlException(e);
		}
	}

	//Starting to build XML file.
	private Document produceDataSetDoc() throws Exception {
		// Resetting here makes ref numbering restart at 1 for every DataSet document built by this
		// instance.
		this.DataSetCount=0;
		Document tDoc = TiptopUtil.getInstance().createEmptyDoc();
		Element tDataSet = tDoc.createElement("DataSet");
		
		Object tPrefix = null;
		Object tProcessInstanceOID = null;
		IFormInstance tDataFormInstance = null;
		FormDefinition tDataFormDef = null;
		Element tRecord = null;
		Element tField = null;
		Element tNecEle = null;
		Object tConst = null;
		Object tReplace = null;
		Object tNec = null;

		ListElementDefinition tListDef = null;
		
		tPrefix = this.getParaByKey("col_prefix", true);
		tProcessInstanceOID = this.getParaByKey("TargetSheetNo", false);
		tDataFormInstance = (IFormInstance) this.getParaByKey("DATA_FORM_FORM_INSTANCE", true);
		tDataFormDef = (FormDefinition) this.getParaByKey("DATA_FORM_FORM_DEFINITION", true);
		tConst = this.getParaByKey("WS_P_CONS",false);
		tReplace = this.getParaByKey("REPLACE_PARA",false);
		tNec = this.getParaByKey("NEC_PARA",false);
		// NEC_PARA is used only when it is a DOM Element. Its attributes name element ids, and a
		// value of "true" in any letter case marks that id as required.
		if (tNec instanceof Element) {
			tNecEle = (Element) tNec;
		}
		
		/*
		 * Build document body
		 * First, check if there is a Grid with ID = s_ + col_prefix, 
		 * if so, build [Field] by each row of Grid; if not, build [Field] by form
		 * 
		 * */
		tListDef = tDataFormDef.findListElementDefById("s_"+tPrefix.toString());
		getLog().debug("Is Grid Exists?:"+(tListDef==null?"null":tListDef.getId()));
		
		if (tListDef != null) {
			//Grid Exists.
			List tRowsInGrid = tDataFormInstance.getGridValueByID("s_"+tPrefix.toString());
			// One Record per grid row, but a row whose required column is blank yields a null
			// Field and is dropped, and DataSetCount is not incremented for it. So three rows with
			// the second incomplete produce refs 1 and 2.
			for (int i=0; i < tRowsInGrid.size() ; i++) {
				Map tValueMap = (Map) tRowsInGrid.get(i);
				tRecord = tDoc.createElement("Record");
				tField = this.setListEleDefFieldAtt(tDoc.createElement("Field"), tValueMap, tListDef, tPrefix.toString(), tNecEle);
				if (tField != null) {
					// The order sets the final values: grid or form values first, then constants
					// overwrite same-named attributes, then replacement values overwrite both.
					tField = this.setConstFieldAtt(tField, tConst);
					tField = this.replaceFieldAtt(tField, tReplace, tDataFormInstance);
					tRecord.appendChild(tField);
					DataSetCount++;
					tRecord.setAttribute("ref", Integer.toString(DataSetCount));
					tDataSet.appendChild(tRecord);
				}
			}
		} else {
			//Grid not exists
			tRecord =tDoc.createElement("Record");
			// Without the grid, a single Record is built from the whole form. If a required
			// element is blank, no Record is added and the DataSet element stays empty.
			tField = this.setFormFieldAtt(tDoc.createElement("Field"), tDataFormInstance, tDataFormDef, tPrefix.toString(), tNecEle);

			if (tField != null) {
				tField = this.setConstFieldAtt(tField, tConst);
				tField = this.replaceFieldAtt(tField, tReplace, tDataFormInstance);
				// equals against the String literals matches only when the prefix parameter is a
				// String "occ" or "pmc"; the attribute name is then e.g. "occud02".
				if ((tPrefix.equals("occ") || tPrefix.equals("pmc")) && tProcessInstanceOID != null) { //由于意外有可能导致OCC/PMC的流程实例OID未被获取到
					tField.setAttribute(tPrefix.toString()+"ud02", tProcessInstanceOID.toString());
				}
				DataSetCount++;
				tRecord.setAttribute("ref", Integer.toString(DataSetCount));
				tRecord.appendChild(tField);
				tDataSet.appendChild(tRecord);
			}
		}
		
		
		/*
		 * End building document body.
		 * */
		tDoc.appendChild(tDataSet);
		return tDoc;
	}
	
	/**
	 * Each child element of the replace element names a Field attribute by its tag and a form
	 * element id by its target attribute. A form value equal to "true" in any case becomes "G",
	 * and any other non-empty value becomes "S". An empty value logs an error and leaves the
	 * attribute as it was. Example: <occ05 target="chk1"/> with chk1 = "True" sets occ05="G".
	 */
	private Element replaceFieldAtt(Element pField, Object pReplaceEle ,IFormInstance pFormIns) throws UnsupportedEncodingException {
		/*
		 * translate target value to TIPTOP value.
		 * */
		if (pField != null && pReplaceEle instanceof Element) {
			getLog().debug("Start to replace field data for <"+pField.getTagName()+">..., by "+((Element) pReplaceEle).getTagName());
			NodeList tList = ((Element) pReplaceEle).getChildNodes();
			for (int i=0; i<tList.getLength(); i++) {
				// Non-element children such as whitespace text nodes are skipped.
				if (tList.item(i) instanceof Element) {
					String tSrcAttName = ((Element)tList.item(i)).getTagName();
					String tTarget = ((Element)tList.item(i)).getAttribute("target");
					String tTargetValue = pFormIns.getValueByElementID(tTarget);
					if ("".equals(tTargetValue)) {
						getLog().error("Can not find data from FormInstance, id:"+tTarget);
					} else {
						if (tTargetValue.toUpperCase().equals("TRUE")) {
							tTargetValue= "G"; 
						} else {
							tTargetValue= "S";
						}
						getLog().info("Attribute:"+tSrcAttName+"'s value has been replaced to "+tTargetValue);
						tTargetValue= this.getBig5String(tTargetValue);
						pField.setAttribute(tSrcAttName, tTargetValue);
					}
				}
			}
		}
		
		return pField;
		
	}
	
	
	/**
	 * Copies every attribute of the constant element onto the Field, overwriting same-named
	 * attributes; a non-Element argument leaves the Field unchanged.
	 */
	private Element setConstFieldAtt(Element pField, Object pConstEle) throws UnsupportedEncodingException {
		if (pConstEle instanceof Element) {
			NamedNodeMap tAtts = ((Element) pConstEle).getAttributes();
			for (int i=0 ; i<tAtts.getLength(); i++) {
				Node tAtt = tAtts.item(i);
				pField.setAttribute(tAtt.getNodeName(), tAtt.getNodeValue());
			}
		}
		return pField;
	}
	
	/*
	 * Set the <field>'s attribute list with a Map;
	 * this Map is the value for List Element Definition,
	 * with a ListElementDefinition as the arguments; the arguments(ListElementDefinition) is the Grid's ListElementDefinition.
	 * */
	
	private Element setListEleDefFieldAtt(Element pField, Map pListItemValueMap, ListElementDefinition pListEleDef, String pPrefix, Element tNec) throws UnsupportedEncodingException {
		/*
		 * Set the <field>'s attribute list with a Map;
		 * this Map is the value for List Element Definition,
		 * with a ListElementDefinition as the arguments; the arguments(ListElementDefinition) is the Grid's ListElementDefinition.
		 * */
		
		boolean isThisRecordEmpty = false; //set to 'True' when a ListItem marked "true" as necessary has no value in this record;
		
		// Only list items whose id starts with the prefix become attributes, read from the row map
		// by item id. A missing or blank value becomes "" unless that id is required. In that case
		// iteration stops and null is returned, discarding the attributes already set.
		Iterator it = pListEleDef.getListItems().iterator();
		while (it.hasNext()) {
			ListItem tItem = (ListItem) it.next();
			if (tItem.getId().startsWith(pPrefix)) {
				Object tObj = pListItemValueMap.get(tItem.getId());
				getLog().debug("setListEleDefFieldAtt:"+tItem.getId()+" obj value='"+tObj+"'");
				if (tObj == null || "".equals(tObj.toString().trim())) {
					getLog().debug("" + (tNec == null ? "null" : tNec.getNodeName() + ":" + tNec.hasAttribute(tItem.getId())));
					if (tNec != null && tNec.hasAttribute(tItem.getId()) && tNec.getAttribute(tItem.getId()).toLowerCase().equals("true")) {
						isThisRecordEmpty = true;
						break;
					} else {
						tObj = "";
					}
				}
				// Non-blank values are written untrimmed, exactly as their toString gives them.
				tObj = this.getBig5String(tObj.toString());
				pField.setAttribute(tItem.getId(), tObj.toString());
			}
		}
		if (isThisRecordEmpty) {
			return null;
		} else {
			return pField;
		}
	}
	
	private Element setFormFieldAtt(Element pField, IFormInstance pFormIns ,FormDefinition pFormDef, String pPrefix, Element tNec) throws UnsupportedEncodingException {
		/*
		 * Set the <field>'s attribute list with the form instance values
		 * of the form definition's elements whose ID starts with the prefix.
		 * */
		boolean isThisRecordEmpty = false; //set to 'True' when an element marked "true" as necessary has no value in this record;
		Iterator it = pFormDef.getElementDefinitions().iterator();
		while (it.hasNext()) {
			ElementDefinition tEleDef = (ElementDefinition) it.next();
			// Ids ending in "_desc" are excluded, e.g. "occ01" is sent but "occ01_desc" is not.
			if (tEleDef.getId().startsWith(pPrefix) && !tEleDef.getId().endsWith("_desc")) {
				String tValue = pFormIns.getValueByElementID(tEleDef.getId());
				if (tValue == null || "".equals(tValue.toString().trim())) {
					if (tNec != null && tNec.hasAttribute(tEleDef.getId()) && tNec.getAttribute(tEleDef.getId()).toLowerCase().equals("true")) {
						isThisRecordEmpty = true;
						break;
					} else {
						tValue = "";
					}
				}
				tValue = this.getBig5String(tValue);
				pField.setAttribute(tEleDef.getId(), tValue);

			}
		}
		if (isThisRecordEmpty) {
			return null;
		} else {
			return pField;
		}
	}
	
	/**
	 * Replaces each String or Document item in place with the result of the matching overload and
	 * returns the same list object. Other item types are logged and left as they are.
	 */
	public List applyOrg(String pOrgID,List XmlList) throws FailToCreateXmlException {
		if (pOrgID==null || "".equals(pOrgID) || XmlList == null || XmlList.size() <=0 ) {
			getLog().debug("Input argument 'pOrgID' & 'XmlList' is/are null or empty, so we do nothing.");
			return XmlList;
		}
		for (int i=0; i< XmlList.size(); i++) {
			if (XmlList.get(i) instanceof String) {
				XmlList.set(i, applyOrg(pOrgID, XmlList.get(i).toString()));
			} else if (XmlList.get(i) instanceof Document) {
				XmlList.set(i, applyOrg(pOrgID, (Document) XmlList.get(i)));
			} else {
				getLog().info("The "+i+"th item in the list is not a String or W3C Document, "+XmlList.get(i) );
			}
		}
		return XmlList;
	}

	 /*
	 * Apply the new organization by input parameter 'pOrgID' for the XML DOM as result of 
	 * <pre>
	 * public String produce()
	 * </pre>
	 * function.
	 * @param pOrgID The organization ID.
	 * @param tDoc XML DOM document.
	 * @return a w3c Document with new organization ID as a element of the document called "Connection".
	 * */
	public Document applyOrg(String pOrgID, Document tDoc){
		if (pOrgID==null || "".equals(pOrgID) || tDoc == null || "".equals(tDoc)) {
			getLog().debug("Input argument 'pOrgID' & 'tDoc' is/are null or empty, so we do nothing.");
			return tDoc;
		}

		// getElementsByTagName searches the whole document. Zero or several Connection elements
		// leave it unchanged, so a DataSet document passes through as is, while a produceSignInDoc
		// result has exactly one.
		NodeList tNodeList = tDoc.getElementsByTagName("Connection");
		if (tNodeList.getLength() != 1) {
			getLog().debug("There must be only one 'Connection' in the input XML string, we do nothing.");
			return tDoc;
		} else {
			Element tConnEle = (Element) tNodeList.item(0); //There must be only one "Connection" in the consist.
			tConnEle.setAttribute("organization", pOrgID);
			getLog().info("Apply Organization:"+pOrgID);
			return tDoc;
		}
	}
	/**
	 * A string that cannot be parsed is returned unchanged. Otherwise the result is re-serialized
	 * without indenting, so its whitespace can differ from the input even when no Connection was
	 * changed.
	 */
	public String applyOrg(String pOrgID,String DomXmlString) throws FailToCreateXmlException {
		try {
			Document tDoc = null;

			if (pOrgID==null || "".equals(pOrgID)) {
				getLog().debug("Input argument 'pOrgID' can not be null or empty, we do nothing.");
				return DomXmlString;
			}
			try {
				tDoc = TiptopUtil.getInstance().convertAsDom(DomXmlString);
			} catch (Exception e) {
				e.printStackTrace();
				getLog().debug("Input argument 'XmlDom' is not a valid DOM string, we do nothing.");
				return DomXmlString;
			}

			
			tDoc = this.applyOrg(pOrgID, tDoc);
			return TiptopUtil.getInstance().getXMLStringFromDomNoIndenting(tDoc);
			
		} catch (SystemException e) {
			throw new FailToCreateXmlException(e);
		 } 
	}

	//Convert to big5 character
	private String getBig5String(String pOrginalStr) throws UnsupportedEncodingException {
		// Encodes to Big5 bytes, then builds a new String from those bytes with the platform
		// default charset. Characters Big5 cannot map are replaced by getBytes, and a JVM without
		// the big5 charset throws UnsupportedEncodingException.
		byte[] y = pOrginalStr.getBytes("big5"); 
		return new String(y);
	}
}
