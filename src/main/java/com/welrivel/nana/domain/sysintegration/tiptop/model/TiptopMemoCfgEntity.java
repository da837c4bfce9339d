/*
 * Loads a program's memo column configuration from a Program element, either dom4j or w3c, and
 * renders memo data as nested bracketed array text. iniConfig fills the program id and an ordered
 * column list (column id to display name) held by the base class. toArrayString prints the display
 * names, and transToArrayString prints one inner array per record, with values in that same column
 * order. A configuration must therefore be loaded before records are transformed, or every record
 * comes out as an empty array.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbsMemoCfgEntity;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TiptopMemoCfgEntity extends AbsMemoCfgEntity{

	private static final NaNaLog log = NaNaLogFactory.getLog(TiptopMemoCfgEntity.class);
	
	public TiptopMemoCfgEntity(){}
	public TiptopMemoCfgEntity(String pProgramID){
		super(pProgramID);
	}
	
	public TiptopMemoCfgEntity(Element tEle) {
		iniConfig(tEle);
	}
	
	public TiptopMemoCfgEntity(org.w3c.dom.Element tEle) {
		iniConfig(tEle);
	}

	/**
	 * Picks the private overload by runtime type; any other input, including null, throws
	 * IllegalArgumentException.
	 */
	public void iniConfig(Object pInputData) {
		if( pInputData instanceof Element )
			iniConfig((Element)pInputData);
		else if( pInputData instanceof org.w3c.dom.Element )
			iniConfig((org.w3c.dom.Element)pInputData);
		else{
			throw new IllegalArgumentException("Input Data must be an instance of Dom4j Element or w3c Element.");
		}
	}
	/**
	 * Requires an element named Program with a direct Memo child; each child element of Memo
	 * becomes a column whose id is its tag name and whose display name is its trimmed text, in
	 * document order.
	 */
	private void iniConfig(Element tEle){
		if( "Program".equals(tEle.getName())){
			// Columns are cleared and the program id is set before Memo is checked, so a missing
			// Memo throws after the earlier configuration is already gone.
			clearColumn();
			setProgramID(tEle.attributeValue("name"));
			
			Element tMemoEle = tEle.element("Memo");
			if(tMemoEle != null){
				List tColEleList = tMemoEle.elements();
				for(int i = 0; i < tColEleList.size(); i++){
					Element tColEle = (Element)tColEleList.get(i);
					log.debug("DOMAIN add a colnum to cfg:" + tColEle.getName() + ":" + tColEle.getTextTrim());
					addColumn(tColEle.getName(),tColEle.getTextTrim());
				}
			}
			else{
				throw new IllegalArgumentException("Input Element must has a child element named with 'Memo'.");
			}
		}
		else{
			throw new IllegalArgumentException("Input Element must named with 'Program'.");
		}
	}
	/**
	 * Mirrors the dom4j overload, but Memo is searched at any depth and the first match in
	 * document order is used.
	 */
	private void iniConfig(org.w3c.dom.Element tEle){
		if( "Program".equals(tEle.getNodeName())){
			clearColumn();
			setProgramID(tEle.getAttribute("name"));
			
			NodeList tMemoEles = tEle.getElementsByTagName("Memo");
			if(tMemoEles != null && tMemoEles.getLength() > 0 ){
				NodeList tColEleList = tMemoEles.item(0).getChildNodes();
				log.debug("DOMAIN check elements in cfg:" + tMemoEles.item(0).getNodeName() + ":" + tColEleList.getLength());
				for(int i = 0; i < tColEleList.getLength(); i++){
					Node tNode = tColEleList.item(i);
					// Text, comment and whitespace nodes between columns are skipped; only element
					// children become columns.
					if( tNode instanceof org.w3c.dom.Element ){
						String tColID = tNode.getNodeName();
						String tColName = XmlHelper.getInstance().getTextNodeValue(tNode);
						log.debug("DOMAIN Add a colnum to cfg:" + tColID + ":" + tColName);
						addColumn(tColID, tColName);
					}
				}
			}
			else{
				throw new IllegalArgumentException("Input Element must has a child element named with 'Memo'.");
			}
		}
		else{
			throw new IllegalArgumentException("Input Element must named with 'Program'.");
		}
	}

	/**
	 * Example: columns named Qty and Price give ['Qty','Price'], and no columns give []. Names are
	 * not escaped.
	 */
	public String toArrayString(){
		StringBuffer tBuf = new StringBuffer();
		tBuf.append('[');
		for( int i = 0; i < getColumnSeq().size(); i++ ){
			tBuf.append('\''). append(getColNameAt(i)).append('\'').append(',');
		}
		// Drops the trailing comma; this is skipped when there are no columns, so the opening
		// bracket stays.
		if( getColumnSeq().size() > 0 )
			tBuf.deleteCharAt(tBuf.length() - 1);
		tBuf.append(']');
		return tBuf.toString();
	}
	
	/**
	 * Only a root named memo, in lower case, is read; any other name returns []. Each direct
	 * record child becomes one inner array.
	 */
	public String transToArrayString(Element pEle){
		StringBuffer tBuf = new StringBuffer();
		tBuf.append('[');
		if("memo".equals(pEle.getName())){
			List tRecords = pEle.elements("record");
			if(tRecords != null && tRecords.size() > 0){
				for( int i = 0; i < tRecords.size(); i++ ){
					Element tEle = (Element)tRecords.get(i);
					tBuf.append('[');
					
					if( getColumnSeq().size() > 0 ){
						for( int j = 0; j < getColumnSeq().size(); j++ ){
							String tColID = getColumnSeq().get(j).toString();
							// A record lacking the column's element contributes '', so positions
							// stay aligned with the column order.
							Element tData = tEle.element(tColID);
							String tValue = "";
							if( tData != null ){
								tValue = tData.getTextTrim();
								// Each comma, double quote and single quote gets a backslash
								// before it, so a,b becomes a\,b.
								tValue = tValue.replaceAll(",", "\\\\,").replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'");
							}
							tBuf.append('\'').append(tValue).append('\'').append(',');
						}
						// Removes the comma after the last value; with no columns each record
						// stays [].
						tBuf.deleteCharAt(tBuf.length()-1);
					}
					
					tBuf.append(']');
					tBuf.append(',');
				}
				// Removes the comma after the last record; for example, two records over columns A
				// and B give [['1','2'],['3','']].
				tBuf.deleteCharAt(tBuf.length() - 1);
			}
		}
		tBuf.append(']');
		return tBuf.toString();
	}
	/**
	 * Same layout for a w3c element. Records and column values are found at any depth below, and
	 * values get a backslash before commas and single quotes.
	 */
	public String transToArrayString(org.w3c.dom.Element pEle){
		StringBuffer tBuf = new StringBuffer();
		tBuf.append('[');
		if("memo".equals(pEle.getNodeName())){
			NodeList tRecords = pEle.getElementsByTagName("record");
			if(tRecords != null && tRecords.getLength() > 0){
				for( int i = 0; i < tRecords.getLength(); i++ ){
					org.w3c.dom.Element tEle = (org.w3c.dom.Element)tRecords.item(i);
					tBuf.append('[');
					
					if( getColumnSeq().size() > 0 ){
						for( int j = 0; j < getColumnSeq().size(); j++ ){
							String tColID = getColumnSeq().get(j).toString();
							// getElementsByTagName searches every depth below the record, so a
							// nested element with the column id is found too; the first match is
							// used.
							NodeList tDataList = tEle.getElementsByTagName(tColID);
							String tValue = "";
							if( tDataList != null && tDataList.getLength() > 0 ){
								tValue = XmlHelper.getInstance().getTextNodeValue(tDataList.item(0));
								// Double quotes pass through unchanged here, unlike in the dom4j
								// overload.
								tValue = tValue.replaceAll(",", "\\\\,").replaceAll("'", "\\\\'");
							}
							tBuf.append('\'').append(tValue).append('\'').append(',');
						}
						tBuf.deleteCharAt(tBuf.length()-1);
					}
					
					tBuf.append(']');
					tBuf.append(',');
				}
				tBuf.deleteCharAt(tBuf.length() - 1);
			}
		}
		tBuf.append(']');
		return tBuf.toString();
	}

}
